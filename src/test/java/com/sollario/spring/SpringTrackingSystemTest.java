package com.sollario.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollario.httputils.AsyncWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SpringTrackingSystemTest {

    @Test
    public void loadsItsFeedThenCommitsEnabledEventsAsCategoryActionLabel() {
        ContentServer.start();
        SpringTrackingSystem spring = new SpringTrackingSystem(RuntimeEnvironment.getApplication(), "sollario", "secret");
        boolean[] ready = {false};
        spring.mTrackingListener = () -> ready[0] = true;
        spring.loadConfig("https://mobile.publisher.example/tracking/spring.json");
        assertTrue(AsyncWait.until(() -> ready[0]));

        List<Map<String, Object>> commits = SpringMobileHelper.getInstance().spring.commits;
        commits.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("%APP_SECTION%", "News");
        params.put("%HEADLINE%", "Harbour bridge reopens");
        spring.trackState(null, "Article", params);
        spring.trackEvent(null, "FontResize", params);
        spring.trackEvent(null, "ShareArticle", params);

        assertEquals(2, commits.size());
        assertEquals("News/Article/Harbour bridge reopens", commits.get(0).get("ac"));
        assertEquals("Share/Article/Harbour bridge reopens", commits.get(1).get("ac"));
    }
}
