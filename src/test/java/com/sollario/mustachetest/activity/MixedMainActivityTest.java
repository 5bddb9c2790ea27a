/*
 * Runs the main screen end to end against the content server: start-up with the splash and config,
 * the offline first start, how section pages are built and where their links lead, the menu and
 * tab actions, and a reader search aimed at one publication. Most tests get a started main screen
 * from Mustache_Run.main() and then read Robolectric's record of started activities. They take the
 * fragment holder's loadThisFragment extra as the screen when it is present. The private menu
 * helper finds items by action in the config's first tab and runs them through the navigation
 * helper, as a tap would.
 */
package com.sollario.mustachetest.activity;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.content.sections.neptune.Fragment_MixedSections_NeptunePhone;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionHome;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionMustache;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.infinitypro.activity.Activity_WebBrowser;
import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.object.config.AppConfig_Zone;
import com.sollario.mustachetest.object.config.menu.AppConfig_MenuTabItem;
import com.sollario.readersdkv3.V3_Run;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import contentserver.ContentServer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MixedMainActivityTest {

    /** The splash with today's date, the config zip unpacked and the sections in, then Home. */
    @Test
    public void startShowsTheSplashThenHome() {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication application = MustacheApplication.getInstance();
        // The config zip has been unpacked under the cache directory once this design's page
        // exists there.
        assertTrue(new File(application.mCacheDir + "/config/Mercury/Mercury.html").exists());
        // The splash page carries today's date in the device locale, as weekday, day and full
        // month name.
        assertTrue(Mustache_Run.html(main.mSplashscreen.mWebView).contains(new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault()).format(new Date())));
        assertEquals(3, application.mSectionsHandler.mAvailableSections.size());
        assertTrue(main.getCurrentPage() instanceof Fragment_SectionHome);
        String home = Mustache_Run.html(main.getCurrentPage());
        assertTrue(home, home.contains("New ferry route links the islands"));
        // There is one more page than sections, with Home at page 0 before the three sections.
        assertEquals(4, main.mSectionsAdapter.getCount());
        // The tracking helper is set up as part of start.
        assertNotNull(application.mTrackingHelper);
    }

    /** Offline: without the server a first start has no config, and says it needs a connection. */
    @Test
    public void withTheServerDownTheFirstStartSaysItNeedsAConnection() {
        // The server is started and then set down before any activity is built, so this first
        // start cannot fetch its config.
        ContentServer.start();
        ContentServer.setDown(true);
        try {
            MixedMainActivity main = Robolectric.buildActivity(MixedMainActivity.class).setup().get();
            assertTrue(AsyncWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.mustache_offline), shadowOf(offline).getMessage().toString());
            offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Confirming the dialog closes the app, which is checked by waiting for the activity
            // to finish.
            assertTrue(AsyncWait.until(main::isFinishing));
        } finally {
            // The down flag is set through a static call, so it is reset even when an assertion
            // fails, which keeps the server up for later tests.
            ContentServer.setDown(false);
        }
    }

    /**
     * A section's page by its flat plan (a template, or Sport's native Neptune list with its
     * banner and an MPU row); an article link opens the article, a publication link the publication.
     */
    @Test
    public void sectionsShowByTheirFlatPlanAndTheirLinksOpenArticlesAndPublications() {
        MixedMainActivity main = Mustache_Run.main();
        Fragment_SectionMustache news = (Fragment_SectionMustache) Mustache_Run.page(main, 1);
        // The News page is a plain section template page, not the Home variant.
        assertFalse(news instanceof Fragment_SectionHome);
        assertEquals("Venus", news.mFlatPlan.mDesignId);
        assertTrue(Mustache_Run.html(news).contains("Bridge repairs finish early"));

        Fragment sport = Mustache_Run.page(main, 2);
        assertTrue(sport instanceof Fragment_MixedSections_NeptunePhone);
        assertEquals(View.VISIBLE, sport.getView().findViewById(R.id.banner_ad).getVisibility());
        RecyclerView list = sport.getView().findViewById(R.id.sectionTable_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(2));
        list.scrollToPosition(1);
        // Scrolling does not bind the row at once, so the click waits for its holder.
        AsyncWait.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tapped row's Article travels in the started intent's extras under the key article.
        assertEquals("Harbour swim raises funds for the lifeboat", ((Article) shadowOf(main).getNextStartedActivity().getExtras().get("article")).Headline);

        // tap reports whether the link was handled.
        assertTrue(Mustache_Run.tap(news, "mustache://article/news-market"));
        Activity_Mixed_Articles articles = V3_Run.next(main);
        assertEquals("Night market returns to the harbour", articles.mSelectedArticle.Headline);
        Fragment_SectionHome home = (Fragment_SectionHome) Mustache_Run.page(main, 0);
        assertTrue(Mustache_Run.tap(home, "mustache://publication/6a1f3c2e-8b4d-4e71-9c05-2d7e4b1a9f30"));
        Intent publication = shadowOf(main).getNextStartedActivity();
        // A publication opens in the fragment holder, with its guid passed as PUBLICATIONGUID.
        assertEquals(MustacheApplication.FRAGMENT_HOLDER, publication.getComponent().getClassName());
        assertEquals("6a1f3c2e-8b4d-4e71-9c05-2d7e4b1a9f30", publication.getStringExtra("PUBLICATIONGUID"));
    }

    /**
     * Each action of the menu (a row tapped, the others as the navigation helper takes
     * them) and of its tabs opens its screen; the screens that a fragment fills open the fragment
     * holder with that fragment.
     */
    @Test
    public void theMenuAndItsTabsReachTheirScreens() {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication application = MustacheApplication.getInstance();
        // Only the search row is tapped in the drawer; the other actions go through the menu
        // helper below.
        main.mMenuHelper.leftRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity_Search_Articles.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        String fragments = "com.sollario.mustachetest.fragment.";
        String[][] screens = {{"favourites", Activity_Mixed_SavedArticles.class.getName()},
                {"settings", fragments + "setting.Fragment_SettingsList"},
                {"archive", fragments + "reader.subsection.Fragment_Mixed_EditionArchivePro"},
                {"downloads", "com.sollario.readersdk.fragments.subsections.Fragment_SavedEditions"},
                {"supplements", fragments + "supplements.Fragment_SupplementsContainer_Phone"},
                {"rssfeed", fragments + "rssfeed.Fragment_RssList"},
                {"weather", MustacheApplication.WEATHER_SCREEN},
                {"openurl", Activity_WebBrowser.class.getName()},
                {"share", Intent.ACTION_CHOOSER},
                {"feedback", Intent.ACTION_CHOOSER}};
        for (String[] screen : screens) {
            menu(main, screen[0]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The screen is read from the loadThisFragment extra for fragment-holder starts, else
            // from the component's class, else from the action, because chooser intents such as
            // share and feedback have no component; the action name is the failure message.
            assertEquals(screen[0], screen[1], intent.hasExtra("loadThisFragment") ? intent.getStringExtra("loadThisFragment")
                    : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        menu(main, "subscriptions");
        // Subscriptions starts for a result, so the request code is read from Robolectric's
        // for-result record and the fragment name from its started record.
        assertEquals(1011, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals(fragments + "subscription.Fragment_SubscriptionLogin", shadowOf(main).getNextStartedActivity().getStringExtra("loadThisFragment"));

        menu(main, "zones");
        AppConfig_Zone weekend = application.mAppConfigRoot.mReader.mZones.get(1);
        // The zone dialog tags a row with its zone object, so the second configured zone is found
        // by that tag and chosen.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(weekend).performClick();
        assertEquals(weekend, application.mZoneHelper.getSelectedZone());
        menu(main, "logout");
        // Log out only asks first, so the confirmation dialog's message is what is checked.
        assertEquals("Log out?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ViewGroup tabs = main.findViewById(com.sollario.dynamicmenu.R.id.tabs_menu);
        // Tab 0 starts nothing, so its expected screen is null, and a missing intent reads as
        // null.
        String[] tabScreens = {null, Activity_Mixed_SavedArticles.class.getName(), fragments + "setting.Fragment_SettingsList",
                Activity_WebBrowser.class.getName(), fragments + "subscription.Fragment_SubscriptionLogin"};
        for (int tab = 0; tab < tabScreens.length; tab++) {
            tabs.getChildAt(tab).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(tabScreens[tab], intent == null ? null : intent.hasExtra("loadThisFragment") ? intent.getStringExtra("loadThisFragment") : intent.getComponent().getClassName());
        }
    }

    /** A reader search item that names a publication searches that one, not the default publication. */
    @Test
    public void aReaderSearchItemNamingAPublicationSearchesThatPublication() {
        MixedMainActivity main = Mustache_Run.main();
        AppConfig_MenuTabItem search = new AppConfig_MenuTabItem();
        search.mAction = "readersearch";
        search.mMeta = "9e4b7a21-6c3d-4f58-a1e9-3b7c5d2e8f46";
        // The item goes straight to the navigation helper, as menu() does, with the guid set in
        // mMeta.
        MustacheApplication.getInstance().mNavigationHelper.performMenuItemAction(search, main.mDrawerLayout);
        assertEquals("9e4b7a21-6c3d-4f58-a1e9-3b7c5d2e8f46", shadowOf(main).getNextStartedActivity().getStringExtra("PUBLICATIONGUID"));
    }

    /** Takes the menu's item of action as a tap on it does. */
    private static void menu(MixedMainActivity main, String action) {
        // Only the first tab's items are searched, and every item with the action runs, so a
        // duplicate action would start twice.
        for (IMenuItem item : MustacheApplication.getInstance().mAppConfigRoot.mMenu.getTabsConfig().getTabs().get(0).getItems()) {
            if (action.equals(item.getAction())) {
                MustacheApplication.getInstance().mNavigationHelper.performMenuItemAction(item, main.mDrawerLayout);
            }
        }
    }
}
