/*
 * Checks that each header button the config builds on the article screen and the main screen runs
 * its action. It clicks header children by index and reads the result from the application state,
 * the preferences, the web view and Robolectric's record of started activities. The article screen
 * is reached by tapping an article link on the News page. The second test changes a colour scheme
 * in the loaded config before that tap, so the new activity reads it as it is built.
 */
package com.sollario.mustachetest.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.fragment.mustache.Fragment_Article;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionMustache;
import com.sollario.mustachetest.object.config.AppConfig_ColourScheme;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_WithHeaderTest {

    /**
     * The config's header items, in their order: the article's night mode, share, text size
     * (three steps of a fifth up, then back, kept in the preferences), save and close; the main
     * screen's search, home and weather.
     */
    @Test
    public void theHeaderItemsDoTheirActions() {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication application = MustacheApplication.getInstance();
        Mustache_Run.tap((Fragment_SectionMustache) Mustache_Run.page(main, 1), "mustache://article/news-ferry");
        Activity_Mixed_Articles articles = V3_Run.next(main);
        // The fragment is picked out of the screen's pages by its article being the selected one.
        Fragment_Article ferry = Mustache_Run.page(articles, Fragment_Article.class, page -> page.mArticle == articles.mSelectedArticle);

        articles.mHeaderView.getChildAt(2).performClick();
        assertTrue(application.mIsNightMode);
        // The page gets the night class some time after the click, so the check waits for it.
        assertTrue(AsyncWait.until(() -> Mustache_Run.html(ferry).contains("class=\"article Earth-night\"")));

        articles.mHeaderView.getChildAt(3).performClick();
        // Sharing starts a chooser, and the share intent itself travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(articles).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.mustachenews.example/news/news-ferry"));

        SharedPreferences preferences = application.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
        WebView page = ferry.mWebView;
        // Each expected size is the previous one times 1.2, rounded: header 20 to 24, 24 to 28.8 =
        // 29, 29 to 34.8 = 35; body 12 to 14.4 = 14, 14 to 16.8 = 17, 17 to 20.4 = 20; the fourth
        // click returns both to 20 and 12.
        int[] header = {24, 29, 35, 20};
        int[] body = {14, 17, 20, 12};
        for (int step = 0; step < 4; step++) {
            articles.mHeaderView.getChildAt(4).performClick();
            assertEquals(header[step], preferences.getInt("currentHeaderTextSize", 0));
            assertEquals(body[step], preferences.getInt("currentOtherTextSize", 0));
            // The new body size reaches the open page as a resizeBody javascript call.
            assertEquals("javascript:resizeBody(" + body[step] + ");", shadowOf(page).getLastLoadedUrl());
        }

        articles.mHeaderView.getChildAt(5).performClick();
        assertTrue(application.mBookmarkHandler.isBookmarked(articles.mSelectedArticle));
        // The save button's image is tagged with its source path, which points at the saved icon
        // in the unpacked config.
        assertTrue(articles.mBookmarkedImage.getTag().toString().endsWith("/config/assets/saved.png"));
        articles.mHeaderView.getChildAt(0).performClick();
        assertTrue(articles.isFinishing());

        main.mHeaderView.getChildAt(1).performClick();
        assertEquals(Activity_Search_Articles.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The pager is moved off page 0 first, so the home button's jump back to 0 can be seen.
        main.mViewPager.setCurrentItem(2);
        main.mHeaderView.getChildAt(2).performClick();
        assertEquals(0, main.mViewPager.getCurrentItem());
        main.mHeaderView.getChildAt(3).performClick();
        assertEquals(MustacheApplication.WEATHER_SCREEN, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Weather opens over the main screen instead of replacing it.
        assertFalse(main.isFinishing());
    }

    /** A screen's header scheme that sets a white background paints that screen's toolbar white, not in the Header scheme's colour. */
    @Test
    public void aWhiteHeaderBackgroundOfAScreensSchemeIsUsed() {
        MixedMainActivity main = Mustache_Run.main();
        AppConfig_ColourScheme white = new AppConfig_ColourScheme();
        white.mBackgroundColour = Color.WHITE;
        // The scheme goes in under the articles key before the tap, so it is already in the config
        // when the articles screen is created.
        MustacheApplication.getInstance().mAppConfigRoot.mColourScheme.put("articles", white);
        Mustache_Run.tap((Fragment_SectionMustache) Mustache_Run.page(main, 1), "mustache://article/news-ferry");
        Activity_Mixed_Articles articles = V3_Run.next(main);
        assertEquals(Color.WHITE, ((ColorDrawable) articles.mToolbar.getBackground()).getColor());
    }
}
