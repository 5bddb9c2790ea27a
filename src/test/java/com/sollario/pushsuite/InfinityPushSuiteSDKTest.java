/*
 * Tests InfinityPushSuiteSDK's registration, its switch-off and its handling of received pushes,
 * with the content server started before each test. A Robolectric shadow makes
 * GooglePlayServicesUtil report SUCCESS for every test in the class. Pushes are sent as ordered
 * RECEIVE broadcasts, and the main looper is idled so the notification is posted before the test
 * reads it from the NotificationManager shadow. The registered counter counts the SDK's success
 * callbacks, so each wait checks that one more registration finished.
 */
package com.sollario.pushsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sollario.httputils.AsyncWait;
import com.sollario.pushsuite.component.Foreground;
import com.sollario.pushsuite.component.PushConsts;
import com.sollario.mustachetest.activity.MixedMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import contentserver.ContentServer;

/** Push: registering the device, switching push off, and a received push's notification and tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfinityPushSuiteSDKTest.PlayServicesInstalled.class)
public class InfinityPushSuiteSDKTest {

    /** The device has Play services, which Robolectric's lacks. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesInstalled {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test, so this count starts at 0 in each test.
     */
    private int registered;

    @Before
    public void start() {
        ContentServer.start();
    }

    /**
     * The app secret, app id and udid are fixed; only the app key varies, and the first test
     * expects an empty key to fail.
     */
    private void register(String key) {
        InfinityPushSuiteSDK.registerDevice(application, "google", key, "app-secret", "app-7", "udid-1", () -> registered++);
    }

    @Test
    public void registerStoresTheTokenThatThePushServiceTakes() {
        // An empty key must fail: the test waits for the could_not_register toast, then finds that
        // no registration was stored.
        register("");
        assertTrue(AsyncWait.until(() -> application.getString(R.string.could_not_register).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(InfinityPushSuiteSDK.isDeviceRegistered(application));

        register("app-key");
        assertTrue(AsyncWait.until(() -> registered == 1));
        String token = InfinityPushSuiteSDK.getRegistrationId(application);
        // The stored token is the app's sender id followed by a colon and the rest of the token.
        assertTrue(token.startsWith(application.getString(R.string.sender_id) + ":"));

        // a stored token is sent again, which the service already has, and kept
        register("app-key");
        assertTrue(AsyncWait.until(() -> registered == 2));
        assertEquals(token, InfinityPushSuiteSDK.getRegistrationId(application));
    }

    @Test
    public void switchingOffForgetsTheRegistration() {
        register("app-key");
        assertTrue(AsyncWait.until(() -> registered == 1));

        InfinityPushSuiteSDK.setUserPreference(application, false);
        // After switching off and clearing, the ID reads as an empty string rather than null, and
        // a push that arrives afterwards posts no notification.
        InfinityPushSuiteSDK.clearRegistration(application);
        assertFalse(InfinityPushSuiteSDK.isDeviceRegistered(application));
        assertEquals("", InfinityPushSuiteSDK.getRegistrationId(application));
        push("12", "Not shown");
        assertEquals(0, notifications().size());
    }

    @Test
    public void aPushIsNotifiedAndItsTapOpensTheApp() throws Exception {
        // Foreground must be registered before any activity is built, so that the later setup() is
        // seen; until then no activity has started and the first tap takes the background path.
        application.registerActivityLifecycleCallbacks(Foreground.get());
        // Setting the ID directly makes the device count as registered without calling the
        // service.
        InfinityPushSuiteSDK.setRegistrationId(application, "a-token");
        push("12", "Harbour bridge opens");
        Notification notification = notifications().get(0);
        assertEquals("Harbour bridge opens", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_push_notification, notification.getSmallIcon().getResId());

        // in the background the tap starts the launcher activity with the push
        notification.contentIntent.send();
        // send() only queues the intent; idling the main looper delivers it before the started
        // activity is read.
        shadowOf(application.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MixedMainActivity.class.getName(), started.getComponent().getClassName());
        Bundle push = started.getBundleExtra(PushConsts.BUNDLE_PUSH);
        assertEquals("12", push.getString("id"));
        assertEquals("Harbour bridge opens", push.getString("message"));

        // in the foreground it goes out as the ordered broadcast that the app's screens may take
        Robolectric.buildActivity(Activity.class).setup();
        notification.contentIntent.send();
        shadowOf(application.getMainLooper()).idle();
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        // The list keeps every broadcast sent in the test, so only the last one, the tap's, is
        // checked.
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.sollario.pushsuite.receiver.GenericReceiver", broadcast.getAction());
        assertEquals("12", broadcast.getBundleExtra(PushConsts.BUNDLE_PUSH).getString("id"));
    }

    @Test
    public void theTapOnAnOlderNotificationOpensItsOwnPush() throws Exception {
        InfinityPushSuiteSDK.setRegistrationId(application, "a-token");
        push("12", "Harbour bridge opens");
        push("13", "Ferry timetable changes");

        // what a tap on the older notification hands on
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Push 12's notification is looked up under id 12 after push 13 was posted, and its
        // PendingIntent's saved intent must carry push 12's own bundle, not the newer push's.
        Intent tap = shadowOf(shadowOf(manager).getNotification(12).contentIntent).getSavedIntent();
        Bundle push = tap.getBundleExtra(PushConsts.BUNDLE_PUSH);
        assertEquals("12", push.getString("id"));
        assertEquals("Harbour bridge opens", push.getString("message"));
    }

    /** A push as the messaging service delivers it. */
    private void push(String id, String message) {
        // The id and message extras are the fields that the notification and the tap's bundle are
        // checked against.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", id).putExtra("message", message);
        // Ordered with no receiver permission; the following idle runs the receiver so the
        // notification exists when this returns.
        application.sendOrderedBroadcast(intent.addCategory(application.getPackageName()), null);
        shadowOf(application.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        // The tests read the first entry only where one push was sent in the test.
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
