package com.sollario.mustachetest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.activity.Activity_Mixed_FragmentHolderPro;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.fragment.mustache.Fragment_Mustache;
import com.sollario.readersdkv3.V3_Run;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the mustache app as its start does, against the content server: MixedMainActivity, and
 * what its template pages show. Its tests run with MustacheApplication (robolectric.properties).
 */
public class Mustache_Run {

    /** The main screen, once its splash has gone and its page shown has rendered. */
    public static MixedMainActivity main() {
        ContentServer.start();
        MixedMainActivity main = Robolectric.buildActivity(MixedMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AsyncWait.until(() -> MustacheApplication.getInstance().mAppConfigRoot != null);
        AsyncWait.until(() -> main.getCurrentPage() != null);
        AsyncWait.until(() -> html(main.getCurrentPage()) != null);
        return main;
    }

    /** The screen that the menu's entry of action opens (in the fragment holder, the fragment shown). */
    public static Fragment menu(MixedMainActivity main, String action) {
        MustacheApplication application = MustacheApplication.getInstance();
        for (IMenuItem item : application.mAppConfigRoot.mMenu.mTabs.mTabs.get(0).getItems()) {
            if (action.equals(item.getAction())) {
                application.mNavigationHelper.performMenuItemAction(item, null);
            }
        }
        return holder(main);
    }

    /** The fragment that the fragment holder which the activity started shows. */
    public static Fragment holder(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Activity_Mixed_FragmentHolderPro) V3_Run.next(from)).getSupportFragmentManager().getFragments().get(0);
    }

    /** The HTML that the template page rendered into its web view, or null. */
    public static String html(Object page) {
        if (page instanceof Fragment_Mustache && ((Fragment_Mustache) page).mWebView != null) {
            return html(((Fragment_Mustache) page).mWebView);
        }
        return null;
    }

    public static String html(WebView webView) {
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        return loaded == null ? null : loaded.data;
    }
}
