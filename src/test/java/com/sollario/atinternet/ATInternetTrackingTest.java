/*
 * Tests the AT Internet tracking wrapper against the content server. Each test starts from a
 * tracker singleton reset by reflection and waits until the wrapper has loaded its feed. It then
 * checks the hits that the tracker records in its sent list. Both tests use the same token map.
 * ContentServer is put back up after each test, so a test that takes it down leaves no outage for
 * the next one.
 */
package com.sollario.atinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atinternet.tracker.Tracker;
import com.sollario.httputils.AsyncWait;
import com.sollario.tracking.TrackingRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ATInternetTrackingTest {
    private ATInternetTracking atInternet;
    private Tracker tracker;
    private final HashMap<String, String> params = new HashMap<>();

    @Before
    public void loadConfig() throws Exception {
        // a fresh tracker: hits that other tests' trackers still send do not reach this one
        java.lang.reflect.Field instance = com.atinternet.tracker.ATInternet.class.getDeclaredField("sInstance");
        // setAccessible lets the field be written whatever its access; the target passed to set is
        // null because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        atInternet = new ATInternetTracking(RuntimeEnvironment.getApplication());
        assertTrue(TrackingRun.ready(atInternet, TrackingRun.FEEDS + "atinternet.json"));
        tracker = atInternet.mTracker;
        params.put("%PUBNAME%", "Harbour Gazette");
        params.put("%APP_SECTION%", "Reader");
    }

    @After
    public void up() {
        ContentServer.setDown(false);
    }

    @Test
    public void loadsItsFeedThenSendsEnabledStatesWithTitleAndSection() throws Exception {
        atInternet.trackState(null, "Archive", params);
        atInternet.trackState(null, "Settings", params);
        AsyncWait.until(() -> tracker.sent.size() == 2);

        // Hits go out URL-encoded, so they are decoded before the contains checks. The title is
        // the screen name followed by the %PUBNAME% value, and the section is the %APP_SECTION%
        // value.
        String hit = URLDecoder.decode(tracker.sent.get(0), StandardCharsets.UTF_8);
        assertTrue(hit, hit.startsWith("https://logs.publisher.example/hit.xiti?s=612345&p=Archive&stc="));
        assertTrue(hit, hit.contains("\"title\":\"Archive: Harbour Gazette\"") && hit.contains("\"section\":\"Reader\""));
        // Settings is not enabled: its screen goes out without them
        assertEquals("https://logs.publisher.example/hit.xiti?s=612345&p=Settings", tracker.sent.get(1));
    }

    @Test
    public void keepsHitsMadeOfflineAndSendsThemWhenTheConnectionComesBack() {
        ContentServer.setDown(true);
        atInternet.trackState(null, "Archive", params);
        // With the server down, the hit lands in the tracker's offline store and none is counted
        // as sent. onConnectionChanged(true), once the server is back, is what drains that store
        // into one sent hit.
        assertTrue(AsyncWait.until(() -> tracker.Offline().count() == 1));
        assertEquals(0, tracker.sent.size());

        ContentServer.setDown(false);
        atInternet.onConnectionChanged(true);
        assertTrue(AsyncWait.until(() -> tracker.Offline().count() == 0));
        assertEquals(1, tracker.sent.size());
    }
}
