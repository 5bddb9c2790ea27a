/*
 * Runs a minimal Downloader_Feed subclass against a MockWebServer to check how long a downloaded
 * feed is reused. download starts one feed download and returns the newest entry in parsed. That
 * entry is the text the feed parsed, or "failed" from the failure listener. To pass the reuse
 * window, the test moves the stored fetch time back in the feedPrefsFile preferences, keyed by the
 * feed URL.
 */
package com.sollario.feeds;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sollario.feeds.component.Listeners;
import com.sollario.httputils.AsyncWait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class Downloader_FeedTest {
    @Rule public MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> parsed = new ArrayList<>();

    /** A feed whose parse accepts any text, as the feed subclasses do with a good document. */
    class TextFeed extends Downloader_Feed {
        /**
         * setFeedUrl does nothing here, so the server URL set in the constructor stays in place.
         */
        TextFeed() { mFeedUrl = server.url("/sections.json").toString(); }
        protected void setFeedUrl() {}
        protected void parseResult(String result) {
            downloadWasOk();
            parsed.add(result);
        }
    }

    private String download() throws Exception {
        int before = parsed.size();
        new TextFeed().download(context, new Listeners.Listener_FeedDownloads() {
            public void downloadFailed() { parsed.add("failed"); }
        });
        // Waiting for the list to grow, rather than for a given text, lets the same helper run
        // several times in one test.
        AsyncWait.until(() -> parsed.size() > before);
        return parsed.get(parsed.size() - 1);
    }

    @Test
    public void feedIsServedFromCacheWithinFiveMinutesAndFetchedAgainAfter() throws Exception {
        server.enqueue(new MockResponse().setBody("version 1"));
        server.enqueue(new MockResponse().setBody("version 2"));
        assertEquals("version 1", download());
        assertEquals("version 1", download());
        assertEquals(1, server.getRequestCount());

        String url = server.url("/sections.json").toString();
        // 360000 ms is six minutes, one past the five-minute window. commit writes the value
        // synchronously, so the next download already sees the older time.
        long sixMinutesAgo = System.currentTimeMillis() - 360000L;
        context.getSharedPreferences("feedPrefsFile", Context.MODE_PRIVATE).edit().putLong(url, sixMinutesAgo).commit();
        assertEquals("version 2", download());
        assertEquals(2, server.getRequestCount());
    }
}
