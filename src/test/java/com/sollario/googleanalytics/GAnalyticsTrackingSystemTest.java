/*
 * Loads the Google Analytics wrapper's feed, then checks the hit maps recorded by the tracker it
 * keeps for one property id. The first hit comes from getting ready, before the test tracks
 * anything. The next two come from one state and one enabled event.
 */
package com.sollario.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.sollario.tracking.TrackingRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GAnalyticsTrackingSystemTest {

    @Test
    public void loadsItsFeedThenSendsScreenViewsAndEnabledEventsWithTokensAndDimensionsFilled() {
        GAnalyticsTrackingSystem ga = new GAnalyticsTrackingSystem(RuntimeEnvironment.getApplication());
        assertTrue(TrackingRun.ready(ga, TrackingRun.FEEDS + "googleanalytics.json"));

        Tracker tracker = ga.mTrackers.get("UA-100000-1");
        // Getting ready already sent a hit that opens the session, so the test's own hits start at
        // index 1.
        assertEquals("App Session", tracker.hits.get(0).get("&cd"));
        assertEquals("start", tracker.hits.get(0).get("&sc"));

        HashMap<String, String> params = TrackingRun.article();
        ga.trackState(null, "Article", params);
        ga.trackEvent(null, "ShareArticle", params);
        ga.trackEvent(null, "FontResize", params);

        // Three hits in all: the session hit, the screen view and ShareArticle. FontResize adds
        // none.
        assertEquals(3, tracker.hits.size());
        Map<String, String> screen = tracker.hits.get(1);
        assertEquals("screenview", screen.get("&t"));
        assertEquals("News - Harbour bridge reopens", screen.get("&cd"));
        assertEquals("3.0.5", screen.get("&cd1"));
        assertEquals("phone", screen.get("&cd2"));
        // %LOGIN_STATUS% was not given, so dimension 3 stays off the hit
        assertFalse(screen.containsKey("&cd3"));
        Map<String, String> event = tracker.hits.get(2);
        assertEquals("event", event.get("&t"));
        assertEquals("Share", event.get("&ec"));
        assertEquals("News", event.get("&ea"));
        assertEquals("Harbour bridge reopens", event.get("&el"));
    }
}
