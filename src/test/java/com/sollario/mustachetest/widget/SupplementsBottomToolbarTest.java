/*
 * Drives the main screen's bottom toolbar with a login set on ContentServer for each test.
 * Mustache_Run.main() builds MixedMainActivity, and each tab click is checked by the fragment
 * class name that the next started activity carries in its loadThisFragment extra. The
 * subscriptions tab's visibility is checked with a selling login and without any login. The @After
 * hook clears the login so the next test starts with none set.
 */
package com.sollario.mustachetest.widget;

import android.view.View;

import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.activity.MixedMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupplementsBottomToolbarTest {

    /**
     * Runs after every test, so a login set in one test is gone before the next test builds its
     * activity.
     */
    @After
    public void configsOwnLogin() {
        ContentServer.setMustacheLogin(null);
    }

    /**
     * The main screen's bottom tabs, with a config that sells (the app uses payments): the
     * downloads, subscriptions, settings, supplements (the config's reader has publications) and
     * archive tabs open their screens in the fragment holder.
     */
    @Test
    public void theBottomTabsReachTheirScreens() {
        // Set before Mustache_Run.main() so the activity is built under the selling config, which
        // the visibility check right after it depends on.
        ContentServer.setMustacheLogin("withsubscribe");
        MixedMainActivity main = Mustache_Run.main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomToolbar_subscriptionsContainer).getVisibility());
        // tabs and screens are parallel arrays: the tab at each index must open the fragment named
        // at the same index, so both must keep the same order and length.
        int[] tabs = {R.id.bottomToolbar_downloadsContainer, R.id.bottomToolbar_subscriptionsContainer, R.id.bottomToolbar_settingsContainer,
                R.id.bottomToolbar_supplementsContainer, R.id.bottomToolbar_archiveContainer};
        String[] screens = {"com.sollario.readersdk.fragments.subsections.Fragment_SavedEditions",
                "com.sollario.mustachetest.fragment.subscription.Fragment_SubscriptionsLogin_WithSubscribe",
                "com.sollario.mustachetest.fragment.setting.Fragment_SettingsList",
                "com.sollario.mustachetest.fragment.supplements.Fragment_SupplementsContainer_Phone",
                "com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_EditionArchivePro"};
        for (int tab = 0; tab < tabs.length; tab++) {
            main.findViewById(tabs[tab]).performClick();
            // getNextStartedActivity hands out started intents in order, so each click is matched
            // to the one intent it started; a click that started nothing gives null, and the
            // getStringExtra call on it fails the test.
            assertEquals(screens[tab], shadowOf(main).getNextStartedActivity().getStringExtra("loadThisFragment"));
        }
    }

    /** Without payments (the config sells nothing) the subscriptions tab does not show. */
    @Test
    public void theSubscriptionsTabShowsOnlyWithPayments() {
        // No login is set here, so the activity is built with the config that sells nothing.
        MixedMainActivity main = Mustache_Run.main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomToolbar_settingsContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottomToolbar_subscriptionsContainer).getVisibility());
    }
}
