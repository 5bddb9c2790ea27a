package com.sollario.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.sollario.downloads.components.DownloadErrorHolder.DownloadError;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.httputils.AsyncWait;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import com.sollario.images.ImageHandler;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueSingletonTest {

    private HttpServer mServer;
    private String mBase;
    private final AtomicInteger mHits = new AtomicInteger();
    private String mBody = "first";
    private int mStatus = 200;

    /** What a DownloadListener was told, as the app's callers keep it. */
    private static class Result implements Listeners.DownloadListener {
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

        String text() {
            return new String(entry.data, StandardCharsets.UTF_8);
        }
    }

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mHits.incrementAndGet();
            byte[] body = mBody.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Cache-Control", "max-age=600");
            exchange.sendResponseHeaders(mStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        // the app's only route to initaliseMeOnce
        ImageHandler.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        RequestQueueSingleton queues = RequestQueueSingleton.getInstance();
        queues.mRequestQueue.stop();
        queues.mImageQueue.stop();
        queues.mBackgroundQueue.stop();
        RequestQueueSingleton.mInstance = null;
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
        e.softTtl = softTtl;
        e.ttl = softTtl;
        return e;
    }

    @Test
    public void downloadKeptAsGoodIsServedFromThePermanentCache() throws Exception {
        String url = mBase + "/feed.json";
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
        assertEquals(1, mHits.get());
    }

    @Test
    public void staleCopyIsFetchedAgainUnlessTheConnectionIsSlow() throws Exception {
        String url = mBase + "/stale.json";
        RequestQueueSingleton.getInstance().fileWasGood(url, entry("old", System.currentTimeMillis() - 1000));

        NetworkHandler.isSlowConnection = true;
        Result slow = download(url);
        assertEquals("old", slow.text());
        assertTrue(slow.fromDisk);
        assertEquals(0, mHits.get());

        NetworkHandler.isSlowConnection = false;
        Result fresh = download(url);
        assertEquals("first", fresh.text());
        assertEquals(false, fresh.fromDisk);
    }

    @Test
    public void failedDownloadGivesThePermanentCopyOrTheMappedError() throws Exception {
        mStatus = 500;
        String kept = mBase + "/kept.json";
        RequestQueueSingleton.getInstance().fileWasGood(kept, entry("kept", 0));
        Result fallback = download(kept);
        assertEquals("kept", fallback.text());
        assertTrue(fallback.fromDisk);

        mStatus = 404;
        Result missing = download(mBase + "/missing.json");
        assertNull(missing.entry);
        assertEquals(DownloadError.SERVER_ERROR, missing.error);

        mServer.stop(0);
        assertEquals(DownloadError.NO_CONNECTION, download(mBase + "/gone.json").error);
    }
}
