/*
 * Checks OmniturePro through Adobe Mobile's debug log. Debug logging is switched on before the
 * tracker is built, and the feed is loaded through TrackingRun. One state and two events are then
 * tracked with TrackingRun's article parameters, and the queued requests are read back from the
 * log in the order they were queued.
 */
package com.sollario.omniture;

import static org.junit.Assert.assertTrue;

import com.adobe.mobile.Config;
import com.sollario.httputils.AsyncWait;
import com.sollario.tracking.TrackingRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OmnitureProTest {

    /** The hits that Adobe Mobile queued, as it logs them in debug mode. */
    private static List<String> hits() {
        return TrackingRun.logs("ADBMobile", "ADBMobile Debug : Analytics - Request Queued");
    }

    @Test
    public void loadsItsFeedThenTracksStatesAndActionsWithTheirVariablesFilled() {
        Config.setDebugLogging(true);
        OmniturePro omniture = new OmniturePro(RuntimeEnvironment.getApplication());
        assertTrue(TrackingRun.ready(omniture, TrackingRun.FEEDS + "omniture.json"));

        HashMap<String, String> params = TrackingRun.article();
        omniture.trackState(null, "Article", params);
        omniture.trackEvent(null, "ShareArticle", params);
        omniture.trackEvent(null, "FontResize", params);
        // Three calls but only two hits are awaited: the test expects FontResize to queue nothing,
        // so a third hit would fail the size check below.
        AsyncWait.until(() -> hits().size() == 2);

        List<String> hits = hits();
        assertTrue(hits.toString(), hits.size() == 2);
        String state = hits.get(0);
        // Values arrive URL-encoded, with spaces as %20, and the hour variable must be filled with
        // digits, not left as a placeholder.
        assertTrue(state, state.contains("pageName=Harbour%20bridge%20reopens") && state.contains("section=News") && state.matches(".*hour=\\d+.*"));
        String action = hits.get(1);
        // The second hit is the ShareArticle event: its action label comes from the feed, and the
        // headline and orientation variables are filled alongside it.
        assertTrue(action, action.contains("action=Article%20shared") && action.contains("headline=Harbour%20bridge%20reopens")
                && action.contains("orientation=portrait"));
    }
}
