package com.sollario.mustachetest;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.object.Section;
import com.sollario.mustachetest.activity.Activity_Mixed_Articles;
import com.sollario.mustachetest.activity.Activity_Mixed_SavedArticles;
import com.sollario.mustachetest.activity.Activity_Search_Articles;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.V3_Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * The start of the mustache news app (README, "Start"): the content server, then MixedMainActivity
 * (its splash, then Home) and the screens it leads to, with a screenshot of each in
 * target/screens. Robolectric's web views draw no page, so the template pages show blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Mustache_Start {

    @Test
    public void start() throws IOException {
        MixedMainActivity main = Mustache_Run.main();
        V3_Start.screenshot(main, "mustache-1-MixedMainActivity");
        MustacheApplication application = MustacheApplication.getInstance();
        Section news = application.mSectionsHandler.mAvailableSections.get(0);
        application.loadArticle(main, news.Articles.get(0));
        Activity_Mixed_Articles articles = V3_Run.next(main);
        AsyncWait.until(() -> articles.findViewById(R.id.webView) != null);
        V3_Start.screenshot(articles, "mustache-2-Activity_Mixed_Articles");
        application.showArticleSearch(main);
        Activity_Search_Articles search = V3_Run.next(main);
        V3_Start.screenshot(search, "mustache-3-Activity_Search_Articles");
        application.mBookmarkHandler.doBookmark(main, news.Articles.get(1));
        application.showFavourites(main);
        Activity_Mixed_SavedArticles saved = V3_Run.next(main);
        V3_Start.screenshot(saved, "mustache-4-Activity_Mixed_SavedArticles");
    }
}
