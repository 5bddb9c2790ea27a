/*
 * Builds a SpringTrackingSystem and waits until its feed has loaded. It then clears the recorded
 * commits and sends one state and two events. Only the state and the share event are committed;
 * the font resize is not. Each commit's ac value joins category, action and label with slashes.
 */
package com.sollario.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollario.tracking.TrackingRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpringTrackingSystemTest {

    @Test
    public void loadsItsFeedThenCommitsEnabledEventsAsCategoryActionLabel() {
        SpringTrackingSystem spring = new SpringTrackingSystem(RuntimeEnvironment.getApplication(), "sollario", "secret");
        // TrackingRun.ready points the tracker at the spring.json feed and waits for it, since
        // nothing is committed as expected before the feed is read.
        assertTrue(TrackingRun.ready(spring, TrackingRun.FEEDS + "spring.json"));

        List<Map<String, Object>> commits = SpringMobileHelper.getInstance().spring.commits;
        // The shared commit list is cleared so that anything recorded while loading is not counted
        // below.
        commits.clear();
        HashMap<String, String> params = TrackingRun.article();
        spring.trackState(null, "Article", params);
        spring.trackEvent(null, "FontResize", params);
        spring.trackEvent(null, "ShareArticle", params);

        // Three calls give two commits, and each ac value is category/action/label, with the
        // article title from TrackingRun.article as the label.
        assertEquals(2, commits.size());
        assertEquals("News/Article/Harbour bridge reopens", commits.get(0).get("ac"));
        assertEquals("Share/Article/Harbour bridge reopens", commits.get(1).get("ac"));
    }
}
