/*
 * Drives the news app through InfinityPro_Run, which starts the content server and the splash
 * screen and waits for the main screen. The first test taps a front-page article and follows it
 * through the pager, the menu actions, the gallery, video and link buttons, and the web view's
 * cache for embedded pages while offline. The other two start activities directly from intents, as
 * the system would after the process was ended: a pager whose saved articles are gone, and a video
 * list that is recreated. Each test checks results in view state, started intents, preferences or
 * files under the cache directory.
 */
package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Articles;
import com.sollario.infinitypro.component.helper.DataHandler;
import com.sollario.infinitypro.fragment.article.Fragment_Article;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Multimedia;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.utilities.MiscUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The article: a tap opens the pager at the article, a swipe moves on, text size, share,
 * gallery, video and link, and offline its embedded page shows from webcache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Activity_ArticlesTest {

    /**
     * The embedded page the article's web view requests; its MD5 names the file it is kept in
     * under webcache.
     */
    private static final String EMBED = "https://news-mobile.publisher.example/embed/news-tallships.html";

    @Test
    public void anArticleOpensAtItsPlaceAndOffersItsMedia() throws Exception {
        MainActivity main = InfinityPro_Run.main();
        Activity_Articles articles = InfinityPro_Run.article(main, 2, "Council approves new ferry timetable");
        ViewPager pager = articles.findViewById(R.id.articles_viewPager);
        // The tapped article opens at pager item 1, so item 0 holds the article before it, checked
        // below after paging back.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        Adapter_Articles adapter = (Adapter_Articles) pager.getAdapter();
        Fragment_Article article = (Fragment_Article) adapter.getRegisteredFragment(0);
        assertEquals("Tall ships return for the summer regatta", article.mArticle.Headline);

        shadowOf(articles).clickMenuItem(R.id.action_textLarger);
        // One tap on the larger-text action takes the fragment's font size to 16.
        assertEquals(16, article.fontSize);
        shadowOf(articles).clickMenuItem(R.id.action_share);
        // Sharing starts a chooser, so the share intent itself is the EXTRA_INTENT inside the
        // started one.
        Intent share = shadowOf(articles).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.harbourgazette.example/news/news-tallships"));

        article.getView().findViewById(R.id.article_galleryButton).performClick();
        Activity_PhotoGallery gallery = V3_Run.next(articles);
        // The gallery pager has one page per photo of the article: 3 here.
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.photoGallery_viewPager)).getAdapter().getCount());
        article.getView().findViewById(R.id.article_videosButton).performClick();
        // The video button starts an activity whose data is the video's URL.
        assertEquals("https://news-mobile.publisher.example/video/tall-ships.mp4", shadowOf(articles).getNextStartedActivity().getDataString());

        WebView body = article.getView().findViewById(R.id.article_description);
        // The web view's client is set after the page is laid out, so the test waits for it before
        // using it.
        AsyncWait.until(() -> shadowOf(body).getWebViewClient() != null);
        WebViewClient client = shadowOf(body).getWebViewClient();
        client.shouldOverrideUrlLoading(body, "https://www.harbourgazette.example/regatta");
        // A link in the body opens the app's own web screen, which receives the URL as the
        // "webUrl" extra.
        assertEquals("https://www.harbourgazette.example/regatta", shadowOf(articles).getNextStartedActivity().getStringExtra("webUrl"));

        // read online, the embedded page is kept; offline it shows from there
        client.shouldInterceptRequest(body, EMBED);
        // The online request stores the page under cacheDir/webcache/ named by the URL's MD5; the
        // file is written in the background, hence the wait.
        File cached = new File(articles.getCacheDir(), "webcache/" + MiscUtils.makeMd5(EMBED));
        assertTrue(AsyncWait.until(cached::exists));
        // With no active network the same request is answered from that file, shown by the page's
        // text naming the video.
        shadowOf((ConnectivityManager) articles.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebResourceResponse offline = client.shouldInterceptRequest(body, EMBED);
        assertTrue(new String(offline.getData().readAllBytes(), StandardCharsets.UTF_8).contains("tall-ships.mp4"));
    }

    @Test
    public void aPagerWhoseArticlesAreGoneStillTakesItsToolbar() {
        // main() is called only to get the app and content server running.
        InfinityPro_Run.main();
        // as after the process was ended: the intent's key names no saved articles
        Intent intent = new Intent(InfinityProApplication.getInstance(), Activity_Articles.class)
                .putExtra(Activity_Articles.EXTRA_ARTICLES, "gone").putExtra(Activity_Articles.EXTRA_POSITION, 0);
        // "gone" names no saved articles, so the pager is built with none; it must still set up
        // its toolbar and menu.
        Activity_Articles articles = Robolectric.buildActivity(Activity_Articles.class, intent).setup().get();
        shadowOf(articles).clickMenuItem(R.id.action_textLarger);
        // The larger-text action writes 16 to "fontSize" in "prefsFile"; 14 is only getInt's
        // fallback if the key were missing.
        assertEquals(16, articles.getSharedPreferences("prefsFile", Context.MODE_PRIVATE).getInt("fontSize", 14));
    }

    @Test
    public void theVideoListKeepsItsVideosWhenMadeAgain() {
        InfinityPro_Run.main();
        // as Fragment_Article opens it for an article of two videos
        Article article = new Article();
        article.videos = new ArrayList<>(Arrays.asList(new Multimedia(), new Multimedia()));
        // The article is saved under the key "videos", and the bundle below passes that key, as
        // Fragment_Article does.
        DataHandler.getInstance().save("videos", article);
        Bundle selected = new Bundle();
        selected.putString("selectedArticle", "videos");
        Intent intent = new Intent(InfinityProApplication.getInstance(), Activity_VideoList.class).putExtra("selectedArticle", selected);
        // recreate() destroys and rebuilds the activity, so the count of 2 shows the videos were
        // found again afterwards.
        Activity_VideoList list = Robolectric.buildActivity(Activity_VideoList.class, intent).setup().recreate().get();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.videosListActivity_recyclerView)).getAdapter().getItemCount());
    }
}
