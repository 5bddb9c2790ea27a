/*
 * Loads NetMetrixTracking's feed through TrackingRun, checks the base URL and page-name mapping it
 * read, then tracks two states and waits for the debug log of the hit replies. Debug mode is
 * switched on before the tracker is built, because the awaited reply status is only logged in
 * debug mode, and it is switched off again after each test.
 */
package com.sollario.netmetrix;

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
public class NetMetrixTrackingTest {

    @After
    public void quiet() {
        Consts.isDebug = false;
    }

    @Test
    public void loadsItsFeedThenSendsAHitForEachEnabledKeyThatTheServerCounts() {
        Consts.isDebug = true;
        NetMetrixTracking netMetrix = new NetMetrixTracking(RuntimeEnvironment.getApplication());
        assertTrue(TrackingRun.ready(netMetrix, TrackingRun.FEEDS + "netmetrix.json"));

        assertEquals("https://netmetrix.publisher.example/sollario/newsapp/android/phone{pageName}?d={rnd}", netMetrix.mBaseUrl);
        assertEquals("/archive/all", netMetrix.getPageName("Archive"));
        // Two states are tracked but only one Result log is expected: the test expects a hit only
        // for the key that is enabled and that the server counts.
        netMetrix.trackState(null, "Settings", new HashMap<>());
        netMetrix.trackState(null, "Archive", new HashMap<>());
        // the status of each hit's reply, as NetMetrixTracking logs it in debug mode
        AsyncWait.until(() -> TrackingRun.logs("Robin", "Result").size() == 1);
        assertEquals(List.of("Result: 200"), TrackingRun.logs("Robin", "Result"));
    }
}
