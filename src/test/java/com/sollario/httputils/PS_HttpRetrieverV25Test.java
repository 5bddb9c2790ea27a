/*
 * Tests PS_HttpRetrieverV25 and its InfinityHttpRetriever subclass against a MockWebServer,
 * recording each listener callback as a line of text. run takes the Recorder back out of the
 * retriever's listener field, executes the retriever and waits until a finishing callback arrives.
 * v25 builds a retriever with the cache arguments that the fallback tests share. A copy serves as
 * the fallback for a failed request after fileParsedCorrectly has been called for its URL.
 */
package com.sollario.httputils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sollario.feeds.InfinityHttpRetriever;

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
public class PS_HttpRetrieverV25Test {
    @Rule public MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the callbacks in order: "failed REQUEST_404", "finished <body> true", "cancelled". */
    static class Recorder implements PS_HttpRetrieverV25.HttpRetrieverListenerV25 {
        final List<String> events = new ArrayList<>();
        /**
         * done is set by cancelled and finished, not by failed. In the error test a failure is
         * followed by cancelled, and waiting for that keeps both lines in events.
         */
        boolean done;
        /**
         * The methods are synchronized because the retriever may call them from another thread
         * while the test reads events.
         */
        public synchronized void failed(DownloaderException e) { events.add("failed " + e.error()); }
        public synchronized void cancelled() { events.add("cancelled"); done = true; }
        public synchronized void finished(String result, boolean fromCache) { events.add("finished " + result + " " + fromCache); done = true; }
        synchronized String last() { return events.get(events.size() - 1); }
    }

    private Recorder run(PS_HttpRetrieverV25 retriever) throws Exception {
        Recorder recorder = (Recorder) retriever.listener;
        retriever.execute();
        AsyncWait.until(() -> recorder.done);
        return recorder;
    }

    private PS_HttpRetrieverV25 v25(String url) {
        return new PS_HttpRetrieverV25(context, url, "feeds", true, false, true, new Recorder());
    }

    @Test
    public void cachedGetFallsBackToTheConfirmedCopyWhenTheServerFails() throws Exception {
        String url = server.url("/feed.xml").toString();
        // Both passes share one URL. The second pass expecting <feed>true</feed> therefore also
        // shows that the subclass's confirmed copy replaces the plain one.
        for (boolean infinity : new boolean[]{false, true}) {
            server.enqueue(new MockResponse().setBody("<feed>" + infinity + "</feed>"));
            server.enqueue(new MockResponse().setResponseCode(500));
            PS_HttpRetrieverV25 first = infinity ? new InfinityHttpRetriever(context, url, "feeds", true, false, true, new Recorder()) : v25(url);
            assertEquals("finished <feed>" + infinity + "</feed> false", run(first).last());
            // Marking the download as parsed makes it the copy that the next request falls back to
            // after its 500, reported with fromCache true.
            first.fileParsedCorrectly(context, url, "feeds", false);

            PS_HttpRetrieverV25 second = infinity ? new InfinityHttpRetriever(context, url, "feeds", true, false, true, new Recorder()) : v25(url);
            assertEquals("finished <feed>" + infinity + "</feed> true", run(second).last());
        }
    }

    @Test
    public void httpErrorCodesMapToTheirErrors() throws Exception {
        // Codes and errors are paired by index. 418 has no error of its own and maps to
        // REQUEST_OTHERHTTPCODE.
        int[] codes = {400, 401, 403, 404, 408, 500, 503, 418};
        DownloaderException.ERROR[] errors = {DownloaderException.ERROR.REQUEST_BAD_REQUEST, DownloaderException.ERROR.REQUEST_UNAUTHORIZED,
                DownloaderException.ERROR.REQUEST_FORBIDDEN, DownloaderException.ERROR.REQUEST_404, DownloaderException.ERROR.REQUEST_TIMEOUT,
                DownloaderException.ERROR.REQUEST_INTERNALSERVERERROR, DownloaderException.ERROR.REQUEST_SERVICE_UNAVAILABLE,
                DownloaderException.ERROR.REQUEST_OTHERHTTPCODE};
        for (int i = 0; i < codes.length; i++) {
            server.enqueue(new MockResponse().setResponseCode(codes[i]).setBody("error page"));
            Recorder recorder = run(new PS_HttpRetrieverV25(context, server.url("/" + codes[i]).toString(), new Recorder()));
            assertEquals("failed " + errors[i], recorder.events.get(0));
            assertEquals("cancelled", recorder.last());
        }
    }

    @Test
    public void urlsThatDifferAfterANonAsciiCharacterKeepSeparateCachedCopies() throws Exception {
        // The two URLs are the same up to the ü and differ only in the page number after it.
        String zurich = server.url("/feed").toString() + "?ort=z\u00fcrich&page=";
        server.enqueue(new MockResponse().setBody("page 1"));
        PS_HttpRetrieverV25 first = v25(zurich + "1");
        assertEquals("finished page 1 false", run(first).last());
        first.fileParsedCorrectly(context, zurich + "1", "feeds", false);

        server.enqueue(new MockResponse().setResponseCode(500));
        // Page 2 has no confirmed copy of its own, so the 500 ends in cancelled rather than in
        // page 1's text.
        assertEquals("cancelled", run(v25(zurich + "2")).last());
    }
}
