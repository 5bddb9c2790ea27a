/*
 * Loads the tracking configuration from the ga_config.json asset into the Firebase wrapper. It
 * then makes two events and one screen state through a real activity. Finally it checks what the
 * FirebaseAnalytics instance recorded in its events list and in mCurrentScreen.
 */
package com.sollario.firebaseanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollario.httputils.AsyncWait;
import com.sollario.tracking.TrackingRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTrackingSystemTest {

    @Test
    public void loadsGaConfigAssetThenLogsEnabledEventsAndScreensWithTokensFilled() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        // The events list is cleared first, so only this test's events are counted.
        firebase.events.clear();
        FirebaseTrackingSystem tracking = new FirebaseTrackingSystem(app);
        assertTrue(TrackingRun.ready(tracking, "file:///android_asset/ga_config.json"));

        // trackState gets a set-up activity here, where the other tracking tests pass null, and
        // the screen name ends up in mCurrentScreen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = TrackingRun.article();
        tracking.trackEvent(activity, "ShareArticle", params);
        tracking.trackState(activity, "Article", params);
        tracking.trackEvent(activity, "FontResize", params);
        // FontResize logs nothing, so the two events are ShareArticle and the Article state. The
        // screen name joins the section and the article title with " - ".
        AsyncWait.until(() -> firebase.events.size() == 2);

        assertEquals(2, firebase.events.size());
        Map.Entry<String, Bundle> event = firebase.events.get(0);
        assertEquals("ShareArticle", event.getKey());
        assertEquals("Share", event.getValue().getString("category"));
        assertEquals("News", event.getValue().getString("action"));
        assertEquals("Harbour bridge reopens", event.getValue().getString("label"));
        assertEquals("3.0.5", event.getValue().getString("app_version"));
        assertEquals("phone", event.getValue().getString("device_type"));
        assertEquals("News - Harbour bridge reopens", firebase.mCurrentScreen);
        assertEquals("Article", firebase.events.get(1).getKey());
    }
}
