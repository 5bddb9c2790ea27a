package com.sollario.mustachetest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.mustachetest.activity.Activity_Mixed_FragmentHolderPro;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.component.helper.MixedAtexLoader;
import com.sollario.mustachetest.fragment.Fragment_WebView;
import com.sollario.mustachetest.fragment.mustache.Fragment_Mustache;
import com.sollario.readersdk.ReaderTestBed;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdkv3.V3_Run;

import org.robolectric.Robolectric;

import java.util.function.Predicate;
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
        ReaderTestBed.dropDownloads();
        // The app starts with no atex image in progress, as a new process does: a later page would
        // wait for one that an earlier test left downloading.
        new MixedAtexLoader() {{ mInProgress.clear(); }};
        MixedMainActivity main = Robolectric.buildActivity(MixedMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AsyncWait.until(() -> MustacheApplication.getInstance().mAppConfigRoot != null);
        AsyncWait.until(() -> main.getCurrentPage() != null);
        AsyncWait.until(() -> html(main.getCurrentPage()) != null);
        return main;
    }

    /** The page at position of the main screen's pager, once shown (a template page once rendered). */
    public static Fragment page(MixedMainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(position);
        AsyncWait.until(() -> main.getCurrentPage() != null && main.getCurrentPage().getView() != null
                && (!(main.getCurrentPage() instanceof Fragment_Mustache) || html(main.getCurrentPage()) != null));
        return main.getCurrentPage();
    }

    /** The page of type that activity shows, for which which holds, once shown (a template page once rendered). */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type, Predicate<T> which) {
        AsyncWait.until(() -> find(activity, type, which) != null && (!Fragment_Mustache.class.isAssignableFrom(type) || html(find(activity, type, which)) != null));
        return find(activity, type, which);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type, Predicate<T> which) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null && which.test(type.cast(fragment))) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Taps a link of the page: its web view's client takes the URL (true when the app handles it). */
    public static boolean tap(Fragment_WebView page, String url) {
        return shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, url);
    }

    /** Takes the menu's entry of action as a tap on it does: the activity (mostly the fragment holder) that it starts, or null. */
    public static <T extends Activity> T menu(Activity main, String action) {
        MustacheApplication application = MustacheApplication.getInstance();
        for (IMenuItem item : application.mAppConfigRoot.mMenu.mTabs.mTabs.get(0).getItems()) {
            if (action.equals(item.getAction())) {
                application.mNavigationHelper.performMenuItemAction(item, null);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return V3_Run.next(main);
    }

    /** The fragment that the fragment holder which the activity started shows. */
    public static Fragment holder(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen(V3_Run.next(from));
    }

    /** The fragment that the fragment holder shows. */
    public static Fragment screen(Activity holder) {
        return ((Activity_Mixed_FragmentHolderPro) holder).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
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

    // The editions and the reader.

    /** The view of id whose edition is the one named name (id -1: a card's, not its download button). */
    public static View editionView(View root, int id, String name) {
        return InfinityPro_Run.find(root, view -> (id == -1 ? view.getId() != R.id.editionContent_downloadEditionButton : view.getId() == id)
                && view.getTag(R.id.tag_editionStub) instanceof EditionStub && name.equals(((EditionStub) view.getTag(R.id.tag_editionStub)).mName));
    }
}
