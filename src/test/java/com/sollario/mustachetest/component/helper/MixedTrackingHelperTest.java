/*
 * Checks that screen views and events reach the analytics back ends that the app enables, by
 * reading each one's recorded hits: Google Analytics, Firebase, Cxense, AT Internet, Spring and
 * comScore. The trackers are pulled out of the tracking helper's private list by the system()
 * helper, and for Cxense also from a private field, both through Robolectric's ReflectionHelpers.
 * Lists filled during start-up are cleared, except Cxense's, which is read only at its last entry.
 * The test then opens an article, shares it and taps a link tab, and finally opens the reader and
 * its archive to check AT Internet's page names.
 */
package com.sollario.mustachetest.component.helper;

import android.view.ViewGroup;

import com.comscore.Analytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollario.atinternet.ATInternetTracking;
import com.sollario.cxense.CXenseTrackingSystem;
import com.sollario.googleanalytics.GAnalyticsTrackingSystem;
import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.activity.Activity_Mixed_Articles;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionMustache;
import com.sollario.mustachetest.fragment.reader.Fragment_Mixed_ReaderPro;
import com.sollario.mustachetest.fragment.reader.Fragment_Mixed_ReaderProTest;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.spring.SpringMobileHelper;
import com.sollario.tracking.component.TrackingSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MixedTrackingHelperTest {

    /**
     * A section's and an article's page views and the share and link events of these
     * screens reach each tracker that the app's flags enable (their stand-ins), comScore started;
     * then the reader's page view and its archive's reach AT Internet.
     */
    @Test
    public void theScreensPageViewsAndEventsReachEachEnabledTracker() throws Exception {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication application = MustacheApplication.getInstance();
        MixedTrackingHelper tracking = application.mTrackingHelper;
        assertTrue(AsyncWait.until(() -> tracking.mReadyCount >= 5));
        Tracker ga = system(tracking, GAnalyticsTrackingSystem.class).mTrackers.get("UA-100000-1");
        List<Map.Entry<String, android.os.Bundle>> firebase = FirebaseAnalytics.getInstance(application).events;
        // Cxense keeps its tracker in the private field mTracker, which is read here by
        // reflection.
        List<Map<String, String>> cxense = ReflectionHelpers.<com.cxense.insight.Tracker>getField(system(tracking, CXenseTrackingSystem.class), "mTracker").events;
        List<String> atInternet = system(tracking, ATInternetTracking.class).mTracker.sent;
        List<Map<String, Object>> spring = SpringMobileHelper.getInstance().spring.commits;
        // Clearing here drops the start-up hits, so GA's hit 0 below is the article's screen view.
        ga.hits.clear();
        firebase.clear();
        atInternet.clear();
        spring.clear();

        // The article is opened from News and shared from header child 3, and tab 3 opens a web
        // link, which the Spring Link/Opened hit records.
        Mustache_Run.tap((Fragment_SectionMustache) Mustache_Run.page(main, 1), "mustache://article/news-ferry");
        Activity_Mixed_Articles articles = V3_Run.next(main);
        ((ViewGroup) articles.findViewById(R.id.headerView)).getChildAt(3).performClick();
        ((ViewGroup) main.findViewById(com.sollario.dynamicmenu.R.id.tabs_menu)).getChildAt(3).performClick();

        // &cd is the screen name parameter, built as section then headline; &ec is the event
        // category.
        assertEquals("News - New ferry route links the islands", ga.hits.get(0).get("&cd"));
        assertEquals("Share", ga.hits.get(1).get("&ec"));
        // Firebase events can arrive after the clicks, so the count of three is waited for before
        // their order is read.
        assertTrue(firebase.toString(), AsyncWait.until(() -> firebase.size() == 3));
        assertEquals("SectionFront", firebase.get(0).getKey());
        assertEquals("Article", firebase.get(1).getKey());
        assertEquals("ShareArticle", firebase.get(2).getKey());
        assertEquals("https://www.mustachenews.example/news/news-ferry", cxense.get(cxense.size() - 1).get("location"));
        // the start's own section page view may still be on its way
        assertTrue(AsyncWait.until(() -> atInternet.stream().anyMatch(hit -> hit.contains("&p=SectionFront"))
                && atInternet.stream().anyMatch(hit -> hit.contains("&p=Article"))));
        // Spring hits are compared by their ac values with containsAll, because other commits may
        // come between them.
        List<Object> springViews = spring.stream().map(commit -> commit.get("ac")).collect(Collectors.toList());
        assertTrue(springViews.toString(), springViews.containsAll(Arrays.asList("News/Section/News", "Link/Opened/https://www.mustachenews.example/")));
        assertTrue(Analytics.started);
        assertEquals("1000001", Analytics.getConfiguration().clients.get(0).publisherId);

        // the reader's (mSectionReader, the publication, is the archive's section)
        Fragment_Mixed_ReaderPro reader = Fragment_Mixed_ReaderProTest.read(main, "Harbour Gazette 14 May 2025", "1");
        shadowOf(reader.getActivity()).clickMenuItem(R.id.action_readerarchive);
        V3_Run.next(reader.getActivity());
        // The trailing & in &p=Archive& keeps longer page names that begin with Archive from
        // matching.
        assertTrue(atInternet.toString(), AsyncWait.until(() -> atInternet.stream().anyMatch(hit -> hit.contains("&p=EditionPage"))
                && atInternet.stream().anyMatch(hit -> hit.contains("&p=Archive&"))));
        // The hit is URL-encoded, so it is decoded as UTF-8 before its JSON section field is read.
        String archive = URLDecoder.decode(atInternet.stream().filter(hit -> hit.contains("&p=Archive&")).findFirst().get(), StandardCharsets.UTF_8);
        assertTrue(archive, archive.contains("\"section\":\"The Harbour Gazette\""));
    }

    /** The helper's tracker of type (the tracking package's holder keeps them to itself). */
    private static <T extends TrackingSystem> T system(MixedTrackingHelper tracking, Class<T> type) {
        // Returns the first tracker of the type from the private list, or null if none is there.
        for (TrackingSystem system : ReflectionHelpers.<List<TrackingSystem>>getField(tracking, "mTrackingSystems")) {
            if (type.isInstance(system)) {
                return type.cast(system);
            }
        }
        return null;
    }
}
