/*
 * Checks the Facebook wrapper by reading back the app events that the Facebook SDK logs in debug
 * mode. The test turns Consts.isDebug on and waits until the wrapper has loaded its feed. It then
 * makes one state and two events, and polls the log until three app events appear. Consts.isDebug
 * is a static flag, so it is turned off after the test.
 */
package com.sollario.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollario.httputils.AsyncWait;
import com.sollario.tracking.TrackingRun;
import com.sollario.utilities.Consts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTrackingTest {

    @After
    public void quiet() {
        Consts.isDebug = false;
    }

    /** The app events that the Facebook SDK made, as it logs them in debug mode. */
    private static List<String> appEvents() {
        return TrackingRun.logs("FacebookSDK.AppEvents", "Created app event");
    }

    @Test
    public void loadsItsFeedThenLogsEnabledEventsWithTheirContentAndPurchasesWithTheirPrice() {
        Consts.isDebug = true;
        FacebookTracking facebook = new FacebookTracking(RuntimeEnvironment.getApplication());
        assertTrue(TrackingRun.ready(facebook, TrackingRun.FEEDS + "facebook.json"));

        HashMap<String, String> params = TrackingRun.article();
        params.put("%PRODUCTID%", "monthly");
        params.put("%PRODUCTPRICE%", "$2.99");
        facebook.trackState(null, "Article", params);
        facebook.trackEvent(null, "FontResize", params);
        facebook.trackEvent(null, "Purchase", params);
        // FontResize adds no app event, while Purchase adds two. One is named Purchase and has the
        // %PRODUCTID% as its content. The other has the price: "$2.99" comes out as a value of
        // 2.99 in USD.
        AsyncWait.until(() -> appEvents().size() == 3);

        List<String> events = appEvents();
        assertEquals(3, events.size());
        assertTrue(events.get(0), events.get(0).contains("\"_eventName\":\"Article\"") && events.get(0).contains("\"content\":\"Article: Harbour bridge reopens\""));
        assertTrue(events.get(1), events.get(1).contains("\"_eventName\":\"Purchase\"") && events.get(1).contains("\"content\":\"monthly\""));
        assertTrue(events.get(2), events.get(2).contains("\"_valueToSum\":2.99") && events.get(2).contains("\"fb_currency\":\"USD\""));
    }
}
