package com.sollario.readersdkv3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sollario.httputils.AsyncWait;
import com.sollario.images.BitmapWorkerTask;

import com.sollario.readersdkv3.activities.V3_SplashScreen;
import com.sollario.readersdkv3.activities.sections.reader.V3_PDFViewCtrl;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;
import com.sollario.readersdkv3.core.V3_Application;

import org.robolectric.Robolectric;

import contentserver.ContentServer;

/**
 * Runs the reader program as its launcher does, against the content server: the splash screen
 * and each screen that an earlier one starts.
 */
public class V3_Run {

    /** True once each image view under view that is tagged with its image URL shows that image. */
    public static boolean imagesShown(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesShown(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
            return true;
        }
        if (!(view instanceof ImageView) || !(view.getTag() instanceof String)) {
            return true;
        }
        Drawable drawable = ((ImageView) view).getDrawable();
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof BitmapDrawable && !(drawable instanceof BitmapWorkerTask.AsyncDrawable)
                && shadowOf(drawable).getCreatedFromResId() != com.sollario.images.R.drawable.placeholder;
    }

    /** Starts the content server and the launcher activity, whose downloads are under way. */
    public static V3_SplashScreen splash() {
        ContentServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(V3_SplashScreen.class, launcher).setup().get();
    }

    /** The activity that from started last, created and shown; null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The splash screen's work finished and the activity it opened (the tab activity). */
    public static <T extends Activity> T afterSplash(V3_SplashScreen splash) {
        AsyncWait.until(splash::isFinishing);
        return next(splash);
    }

    /** The tab activity that the start opens, once both publications' edition lists are in. */
    public static V3_TabActivity tabs() {
        V3_TabActivity tabs = afterSplash(splash());
        AsyncWait.until(() -> V3_Application.getInstance().publications.size() == 2);
        return tabs;
    }

    /** Clicks the drawer's entry at position (0 Archive, 1 Latest, 2 Downloads, 3 Settings) and runs what it starts. */
    public static void drawer(V3_TabActivity tabs, int position) {
        ListView drawer = tabs.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result that started set back to from, which started it for a result. */
    public static void result(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** The reader that the cover at position of the tab activity's grid opens, once it shows the edition. */
    public static V3_PDFViewCtrl cover(V3_TabActivity tabs, int position) {
        GridView covers = tabs.findViewById(R.id.grid);
        covers.performItemClick(covers.getChildAt(position), position, 0);
        return reader(tabs);
    }

    /** The reader that from started, once its PDF view shows the edition. */
    public static V3_PDFViewCtrl reader(Activity from) {
        Activity reader = next(from);
        FrameLayout container = reader.findViewById(R.id.pdf_container);
        V3_PDFViewCtrl view = (V3_PDFViewCtrl) container.getChildAt(0);
        AsyncWait.until(() -> view.getPageCount() > 0);
        return view;
    }
}
