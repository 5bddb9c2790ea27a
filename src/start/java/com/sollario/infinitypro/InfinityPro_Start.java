/*
 * Walks the news app through one test from a cold start to each of its screens. Each step waits on
 * the main looper with AsyncWait, takes the newly started activity with V3_Run.next and then
 * screenshots it. The article is bookmarked before the bookmarks screen opens, and both the search
 * and the bookmarks are started from the same main screen after the article pager and gallery.
 */
package com.sollario.infinitypro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SearchView;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.activity.Activity_Articles;
import com.sollario.infinitypro.activity.Activity_Bookmarked;
import com.sollario.infinitypro.activity.Activity_Search;
import com.sollario.infinitypro.activity.Activity_Splashscreen;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.V3_Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * The start of the news app (README, "Start"): the content server, then the splash screen and
 * each screen it leads to, with a screenshot of each in target/screens, on a phone's screen: the
 * front page's first row, its 320x480 cover-wrap advert, is taller than Robolectric's default one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = InfinityProApplication.class, qualifiers = "w411dp-h891dp")
public class InfinityPro_Start {

    @Test
    public void start() throws IOException {
        // Starts the content server, drops earlier downloads and builds the splash, whose
        // downloads are then in progress.
        Activity_Splashscreen splash = InfinityPro_Run.splash();
        V3_Start.screenshot(splash, "infinitypro-1-splash");
        // The splash calls finish once it has moved on, and the activity it started is taken next.
        AsyncWait.until(splash::isFinishing);
        MainActivity main = V3_Run.next(splash);
        assertNotNull("the splash screen opened nothing", main);
        // Screenshotting before the content fragment is added would show an empty main screen.
        AsyncWait.until(() -> main.mContentHandler.mContentFragment.isAdded());
        V3_Start.screenshot(main, "infinitypro-2-MainActivity");

        // Row 1 is scrolled to because row 0 holds the tall cover-wrap advert.
        Activity_Articles article = InfinityPro_Run.article(main, 1, "Tall ships return for the summer regatta");
        V3_Start.screenshot(article, "infinitypro-3-Activity_Articles");
        // Bookmarks the open article through its menu item.
        shadowOf(article).clickMenuItem(R.id.action_bookmark);
        article.findViewById(R.id.article_galleryButton).performClick();
        // The gallery button starts a new activity, which is taken from the article and
        // screenshotted.
        V3_Start.screenshot(V3_Run.next(article), "infinitypro-4-Activity_PhotoGallery");

        // The menu item is clicked on main's shadow directly, even though later activities have
        // been started from it.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Activity_Search search = V3_Run.next(main);
        // searchView is a private field that is set only once the screen is set up, so the test
        // polls for it before using it.
        AsyncWait.until(() -> ReflectionHelpers.getField(search, "searchView") != null);
        // Passing true submits the query, so the search for "regatta" runs before the screenshot.
        ReflectionHelpers.<SearchView>getField(search, "searchView").setQuery("regatta", true);
        V3_Start.screenshot(search, "infinitypro-5-Activity_Search");

        shadowOf(main).clickMenuItem(R.id.action_bookmarks);
        // The bookmarks screen is started from main and is taken the same way as the earlier
        // screens.
        Activity_Bookmarked bookmarked = V3_Run.next(main);
        V3_Start.screenshot(bookmarked, "infinitypro-6-Activity_Bookmarked");
    }
}
