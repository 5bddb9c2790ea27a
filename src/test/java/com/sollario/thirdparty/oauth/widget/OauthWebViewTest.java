/*
 * Runs the OauthWebView login activity against the content server's OAuth pages. The
 * PostingWebView shadow makes postUrl send the form over HTTP and, on a 302, hand the Location to
 * the activity's WebViewClient, as following the redirect would. login starts the server and opens
 * the activity with a client id, a scheme, and auth and userinfo URLs. The tests check how the
 * client treats what it is handed: a redirect for this client logs in and finishes, one made for
 * another client is refused, and other login-server pages are left to the WebView.
 */
package com.sollario.thirdparty.oauth.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import com.sollario.httputils.AsyncWait;
import com.sollario.readersdk.R;
import com.sollario.readersdk.ReaderTestBed;
import com.sollario.thirdparty.oauth.OAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OauthWebViewTest.PostingWebView.class)
public class OauthWebViewTest {
    /**
     * The client id and scheme that the activity is given and that the server's redirect must
     * match to be accepted.
     */
    static final String CLIENT = "sollario-sample";
    static final String SCHEME = "sollario-sample://oauth";
    static final String AUTH = "https://login.publisher.example/oauth/authorize";

    /** A WebView that posts a form to the server as WebView.postUrl does, and hands a redirect to its client. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        @RealObject WebView view;

        /**
         * Redirects are not followed, so the Location of a 302 can be returned; any other status
         * gives null.
         */
        static String post(String url, byte[] form) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form);
            }
            return connection.getResponseCode() == 302 ? connection.getHeaderField("Location") : null;
        }

        /**
         * Replaces WebView.postUrl through the shadows listed in the class's Config; without a
         * redirect, nothing reaches the client.
         */
        @Implementation
        protected void postUrl(String url, byte[] form) throws IOException {
            String redirect = post(url, form);
            if (redirect != null) {
                // view is the real WebView behind this shadow, passed to the client as a real
                // WebView would pass itself.
                getWebViewClient().shouldOverrideUrlLoading(view, redirect);
            }
        }
    }

    private static Activity login(String clientId) {
        ContentServer.start();
        Bundle args = new Bundle();
        args.putString(OauthWebView.ARGS_CLIENT_ID, clientId);
        args.putString(OauthWebView.ARGS_CUSTOM_URL_SCHEME, SCHEME);
        args.putString(OauthWebView.ARGS_AUTH_URL, AUTH);
        args.putString(OauthWebView.ARGS_USERINFO_URL, "https://login.publisher.example/oauth/userinfo");
        // The first test takes no further step, so opening the activity must itself post the auth
        // form and reach the redirect.
        return ReaderTestBed.hold(OauthWebView.class, args).get();
    }

    @Test
    public void logsInFromTheAuthPageSavesTheTokenAndUserAndFinishes() {
        Activity activity = login(CLIENT);
        assertTrue(AsyncWait.until(activity::isFinishing));

        // On success the activity finishes with RESULT_CLOSE_REQUEST, saves the token and the user
        // from the userinfo URL, and shows a toast.
        assertEquals(OAuth.RESULT_CLOSE_REQUEST, shadowOf(activity).getResultCode());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(OAuth.isLoggedIn(app));
        assertEquals("harbour.reader", OAuth.mCurrentUser);
        assertEquals("You are logged in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesATokenMadeForAnotherClient() throws Exception {
        // The activity expects another-app, while the form below asks the server for a redirect
        // for CLIENT, so the token handed over was made for a different client.
        Activity activity = login("another-app");
        String form = "client_id=" + CLIENT + "&redirect_uri=" + URLEncoder.encode(SCHEME, StandardCharsets.UTF_8) + "&nonce=1";
        String otherClientsRedirect = PostingWebView.post(AUTH, form.getBytes(StandardCharsets.UTF_8));
        // The redirect is handed to the activity's client directly, as postUrl would hand it.
        WebView webView = activity.findViewById(R.id.inbox_webview);
        ((ShadowWebView) Shadow.extract(webView)).getWebViewClient().shouldOverrideUrlLoading(webView, otherClientsRedirect);

        // A refused token leaves the user logged out and the activity open.
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(OAuth.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavesAnotherPageOfTheLoginServerToTheWebView() {
        WebView webView = login(CLIENT).findViewById(R.id.inbox_webview);
        String page = "https://login.publisher.example/oauth/forgot-password";
        // A false return means the client does not take over, so the WebView loads the page
        // itself.
        assertFalse(((ShadowWebView) Shadow.extract(webView)).getWebViewClient().shouldOverrideUrlLoading(webView, page));
    }
}
