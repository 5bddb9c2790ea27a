/*
 * Checks three web content screens opened from the main activity. A push deep link, delivered
 * through onNewIntent, opens a page filled from its article's template. openWebBrowser loads a URL
 * and stores the page in the web cache, which its WebViewClient serves from once offline.
 * openHtmlContent shows given HTML as it is.
 */
package com.sollario.mustachetest.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.pushsuite.component.PushConsts;
import com.sollario.utilities.MiscUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_WebViewTest {

    private final MustacheApplication app = MustacheApplication.getInstance();

    /**
     * A push's deep link opens its article's page, its template filled; a web page loads,
     * and offline comes from the cache that its first load filled; HTML content shows as given.
     */
    @Test
    public void aDeepLinkFillsItsTemplateAndAPageReadsOfflineFromTheCache() throws Exception {
        MixedMainActivity main = Mustache_Run.main();
        Bundle push = new Bundle();
        push.putString("deeplink", "https://mustache-mobile.publisher.example/deeplink.aspx?id=news-market");
        // The push bundle is delivered under PushConsts.BUNDLE_PUSH to the activity that is
        // already running, through onNewIntent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(Intent.ACTION_MAIN).putExtra(PushConsts.BUNDLE_PUSH, push));
        Fragment_DeepLink deepLink = (Fragment_DeepLink) Mustache_Run.holder(main);
        // Waits until the deep link's web view has HTML, since the page is filled after the screen
        // opens.
        assertTrue(AsyncWait.until(() -> Mustache_Run.html(deepLink.mWebView) != null));
        String article = Mustache_Run.html(deepLink.mWebView);
        // The HTML is passed as the assertion message, so a failure prints the whole page.
        assertTrue(article, article.contains("<h1>Night market returns to the harbour</h1><p class=\"byline\">Lee Pier, 2025-05-13</p>"));

        String url = "https://www.mustachenews.example/blog/lighthouse";
        app.openWebBrowser(main, url, "Harbour blog", null);
        Fragment_WebView page = (Fragment_WebView) Mustache_Run.holder(main);
        assertEquals(url, shadowOf(page.mWebView).getLastLoadedUrl());
        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        // While online, the client returns null, so the web view loads the URL itself.
        assertNull(client.shouldInterceptRequest(page.mWebView, url));
        // The cache file is named after the URL's MD5 under the cache dir's webcache folder. It
        // exists once the first load has stored the page.
        assertTrue(AsyncWait.until(new File(app.getCacheDir(), "webcache/" + MiscUtils.makeMd5(url))::exists));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the same request is answered from that cache file instead.
        WebResourceResponse offline = client.shouldInterceptRequest(page.mWebView, url);
        assertTrue(new String(offline.getData().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>A night at the lighthouse</h1>"));

        app.openHtmlContent(main, "<p>Terms of use</p>", "Terms", null);
        assertEquals("<p>Terms of use</p>", Mustache_Run.html(((Fragment_WebViewStaticContent) Mustache_Run.holder(main)).mWebView));
    }
}
