/*
 * Runs every edition template name against the fragment class expected for it, first on phone and
 * then on tablet. For each pair it builds a new Content_EditionHandler, calls loadTemplate, and
 * checks both the class of mContentFragment and the usesNavigationDrawer flag. The device kind
 * comes from the application's isPhone field, which is written before each pass. A last handler is
 * given a section template.
 */
package com.sollario.infinitypro.component.helper.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.fragment.content.edition.phone.archive.Fragment_Edition_Archive;
import com.sollario.infinitypro.fragment.content.edition.phone.multipublication.Fragment_Edition_MultiPublication;
import com.sollario.infinitypro.fragment.content.edition.phone.singlepublication.Fragment_Edition_SinglePublication;
import com.sollario.infinitypro.fragment.content.edition.phone.singlepublicationhighlight.Fragment_Edition_SinglePublicationHighlight;
import com.sollario.infinitypro.fragment.content.edition.tablet.archive.Fragment_Edition_ArchiveGrid;
import com.sollario.infinitypro.fragment.content.edition.tablet.multipublication.Fragment_Edition_MultiPublicationTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The edition template routing: each front page template's fragment on phone and tablet, the drawer for the archive alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Content_EditionHandlerTest {

    /**
     * This is the shared application instance, so the isPhone value written below stays set after
     * the test ends.
     */
    private final InfinityProApplication app = InfinityProApplication.getInstance();

    @Test
    public void eachTemplateHasItsFragmentOnPhoneAndTabletAndOnlyTheArchiveItsDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] templates = {"Luna", "sirius", "VULCAN", "Archive_A"};
        // Each row lines up with the template at the same index: column 0 is the phone fragment
        // and column 1 the tablet one. Only VULCAN and Archive_A expect different classes on the
        // two devices.
        Class<?>[][] fragments = {{Fragment_Edition_SinglePublication.class, Fragment_Edition_SinglePublication.class},
                {Fragment_Edition_SinglePublicationHighlight.class, Fragment_Edition_SinglePublicationHighlight.class},
                {Fragment_Edition_MultiPublication.class, Fragment_Edition_MultiPublicationTablet.class},
                {Fragment_Edition_Archive.class, Fragment_Edition_ArchiveGrid.class}};
        for (int device = 0; device < 2; device++) {
            // Device 0 is phone and device 1 is tablet, matching the columns of fragments. The
            // loop leaves isPhone false when it finishes.
            app.isPhone = device == 0;
            for (int i = 0; i < templates.length; i++) {
                // A new handler for each template, so no fragment or drawer flag can carry over
                // from the previous template.
                Content_EditionHandler handler = new Content_EditionHandler(main);
                handler.loadTemplate(templates[i]);
                assertEquals(templates[i], fragments[i][device], handler.mContentFragment.getClass());
                // i == 3 is Archive_A, so it must be the only template that sets the drawer flag,
                // on both devices.
                assertEquals(templates[i], i == 3, handler.usesNavigationDrawer);
            }
        }

        // a section template has no edition fragment
        Content_EditionHandler handler = new Content_EditionHandler(main);
        handler.loadTemplate("Mag_Front_A");
        // The section template is given to the same loadTemplate but must leave the content
        // fragment unset.
        assertNull(handler.mContentFragment);
    }
}
