/*
 * Drives start-up through the splash screen and checks what it leaves behind: the config's
 * background colour and logo, a renewed stored login, a refused app subscription, the loaded
 * section names and the intent for MainActivity. The first test places credentials in the
 * "prefsFile" preferences before the splash starts. The second test first runs a normal start-up
 * and takes its started intent off the queue. It then removes the active network, so the second
 * splash shows the no-connection dialog instead of moving on.
 */
package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Start-up: the splash with the config's colours and logo, sign-in, payments (the refusing
 * licence check and the unpaid store), sections, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Activity_SplashscreenTest {

    private final InfinityProApplication app = InfinityProApplication.getInstance();
    /**
     * This is the preferences file where the test writes the login and later looks for
     * "loginExpiry".
     */
    private final SharedPreferences prefs = app.getSharedPreferences("prefsFile", Context.MODE_PRIVATE);

    @Test
    public void startUpSignsInAgainLoadsTheSectionsAndOpensTheMainScreen() {
        // commit writes at once, so the login is in place before the splash reads it.
        prefs.edit().putString("loginEmail", "reader@harbourgazette.example").putString("loginPassword", "regatta").commit();
        Activity_Splashscreen splash = InfinityPro_Run.splash();
        // The splash finishing marks the end of start-up, so the state checked below has settled
        // by then.
        AsyncWait.until(splash::isFinishing);

        // The cast needs the root's background to be a plain ColorDrawable; its int is compared
        // with Color.rgb.
        assertEquals(Color.rgb(31, 78, 121), ((ColorDrawable) splash.findViewById(R.id.splashscreen_root).getBackground()).getColor());
        // The logo view carries its image URL as its tag.
        assertEquals("https://news-mobile.publisher.example/images/logo.png", splash.findViewById(R.id.splashscreen_logo).getTag());
        assertTrue("the stored login was not renewed", prefs.contains("loginExpiry"));
        // The store used in tests is unpaid, so permission for the app-wide subscription comes
        // back false.
        assertFalse("the unpaid store granted the app's subscription", app.getSubscriptionManager().requestPermission(PaymentsHelper.UNIVERSAL_SUB, ""));
        assertEquals(List.of("News", "Sport", "Business", "Culture"), app.mSectionsHandler.mAvailableSections.stream().map(section -> section.name).collect(Collectors.toList()));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineWithoutAStoredLoginTheDialogEndsTheSplash() {
        Activity_Splashscreen online = InfinityPro_Run.splash();
        AsyncWait.until(online::isFinishing);
        // Started intents are recorded in one shared queue, so the first splash's MainActivity
        // intent is taken off here; otherwise the null check at the end would find it.
        shadowOf(online).getNextStartedActivity();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity_Splashscreen splash = InfinityPro_Run.splash();
        // The dialog appears asynchronously, so the test waits for it before reading it.
        AsyncWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.No_Internet_Connection), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the click handling that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Null means the dialog ended the splash without starting another activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
