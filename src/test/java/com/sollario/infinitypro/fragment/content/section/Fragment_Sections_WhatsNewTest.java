/*
 * Drives the main screen under Robolectric along two paths. In the first, a local section loses
 * one article, and a refresh brings up the updated-content banner and then a pager of the new
 * articles. In the second, a pause and a resume with an hour-old launch time in preferences end
 * the activity and start a new one. Both tests write into the application's shared preferences
 * before the action that reads them, so each write has to come first.
 */
package com.sollario.infinitypro.fragment.content.section;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.BasicActivity;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.object.Section;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The updated content's banner opens what's new; a resume after the refresh time relaunches the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Fragment_Sections_WhatsNewTest {

    private final InfinityProApplication app = InfinityProApplication.getInstance();

    @Test
    public void whatsNewShowsTheUpdatedArticles() {
        MainActivity main = InfinityPro_Run.main();
        // Written with commit, which returns only once the value is stored, so the refresh started
        // below reads this time.
        app.getSharedPreferences("prefsFile", Context.MODE_PRIVATE).edit().putString("lastUpdateTime", "20250513060000").commit();
        // Takes the second section of the loaded sections. The third article and its hash are
        // removed at the same index in both lists, so the local copy lacks exactly one article.
        Section sport = app.mSectionsHandler.mSections.get(1);
        sport.Articles.remove(2);
        sport.hashes.remove(2);
        // The refresh runs asynchronously, so the banner's visibility is polled for instead of
        // checked at once.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        AsyncWait.until(() -> main.mUpdatedContent.getVisibility() == View.VISIBLE);

        // The tap on the banner's container starts the what's-new activity, taken here as the next
        // activity that main started.
        main.mUpdatedContent.mNewContentContainer.performClick();
        FragmentActivity whatsNew = V3_Run.next(main);
        ViewPager pager = whatsNew.findViewById(R.id.whatsNew_viewPager);
        // Waits until the pager shows the article that was removed, then expects it to be the only
        // page.
        AsyncWait.until(() -> InfinityPro_Run.articleView(pager, "Sea swim moved to June") != null);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void aResumeAfterTheRefreshTimeRelaunchesTheMainScreen() {
        InfinityPro_Run.main();
        // A second MainActivity is built directly after InfinityPro_Run.main has set the app up,
        // so its lifecycle can be driven one step at a time.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        // One hour ago in milliseconds (3600000 = 60 × 60 × 1000). It is stored while the activity
        // is paused, so the resume below reads it.
        long hourAgo = System.currentTimeMillis() - 3600000L;
        app.getSharedPreferences(BasicActivity.PREFS_LAST_LAUNCH, Context.MODE_PRIVATE).edit().putLong(BasicActivity.PREFS_LAUNCH_TIME, hourAgo).commit();
        controller.resume();
        // The stale launch time makes the activity finish itself, and the relaunch intent is read
        // only after that.
        AsyncWait.until(controller.get()::isFinishing);
        Intent relaunch = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK tests that single flag, whatever other flags the
        // relaunch intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
