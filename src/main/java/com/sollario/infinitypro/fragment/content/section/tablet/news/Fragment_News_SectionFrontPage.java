package com.sollario.infinitypro.fragment.content.section.tablet.news;

/**
 * A section's front page in a News_ template (News_LongContent_A): the news grid of its articles.
 */
public class Fragment_News_SectionFrontPage extends Fragment_News_StandardPage {
}
