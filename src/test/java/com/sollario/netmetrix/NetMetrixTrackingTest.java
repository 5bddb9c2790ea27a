package com.sollario.netmetrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollario.httputils.AsyncWait;
import com.sollario.utilities.Consts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NetMetrixTrackingTest {

    @After
    public void quiet() {
        Consts.isDebug = false;
    }

    /** The status of each hit's reply, as NetMetrixTracking logs it in debug mode. */
    private static List<String> results() {
        return ShadowLog.getLogsForTag("Robin").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void loadsItsFeedThenSendsAHitForEachEnabledKeyThatTheServerCounts() {
        Consts.isDebug = true;
        ContentServer.start();
        NetMetrixTracking netMetrix = new NetMetrixTracking(RuntimeEnvironment.getApplication());
        boolean[] ready = {false};
        netMetrix.mTrackingListener = () -> ready[0] = true;
        netMetrix.loadConfig("https://mobile.publisher.example/tracking/netmetrix.json");
        assertTrue(AsyncWait.until(() -> ready[0]));

        assertEquals("https://netmetrix.publisher.example/sollario/newsapp/android/phone{pageName}?d={rnd}", netMetrix.mBaseUrl);
        assertEquals("/archive/all", netMetrix.getPageName("Archive"));
        netMetrix.trackState(null, "Settings", new HashMap<>());
        netMetrix.trackState(null, "Archive", new HashMap<>());
        AsyncWait.until(() -> results().size() == 1);
        assertEquals(List.of("Result: 200"), results());
    }
}
