package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.Section;
import com.sollario.readersdk.fragments.subsections.Fragment_SavedEditions;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2, the main screen: the section tabs and pages, the drawer's sections, a refresh that finds newer content, and the bottom toolbar. */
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

    @Test
    public void aRefreshThatMustUpdateShowsTheBannerAndReloads() {
        MainActivity main = InfinityPro_Run.main();
        // the app's copy is older than the server's: an earlier update, and one article less
        app.getSharedPreferences("prefsFile", Context.MODE_PRIVATE).edit().putString("lastUpdateTime", "20250513060000").commit();
        Section news = app.mSectionsHandler.mSections.get(0);
        int articles = news.Articles.size();
        news.Articles.remove(0);
        news.hashes.remove(0);

        shadowOf(main).clickMenuItem(R.id.action_refresh);
        AsyncWait.until(() -> main.mUpdatedContent.getVisibility() == View.VISIBLE);
        assertEquals("Updated: News", main.mUpdatedContent.mUpdatedContentText.getText().toString());
        assertEquals(articles, app.mSectionsHandler.mAvailableSections.get(0).Articles.size());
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
