package com.sollario.omniture;

import static org.junit.Assert.assertTrue;

import com.adobe.mobile.Config;
import com.sollario.httputils.AsyncWait;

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
public class OmnitureProTest {

    /** The hits that Adobe Mobile queued, as it logs them in debug mode. */
    private static List<String> hits() {
        return ShadowLog.getLogsForTag("ADBMobile").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("Analytics - Request Queued")).collect(Collectors.toList());
    }

    @Test
    public void loadsItsFeedThenTracksStatesAndActionsWithTheirVariablesFilled() {
        ContentServer.start();
        Config.setDebugLogging(true);
        OmniturePro omniture = new OmniturePro(RuntimeEnvironment.getApplication());
        boolean[] ready = {false};
        omniture.mTrackingListener = () -> ready[0] = true;
        omniture.loadConfig("https://mobile.publisher.example/tracking/omniture.json");
        assertTrue(AsyncWait.until(() -> ready[0]));

        HashMap<String, String> params = new HashMap<>();
        params.put("%APP_SECTION%", "News");
        params.put("%HEADLINE%", "Harbour bridge reopens");
        omniture.trackState(null, "Article", params);
        omniture.trackEvent(null, "ShareArticle", params);
        omniture.trackEvent(null, "FontResize", params);
        AsyncWait.until(() -> hits().size() == 2);

        List<String> hits = hits();
        assertTrue(hits.toString(), hits.size() == 2);
        String state = hits.get(0);
        assertTrue(state, state.contains("pageName=Harbour%20bridge%20reopens") && state.contains("section=News") && state.matches(".*hour=\\d+.*"));
        String action = hits.get(1);
        assertTrue(action, action.contains("action=Article%20shared") && action.contains("headline=Harbour%20bridge%20reopens")
                && action.contains("orientation=portrait"));
    }
}
