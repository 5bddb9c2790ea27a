package com.sollario.infinitypro.fragment.content.section.tablet.magazine;

/**
 * The front page of a Mag_ template: the magazine grid of the front section's articles, with the
 * cover wrap that the pager gives the first page.
 */
public class Fragment_Magazine_FrontPage extends Fragment_Magazine_StandardPage {
}
