/*
 * Checks the hits that PS_GoogleAnalytics sends through its two trackers: the app tracker set up
 * by initialize and the page tracker set up by initialisePageTracker. A saved OAuth token and user
 * make the user name appear as custom dimension 1. The test reads the parameter maps each tracker
 * recorded, by their Google Analytics hit keys.
 */
package com.sollario.thirdparty.googleanalytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sollario.thirdparty.oauth.OAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PS_GoogleAnalyticsTest {

    @Test
    public void tracksAnEditionsPageSessionAndEventsWithTheLoggedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        // The expiry is an hour ahead, in epoch seconds, so the user counts as logged in when the
        // hits are built.
        OAuth.saveAccessToken(app, "token", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        OAuth.mCurrentUser = "harbour.reader";
        OAuth.saveUser(app);

        PS_GoogleAnalytics ga = new PS_GoogleAnalytics();
        ga.initialize("UA-100000-1", app);
        ga.initialisePageTracker("UA-100000-2", app);
        ga.track_edition_launch("Harbour Gazette", "e-guid");
        ga.startPageSession(app, "Harbour Gazette 17 March");
        ga.endPageSession(app);

        // The session-start hit comes before the edition launch, at index 0 of the app tracker.
        Map<String, String> session = ga.tracker.hits.get(0);
        assertEquals("App Session", session.get("&cd"));
        assertEquals("start", session.get("&sc"));
        assertEquals("harbour.reader", session.get("&cd1"));
        Map<String, String> launch = ga.tracker.hits.get(1);
        assertEquals("Read", launch.get("&ec"));
        assertEquals("Harbour Gazette", launch.get("&ea"));
        assertEquals("e-guid", launch.get("&el"));
        assertEquals(2, ga.tracker.hits.size());

        // startPageSession and endPageSession give one page hit each; the end hit carries the
        // screen name given at start.
        assertEquals(2, ga.pageTracker.hits.size());
        assertEquals("start", ga.pageTracker.hits.get(0).get("&sc"));
        Map<String, String> end = ga.pageTracker.hits.get(1);
        assertEquals("end", end.get("&sc"));
        assertEquals("Harbour Gazette 17 March", end.get("&cd"));
        assertEquals("harbour.reader", end.get("&cd1"));
    }
}
