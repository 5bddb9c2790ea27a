package com.sollario.infinitypro.fragment.content.section.tablet.panel;

/**
 * A section's front page in a Panel_ template (Panel_Section_A): the panel rows of its articles.
 */
public class Fragment_Panel_SectionFrontPage extends Fragment_Panel_StandardPage {
}
