/*
 * Tests PS_LastModifiedDownloader, which saves a server file to a path in the cache folder, and
 * PS_UnZipper, which extracts the zip it saved. download runs one download of puzzle.zip and
 * returns its outcome as text. The tests queue answers with a Last-Modified header, then check the
 * requests made and the bytes on disk. The second download in each test is a repeat request
 * carrying the stored Last-Modified. Whether the file is kept or replaced depends on the
 * Last-Modified of the answer.
 */
package com.sollario.httputils.lastmodified;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sollario.httputils.AsyncWait;
import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.filemanager.PS_UnZipper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PS_LastModifiedDownloaderTest {
    private static final String LAST_MODIFIED = "Wed, 01 May 2024 10:00:00 GMT";
    @Rule public MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both the download and the unzip use this path. Each test makes its puzzles folder before the
     * first download.
     */
    private final File zip = new File(context.getCacheDir(), "puzzles/puzzle.zip");

    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the zip's central directory, so the bytes form a complete
        // archive only after the try block.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Downloads the server's next answer to the zip file; "finished" or "failed ERROR". */
    private String download() throws Exception {
        // An array slot lets the anonymous listener store the outcome, since a captured local
        // variable cannot be assigned from inside it.
        final String[] outcome = new String[1];
        new PS_LastModifiedDownloader(context, zip.getPath(), false, new PS_LastModifiedDownloader.PS_BinaryFileProgressListener() {
            public void updateProgress(Integer values) {}
            public void finished() { outcome[0] = "finished"; }
            public void failed(DownloaderException exception) { outcome[0] = "failed " + exception.error(); }
        }).downloadNow(server.url("/puzzle.zip").toString());
        AsyncWait.until(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void zipIsDownloadedAndUnzipped() throws Exception {
        zip.getParentFile().mkdirs();
        server.enqueue(new MockResponse().addHeader("Last-Modified", LAST_MODIFIED)
                .setBody(new Buffer().write(zipOf("index.html", "<p>puzzle</p>"))));
        assertEquals("finished", download());

        // The unzipper is given the file name, its folder and the target folder separately, and
        // writes index.html under the target.
        final File out = new File(context.getCacheDir(), "puzzles/puzzle/");
        final boolean[] unzipped = new boolean[1];
        new PS_UnZipper("puzzle.zip", zip.getParent(), out.getPath(), new PS_UnZipper.PS_UnZipListener() {
            public void progressBarMax(int max) {}
            public void progressBarUpdate(int bytesWritten) {}
            public void setTotal(int total) {}
            public void setCurrent(int currentPositioninLoop) {}
            public void finishedSuccessfully() { unzipped[0] = true; }
            public void unZipError(Exception e) {}
        }).unzip();
        // Only success is waited for. unZipError is empty, so an unzip error leaves the flag false
        // until AsyncWait gives up after 20 seconds.
        AsyncWait.until(() -> unzipped[0]);
        assertEquals("<p>puzzle</p>", new String(Files.readAllBytes(new File(out, "index.html").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void unchangedLastModifiedKeepsTheFileAndChangedOneReplacesIt() throws Exception {
        zip.getParentFile().mkdirs();
        byte[] first = zipOf("a.html", "first");
        server.enqueue(new MockResponse().addHeader("Last-Modified", LAST_MODIFIED).setBody(new Buffer().write(first)));
        assertEquals("finished", download());
        // takeRequest removes the first recorded request, so the next takeRequest returns the
        // repeat request.
        server.takeRequest();

        // the server answers the resume request with the tail; the stored value matches, so nothing is read
        server.enqueue(new MockResponse().setResponseCode(206).addHeader("Last-Modified", LAST_MODIFIED).setBody("garbage"));
        assertEquals("finished", download());
        // The repeat request carries the stored Last-Modified as If-Range. The 206 body is not
        // written: the file still holds the first bytes exactly.
        assertEquals(LAST_MODIFIED, server.takeRequest().getHeader("If-Range"));
        assertArrayEquals(first, Files.readAllBytes(zip.toPath()));

        // A different Last-Modified makes the answer replace the file. assertArrayEquals compares
        // the whole content, so any bytes left from the old file or added to it would show.
        byte[] second = zipOf("a.html", "second, a longer text than the first");
        server.enqueue(new MockResponse().addHeader("Last-Modified", "Thu, 02 May 2024 10:00:00 GMT").setBody(new Buffer().write(second)));
        assertEquals("finished", download());
        assertArrayEquals(second, Files.readAllBytes(zip.toPath()));
    }

    @Test
    public void anUnchangedFileThatTheServerSendsWholeIsKept() throws Exception {
        zip.getParentFile().mkdirs();
        byte[] first = zipOf("a.html", "first");
        server.enqueue(new MockResponse().addHeader("Last-Modified", LAST_MODIFIED).setBody(new Buffer().write(first)));
        assertEquals("finished", download());

        // a server that serves no ranges answers the resume request with the whole, unchanged file
        server.enqueue(new MockResponse().addHeader("Last-Modified", LAST_MODIFIED).setBody(new Buffer().write(first)));
        assertEquals("finished", download());
        assertArrayEquals(first, Files.readAllBytes(zip.toPath()));
    }
}
