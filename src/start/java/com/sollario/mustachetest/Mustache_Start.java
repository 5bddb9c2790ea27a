package com.sollario.mustachetest;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.sollario.dynamicmenu.widgets.DynamicDrawerLayout;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.object.Section;
import com.sollario.mustachetest.activity.Activity_Mixed_Articles;
import com.sollario.mustachetest.activity.Activity_Mixed_FragmentHolderPro;
import com.sollario.mustachetest.activity.Activity_Mixed_SavedArticles;
import com.sollario.mustachetest.activity.Activity_Search_Articles;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.readersdk.fragments.infinity.Fragment_Infinity_ReaderTest;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.V3_Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/**
 * The start of the mustache news app (README, "Start"): the content server, then MixedMainActivity
 * (its splash, then Home, the Neptune list of Sport and the menu) and the screens it leads to
 * (an article, the search, the saved articles, the paper's editions and the reader),
 * with a screenshot of each in target/screens. Robolectric's web views draw no page, so the
 * template pages show blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Mustache_Start {

    @Test
    public void start() throws Exception {
        // the native graphics set up their buffer classes on this thread, before the image loader's threads decode
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        MixedMainActivity main = Mustache_Run.main();
        V3_Start.screenshot(main, "mustache-1-MixedMainActivity");
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        AsyncWait.until(() -> main.getCurrentPage() != null && main.getCurrentPage().getView() != null);
        V3_Start.screenshot(main, "mustache-2-Sport");
        DynamicDrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        drawer.openAllDrawers();
        V3_Start.screenshot(main, "mustache-3-menu");
        drawer.closeAllDrawers();

        MustacheApplication application = MustacheApplication.getInstance();
        Section news = application.mSectionsHandler.mAvailableSections.get(0);
        application.loadArticle(main, news.Articles.get(0));
        Activity_Mixed_Articles articles = V3_Run.next(main);
        AsyncWait.until(() -> articles.findViewById(R.id.webView) != null);
        V3_Start.screenshot(articles, "mustache-4-Activity_Mixed_Articles");
        application.showArticleSearch(main);
        Activity_Search_Articles search = V3_Run.next(main);
        AsyncWait.until(() -> ReflectionHelpers.getField(search, "searchView") != null);
        ReflectionHelpers.<SearchView>getField(search, "searchView").setQuery("harbour", true);
        V3_Start.screenshot(search, "mustache-5-Activity_Search_Articles");
        application.mBookmarkHandler.doBookmark(main, news.Articles.get(1));
        application.showFavourites(main);
        Activity_Mixed_SavedArticles saved = V3_Run.next(main);
        V3_Start.screenshot(saved, "mustache-6-Activity_Mixed_SavedArticles");

        // the menu's paper (the Saturn pager of the publications) and its newest edition in the reader
        Activity_Mixed_FragmentHolderPro paper = Mustache_Run.menu(main, "epaper");
        View editions = paper.getWindow().getDecorView();
        AsyncWait.until(() -> Mustache_Run.editionView(editions, -1, "Harbour Gazette 14 May 2025") != null && V3_Run.imagesShown(editions));
        V3_Start.screenshot(paper, "mustache-7-editions");
        Mustache_Run.editionView(editions, -1, "Harbour Gazette 14 May 2025").performClick();
        Activity_Mixed_FragmentHolderPro reader = V3_Run.next(paper);
        Fragment_Infinity_ReaderTest.await(Mustache_Run.screen(reader), "1");
        V3_Start.screenshot(reader, "mustache-8-Fragment_Mixed_ReaderPro");
    }
}
