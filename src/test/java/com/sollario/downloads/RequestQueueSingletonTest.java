/*
 * Tests the app's Volley request queues against a MockWebServer. Its one dispatcher answers every
 * request with the current mStatus and mBody and a ten-minute max-age, so a test changes the
 * server's answer by assigning those fields. download blocks on AsyncWait until the listener hears
 * back. entry builds cache entries whose age the test sets, for fileWasGood to file in the
 * permanent cache. The singleton, its queues and NetworkHandler's static state are reset after
 * each test.
 */
package com.sollario.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.sollario.downloads.components.DownloadErrorHolder.DownloadError;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.httputils.AsyncWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import com.sollario.images.ImageHandler;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueSingletonTest {

    @Rule public MockWebServer mServer = new MockWebServer();
    private String mBody = "first";
    private int mStatus = 200;

    /** What a DownloadListener was told, as the app's callers keep it. */
    private static class Result implements Listeners.DownloadListener {
        /**
         * The listener may be called off the test thread while AsyncWait polls done, so the fields
         * are volatile. done is written last, so the values set before it are visible once it
         * reads true.
         */
        volatile boolean done, fromDisk;
        volatile Cache.Entry entry;
        volatile DownloadError error;

        @Override
        public void onSuccess(String url, boolean wasFromDisk, Cache.Entry e) {
            fromDisk = wasFromDisk;
            entry = e;
            done = true;
        }

        @Override
        public void onFailure(String url, DownloadError e) {
            error = e;
            done = true;
        }

        @Override
        public void onAddedToDownloadQueue() {
        }

        /**
         * Only for a success: entry stays null after a failure.
         */
        String text() {
            return new String(entry.data, StandardCharsets.UTF_8);
        }
    }

    @Before
    public void setUp() {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(mStatus).addHeader("Cache-Control", "max-age=600").setBody(mBody);
            }
        });
        // the app's only route to initaliseMeOnce
        ImageHandler.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RequestQueueSingleton queues = RequestQueueSingleton.getInstance();
        // The three queues run their own threads. Stopping them and clearing mInstance keeps this
        // test's singleton from being left for the next test.
        queues.mRequestQueue.stop();
        queues.mImageQueue.stop();
        queues.mBackgroundQueue.stop();
        RequestQueueSingleton.mInstance = null;
        // NetworkHandler keeps its listeners and its slow-connection flag in static fields, which
        // outlive a single test.
        NetworkHandler.mListeners.clear();
        NetworkHandler.isSlowConnection = false;
    }

    private Result download(String url) {
        Result result = new Result();
        RequestQueueSingleton.getInstance().download(url, result);
        assertTrue("no answer for " + url, AsyncWait.until(() -> result.done));
        return result;
    }

    private static Cache.Entry entry(String text, long softTtl) {
        Cache.Entry e = new Cache.Entry();
        e.data = text.getBytes(StandardCharsets.UTF_8);
        // With ttl equal to softTtl, a time in the past makes the entry both in need of refresh
        // and expired. Both now minus 1000 ms and 0 are such times.
        e.softTtl = softTtl;
        e.ttl = softTtl;
        return e;
    }

    @Test
    public void downloadKeptAsGoodIsServedFromThePermanentCache() throws Exception {
        String url = mServer.url("/feed.json").toString();
        Result first = download(url);
        assertEquals("first", first.text());
        assertEquals(false, first.fromDisk);
        // the callers keep an entry once they have parsed it
        RequestQueueSingleton.getInstance().fileWasGood(url, first.entry);
        assertEquals("first", new String(RequestQueueSingleton.getInstance().getPermCacheEntry(url).data, StandardCharsets.UTF_8));

        mBody = "second";
        Result second = download(url);
        assertEquals("first", second.text());
        assertTrue(second.fromDisk);
        // One request for two downloads: the second, changed answer never left the server.
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void staleCopyIsFetchedAgainUnlessTheConnectionIsSlow() throws Exception {
        String url = mServer.url("/stale.json").toString();
        // A copy stamped one second in the past is already stale when the download starts.
        RequestQueueSingleton.getInstance().fileWasGood(url, entry("old", System.currentTimeMillis() - 1000));

        NetworkHandler.isSlowConnection = true;
        Result slow = download(url);
        assertEquals("old", slow.text());
        assertTrue(slow.fromDisk);
        // On a slow connection the stale copy is served as it is and no request is made. With the
        // flag cleared, the same URL is fetched again and gets the server's body.
        assertEquals(0, mServer.getRequestCount());

        NetworkHandler.isSlowConnection = false;
        Result fresh = download(url);
        assertEquals("first", fresh.text());
        assertEquals(false, fresh.fromDisk);
    }

    @Test
    public void failedDownloadGivesThePermanentCopyOrTheMappedError() throws Exception {
        mStatus = 500;
        String kept = mServer.url("/kept.json").toString();
        // A ttl of 0 makes the kept copy expired, so the download asks the server, gets the 500
        // and falls back to the copy.
        RequestQueueSingleton.getInstance().fileWasGood(kept, entry("kept", 0));
        Result fallback = download(kept);
        assertEquals("kept", fallback.text());
        assertTrue(fallback.fromDisk);

        mStatus = 404;
        Result missing = download(mServer.url("/missing.json").toString());
        assertNull(missing.entry);
        // A 404 with no kept copy is reported as SERVER_ERROR.
        assertEquals(DownloadError.SERVER_ERROR, missing.error);

        // The URL is taken while the server runs, so it names the port that shutdown then closes.
        String gone = mServer.url("/gone.json").toString();
        mServer.shutdown();
        assertEquals(DownloadError.NO_CONNECTION, download(gone).error);
    }
}
