/*
 * Drives the mustache article screens from a tap on a section page. The articles activity pages
 * through the section's articles with an interstitial placed among them. A related-article
 * activity keeps a stack of articles that back presses pop before it finishes. Pages are found
 * through Mustache_Run, which waits until a template page has rendered HTML into its web view, so
 * each check reads the loaded markup.
 */
package com.sollario.mustachetest.activity;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_Article_NoAccess;
import com.sollario.mustachetest.fragment.mustache.Fragment_Article;
import com.sollario.mustachetest.fragment.mustache.Fragment_MustacheInterstitial;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionMustache;
import com.sollario.readersdkv3.V3_Run;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_Mixed_ArticlesTest {

    /**
     * The tapped article through its template with the config's fonts, a swipe to the next,
     * the interstitial page after every second article, related articles stacked and popped, and
     * the protected article's no-access page.
     */
    @Test
    public void theTappedArticleShowsAndSwipesPastAnInterstitialToTheNoAccessPage() {
        MixedMainActivity main = Mustache_Run.main();
        // Page 1 of the main pager is a section template. Tapping an article link there starts the
        // articles activity.
        Mustache_Run.tap((Fragment_SectionMustache) Mustache_Run.page(main, 1), "mustache://article/news-ferry");
        Activity_Mixed_Articles articles = V3_Run.next(main);
        Fragment_Article ferry = Mustache_Run.page(articles, Fragment_Article.class, page -> page.mArticle == articles.mSelectedArticle);
        String html = Mustache_Run.html(ferry);
        assertTrue(html, html.contains("<h1>New ferry route links the islands</h1>"));
        // The config's font is referenced from the cache directory, and no triple-brace
        // placeholder may survive in the rendered HTML.
        assertTrue(html, html.contains("font-family:'Regular';src:url('" + MustacheApplication.getInstance().mCacheDir + "/config/fonts/Regular.ttf')"));
        assertTrue(html, html.contains("font-size:12pt") && html.contains("h1{font-size:20pt}") && !html.contains("{{{"));

        articles.mViewPager.setCurrentItem(1);
        assertEquals("Library stays open late on Thursdays", articles.mSelectedArticle.Headline);
        // "2 of 4" counts articles only. The adapter holds 5 pages: ferry at 0, library at 1, the
        // interstitial at 2, market at 3 and bridge at 4.
        assertEquals("2 of 4", articles.mArticleProgressContainer.mPageXofY.getText().toString());
        articles.mViewPager.setCurrentItem(2);
        assertTrue(Mustache_Run.html(Mustache_Run.page(articles, Fragment_MustacheInterstitial.class, page -> true)).contains("Advertisement"));
        articles.mViewPager.setCurrentItem(4);
        // Position 4 holds a protected article, shown as the no-access page with its headline
        // instead of a template.
        Fragment_Article_NoAccess bridge = Mustache_Run.page(articles, Fragment_Article_NoAccess.class, page -> true);
        assertTrue(((TextView) bridge.getView().findViewById(R.id.article_headline)).getText().toString().startsWith("Bridge repairs finish early"));
        assertEquals(5, articles.mAdapter.getCount());

        // page waits until market's article fragment exists and has rendered before its link is
        // tapped.
        Fragment_Article market = Mustache_Run.page(articles, Fragment_Article.class, page -> page.mArticle.MongoID.equals("news-market"));
        // true means the app handles the article link itself, here by starting the related-article
        // activity.
        assertTrue(Mustache_Run.tap(market, "mustache://article/news-library"));
        Activity_Mixed_RelatedArticle related = V3_Run.next(articles);
        assertEquals("Library stays open late on Thursdays", related.mSelectedArticle.Headline);
        // This tap records another related-article start, which is delivered below to the same
        // activity.
        Mustache_Run.tap(Mustache_Run.page(related, Fragment_Article.class, page -> page.mArticle == related.mSelectedArticle), "mustache://article/news-market");
        // single top: the related article shown takes the next one
        related.onNewIntent(shadowOf(related).getNextStartedActivity());
        assertEquals("Night market returns to the harbour", related.mSelectedArticle.Headline);
        // Each back press pops one article. Once only the first is left, the next back press
        // finishes the activity.
        related.onBackPressed();
        assertEquals("Library stays open late on Thursdays", related.mSelectedArticle.Headline);
        assertFalse(related.isFinishing());
        related.onBackPressed();
        assertTrue(related.isFinishing());
    }
}
