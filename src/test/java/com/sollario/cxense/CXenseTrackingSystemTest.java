/*
 * Builds the Cxense wrapper and checks what its constructor sets on the tracker it keeps in
 * mTracker. It then checks the events recorded for two page states and one active-time event. The
 * user id on the tracker must equal the one stored under cxense_myuserid in the shared preferences
 * named by the constructor's last argument.
 */
package com.sollario.cxense;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cxense.insight.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CXenseTrackingSystemTest {

    @Test
    public void setsUpItsTrackerThenSendsPageViewsWithLinkAndEventIdAndActiveTime() {
        Application app = RuntimeEnvironment.getApplication();
        CXenseTrackingSystem cxense = new CXenseTrackingSystem(app, "1130000000000001", "sollario-sample", "userPreferences");
        Tracker tracker = cxense.mTracker;
        // Mode 0 is MODE_PRIVATE. The test reads the id back rather than fixing it, so whatever
        // value the constructor stored is accepted.
        String userId = app.getSharedPreferences("userPreferences", 0).getString("cxense_myuserid", null);
        assertEquals(userId, tracker.get("eid0"));
        assertEquals("xyz", tracker.get("eit0"));
        assertEquals("sollario-sample", tracker.get("xyz-app"));
        assertEquals("3.0.5", tracker.get("xyz-appv"));

        HashMap<String, String> data = new HashMap<>();
        data.put("cxense_link", "https://www.publisher.example/news/harbour-bridge");
        cxense.trackState(null, "Article", data);
        data.put("cxense_eventid", "article-view");
        cxense.trackState(null, "Article", data);
        HashMap<String, String> activeTime = new HashMap<>();
        activeTime.put("ActiveTime", "article-view");
        cxense.trackEvent(null, "ActiveTime", activeTime);

        // Three calls give two events, so just one of the two trackState calls records a page
        // view. That page view carries the event id, and the cxense_link value fills both location
        // and referrer.
        assertEquals(2, tracker.events.size());
        Map<String, String> pageView = tracker.events.get(0);
        assertEquals("article-view", pageView.get("eventId"));
        assertEquals("https://www.publisher.example/news/harbour-bridge", pageView.get("location"));
        assertEquals("https://www.publisher.example/news/harbour-bridge", pageView.get("referrer"));
        assertEquals("article-view", tracker.events.get(1).get("activeTime"));
    }
}
