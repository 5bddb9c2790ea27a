/*
 * Plays the system around the geo push flow. Location starts off, so the main screen's dialog and
 * the round trip through settings run first. The test then waits for the helper's fences and their
 * saved file, and runs the app's started services by hand to get the notifications. An enter
 * transition is broadcast with the fence marshalled to bytes, and the resulting notification's tap
 * is checked to open the inbox. The class config adds the PlayServicesInstalled shadow from
 * InfinityPushSuiteSDKTest.
 */
package com.sollario.infinitypro.component.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Parcel;
import android.provider.Settings;

import com.google.android.gms.location.Geofence;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.InboxActivity;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.component.location.helpers.GeofenceUtils;
import com.sollario.infinitypro.component.location.services.GeoReceiverService;
import com.sollario.infinitypro.component.location.services.NotificationIntentService;
import com.sollario.pushsuite.InfinityPushSuiteSDKTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Geo push, started by the main screen: the fences downloaded, saved and handed to Location
 * Services; the push without fences notified at once; entering a fence notifies its push, whose
 * tap opens the inbox. The test plays the system: it runs the services that the app starts, and
 * sends the transition that Location Services would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class, shadows = InfinityPushSuiteSDKTest.PlayServicesInstalled.class)
public class GeofenceHelperTest {

    private final InfinityProApplication app = InfinityProApplication.getInstance();

    @Test
    public void fencesRegisterAndEnteringOneNotifiesItsPush() throws Exception {
        // location is off: the main screen asks for it, and starts the geo pushes once back from the settings
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both providers must be off for the app to treat location as disabled.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = InfinityPro_Run.main();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialogs_enableLocationServices), shadowOf(dialog).getMessage().toString());
        // The positive button leads to the location settings screen; idling runs the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result code is RESULT_CANCELED. The fences still load because GPS was switched on
        // just before, so the app's later check finds it enabled.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        GeofenceHelper helper = main.mGeofenceHelper;
        // The fences download asynchronously; one fence, "harbour-front", is expected.
        assertTrue(AsyncWait.until(() -> helper.mCurrentGeofences != null && helper.mCurrentGeofences.size() == 1));
        assertTrue(app.getFileStreamPath("fences.bodge").exists());
        Geofence fence = helper.mCurrentGeofences.get(0);
        assertEquals("harbour-front", fence.getRequestId());

        // Running the started services turns the push without fences into notification 102
        // straight away.
        runStartedServices(app);
        assertEquals("Breaking: new ferry timetable approved", notification(102).extras.getString(Notification.EXTRA_TITLE));

        // Location Services tells of the device entering the fence
        Parcel parcel = Parcel.obtain();
        ((android.os.Parcelable) fence).writeToParcel(parcel, 0);
        // Builds the event as the receiving code reads it: the transition code, plus a list
        // holding each fence marshalled to bytes.
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        app.sendBroadcast(new Intent(GeofenceUtils.ACTION_RECEIVE_GEOFENCE)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", (Serializable) fences));
        // The broadcast's handling starts services, which are run here to post notification 101.
        runStartedServices(app);
        Notification regatta = notification(101);
        assertEquals("Road closures for the regatta", regatta.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent records the started inbox on the application shadow.
        regatta.contentIntent.send();
        assertEquals(InboxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the services that the app started, as the system would. */
    public static void runStartedServices(Application app) {
        // Idling first lets any work posted to the main looper start its services before the queue
        // is drained. Each started intent is taken off in turn until none remain.
        // GeoReceiverService runs as a plain service with flags 0 and start id 1, and every other
        // intent runs through NotificationIntentService's handleIntent. The final idle runs what
        // those services posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(GeoReceiverService.class.getName())) {
                Robolectric.buildService(GeoReceiverService.class, intent).create().startCommand(0, 1);
            } else {
                Robolectric.buildIntentService(NotificationIntentService.class, intent).create().handleIntent();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        // Returns the notification posted under this id, or null if none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }
}
