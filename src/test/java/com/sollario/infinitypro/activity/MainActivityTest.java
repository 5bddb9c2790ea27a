package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Section;
import com.sollario.readersdk.fragments.subsections.Fragment_SavedEditions;
import com.sollario.readersdkv3.V3_Run;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import contentserver.ContentServer;

/**
 * The main screen: the section tabs and pages, the drawer's sections, a refresh that finds
 * the server's newer content (and the check after it nothing new), and the bottom toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class MainActivityTest {

    private final InfinityProApplication app = InfinityProApplication.getInstance();

    @Test
    public void theDrawerListsTheSectionsAndShowsThePickedOne() {
        MainActivity main = InfinityPro_Run.main();
        TabLayout tabs = main.findViewById(R.id.sectionPaging_sectionsTabLayout);
        assertEquals("Sport", tabs.getTabAt(1).getText().toString());
        ListView drawer = main.findViewById(R.id.mainActivity_drawerList);
        // the four sections, then the config menu's nine items
        assertEquals(13, drawer.getAdapter().getCount());

        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.sectionPaging_sectionPager);
        assertEquals("Culture", app.mSectionsHandler.mSectionPages.get(pager.getCurrentItem()).name);
    }

    @After
    public void dataTime() {
        ContentServer.setNewsTime(null);
    }

    /** Five minutes on: the feeds' stored fetch times are that much older, so they are fetched again. */
    private void fiveMinutesOn() {
        SharedPreferences fetched = app.getSharedPreferences("feedPrefsFile", Context.MODE_PRIVATE);
        for (String url : fetched.getAll().keySet()) {
            fetched.edit().putLong(url, fetched.getLong(url, 0) - 300000L).commit();
        }
    }

    @Test
    public void aRefreshThatMustUpdateShowsTheNewArticleAndTheNextCheckNothingNew() {
        MainActivity main = InfinityPro_Run.main();
        // what the sections' listeners are told: downloads completed, and checks that found nothing new
        int[] told = new int[2];
        app.mSectionsHandler.mSectionsListeners.add(new Listeners.Listener_Sections() {
            public void downloadComplete(ArrayList<Section> sections, boolean isCached) { told[0]++; }
            public void noUpdate() { told[1]++; }
            public void updateAvailable() { }
            public void downloadFailed() { }
        });
        // the server's data moves on to a later article in News
        ContentServer.setNewsTime("20250514080000");

        // within five minutes of their download the sections are read from the cache
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(AsyncWait.until(() -> told[0] == 1));
        // five minutes on, the reload that the check asks for brings the server's sections
        fiveMinutesOn();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(AsyncWait.until(() -> told[0] == 2));
        assertNotNull(InfinityPro_Run.article(main, 1, "Lifeboat brings two sailors home"));
        assertTrue(AsyncWait.until(() -> main.mUpdatedContent.getVisibility() == View.VISIBLE));
        assertEquals("Updated: News", main.mUpdatedContent.mUpdatedContentText.getText().toString());

        // the next check: nothing new
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(AsyncWait.until(() -> told[0] + told[1] == 3));
        assertEquals(1, told[1]);
    }

    @Test
    public void theBottomToolbarOpensTheDownloadsAndOffersTheSubscription() {
        MainActivity main = InfinityPro_Run.main();
        main.findViewById(R.id.bottomToolbar_downloadsContainer).performClick();
        Activity_FragmentHolderPro holder = V3_Run.next(main);
        assertTrue(holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof Fragment_SavedEditions);

        // the config's app subscription, which the unpaid store refuses
        main.findViewById(R.id.bottomToolbar_subscriptionsContainer).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Valley Weekly, yearly", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AsyncWait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.payments_purchaseFailed), ShadowToast.getTextOfLatestToast());
    }
}
