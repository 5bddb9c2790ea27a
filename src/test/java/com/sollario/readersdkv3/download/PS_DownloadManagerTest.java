/*
 * Checks PS_DownloadManager against the states stored in the edition database. The first test
 * queues two editions and expects one to run while the other waits. It also checks the toast for
 * each repeated request and that a paused edition is not started when the running one ends. The
 * second test writes half-length files with paused entries. A new manager must resume one from its
 * length and restart the other, whose stored Last-Modified differs from the server's.
 */
package com.sollario.readersdkv3.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollario.httputils.AsyncWait;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;
import com.sollario.readersdkv3.core.PS_NotificationHelper;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.sql.PS_EditionDataSource;
import com.sollario.readersdkv3.xml.editions.PS_Edition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;

import contentserver.ContentServer;

/** The download states in the database (0 queued, 1 paused, 2 running, 4 done) and the resume of an edition download. */
@RunWith(RobolectricTestRunner.class)
public class PS_DownloadManagerTest {

    @Test
    public void oneEditionRunsAtATimeAndEachStateGetsItsAnswer() {
        V3_TabActivity tabs = V3_Run.tabs();
        V3_Application application = V3_Application.getInstance();
        PS_DownloadManager manager = application.getDownloadManager();
        PS_EditionDataSource data = manager.getEditionDataSource();
        PS_Edition first = application.getEditions().get(0);
        PS_Edition second = application.getEditions().get(1);

        // The first call starts a download (state 2); the second finds one already running, so it
        // queues (state 0) and shows the queue toast.
        manager.downloadEdition(first, tabs);
        manager.downloadEdition(second, tabs);
        assertEquals("Edition added to the download queue", ShadowToast.getTextOfLatestToast());
        assertEquals(2, data.getEdition(first.editionguid).download_state);
        assertEquals(0, data.getEdition(second.editionguid).download_state);
        // A repeated request for an edition that is already queued shows the already-in-downloads
        // toast and changes nothing.
        manager.downloadEdition(second, tabs);
        assertEquals("This edition is already in your downloads", ShadowToast.getTextOfLatestToast());

        // a paused edition is left when the running one ends
        manager.pauseEdition(second.editionguid);
        assertTrue(AsyncWait.until(() -> !manager.downloadInProgress()));
        assertEquals(4, data.getEdition(first.editionguid).download_state);
        assertEquals(1, data.getEdition(second.editionguid).download_state);
        // A done edition and a paused one answer differently: the done one is already in
        // downloads, the paused one is resumed and runs to 4.
        manager.downloadEdition(first, tabs);
        assertEquals("This edition is already in your downloads", ShadowToast.getTextOfLatestToast());
        manager.downloadEdition(second, tabs);
        assertEquals("The download will be resumed", ShadowToast.getTextOfLatestToast());
        assertTrue(AsyncWait.until(() -> data.getEdition(second.editionguid).download_state == 4));
    }

    @Test
    public void cutEditionResumesFromItsLengthOrStartsOverWhenChanged() throws Exception {
        ContentServer.start();
        V3_Application application = V3_Application.getInstance();
        PS_EditionDataSource data = application.getDownloadManager().getEditionDataSource();
        String[] guids = {"0b7d2f94-3c18-4a6e-b5d2-7e91c4a0f581", "1c8e3fa5-4d29-4b7f-86e3-8fa2d5b1a692"};
        byte[][] whole = new byte[2][];
        String[] lastModified = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each edition's full PDF and its Last-Modified header are kept to compare with the
            // files and entries after the resume.
            URLConnection connection = new URL(application.getFullPDFLocation(guids[i])).openConnection();
            whole[i] = connection.getInputStream().readAllBytes();
            lastModified[i] = connection.getHeaderField("Last-Modified");
            // cut short at half: the first with the server's bytes, the second before its edition changed
            byte[] part = i == 0 ? Arrays.copyOf(whole[i], whole[i].length / 2) : new byte[whole[i].length / 2];
            // Byte 0 is set to X in both halves; X can survive only if the kept part was reused
            // rather than fetched again.
            part[0] = 'X';
            File file = new File(application.getFullEditionPath(guids[i]));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), part);
            // State 1 records each entry as paused. The first keeps the server's Last-Modified and
            // so counts as unchanged; the second gets an older date and so counts as changed.
            data.createEdition(guids[i], "pub", 4, "Edition " + i, "14/05/2025", "The Harbour Gazette", 1);
            data.setLastModifiedDate(guids[i], i == 0 ? lastModified[i] : "Mon, 01 Jan 2024 05:00:00 GMT");
        }

        // the next start's download manager reads them from the database
        PS_DownloadManager manager = new PS_DownloadManager(application, new PS_NotificationHelper(application));
        manager.resumeDownload(guids[0]);
        manager.resumeDownload(guids[1]);
        // Only the second edition is waited on; the first is checked right after, relying on one
        // download at a time with the first resumed first.
        assertTrue(AsyncWait.until(() -> data.getEdition(guids[1]).download_state == 4));
        assertEquals(4, data.getEdition(guids[0]).download_state);

        // the first kept its bytes and got the rest; the second is the whole new file
        byte[] resumed = Files.readAllBytes(new File(application.getFullEditionPath(guids[0])).toPath());
        assertEquals('X', resumed[0]);
        resumed[0] = whole[0][0];
        assertArrayEquals(whole[0], resumed);
        assertArrayEquals(whole[1], Files.readAllBytes(new File(application.getFullEditionPath(guids[1])).toPath()));
        assertEquals(lastModified[1], data.getEdition(guids[1]).lastModified);
    }
}
