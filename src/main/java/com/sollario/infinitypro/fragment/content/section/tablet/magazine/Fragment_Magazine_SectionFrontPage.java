package com.sollario.infinitypro.fragment.content.section.tablet.magazine;

/**
 * A section's front page in a Mag_ template (Mag_LongFront_B): the magazine grid of its articles.
 */
public class Fragment_Magazine_SectionFrontPage extends Fragment_Magazine_StandardPage {
}
