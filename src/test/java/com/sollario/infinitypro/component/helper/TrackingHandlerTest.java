package com.sollario.infinitypro.component.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sollario.googleanalytics.GAnalyticsTrackingSystem;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.tracking.component.TrackingSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The news app's tracking: a section's page view, with its custom dimensions, and a saved article's event reach its Google Analytics tracker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class TrackingHandlerTest {

    @Test
    public void aSectionsPageViewWithItsDimensionsAndASavedArticlesEventReachGoogleAnalytics() {
        MainActivity main = InfinityPro_Run.main();
        shadowOf(InfinityPro_Run.article(main, 1, "Tall ships return for the summer regatta")).clickMenuItem(R.id.action_bookmark);

        // the config is the app's asset ga_config.json; the tracker's first hit starts the session
        List<TrackingSystem> trackers = ReflectionHelpers.getField(InfinityProApplication.getInstance().mTrackingHandler, "mTrackingSystems");
        List<Map<String, String>> hits = ((GAnalyticsTrackingSystem) trackers.get(0)).mTrackers.get("UA-100000-7").hits;
        assertEquals(3, hits.size());
        assertEquals("screenview", hits.get(1).get("&t"));
        assertEquals("News", hits.get(1).get("&cd"));
        // the asset's custom dimensions by index (its named ones are the Firebase tracker's)
        assertEquals("3.0.5", hits.get(1).get("&cd1"));
        assertEquals("phone", hits.get(1).get("&cd2"));
        Map<String, String> saved = hits.get(2);
        assertEquals("event", saved.get("&t"));
        assertEquals("Saved", saved.get("&ec"));
        assertEquals("News", saved.get("&ea"));
        assertEquals("Tall ships return for the summer regatta", saved.get("&el"));
    }
}
