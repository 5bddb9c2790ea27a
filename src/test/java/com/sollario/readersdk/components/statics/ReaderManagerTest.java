/*
 * Checks that deleting a downloaded edition through ReaderManager clears its downloaded state and
 * most of its files, but keeps a page that was saved from it. The test downloads a stub edition
 * and saves the first page of its second group. It then deletes the edition and inspects the
 * edition's folder under the app's files directory and the saved-pages store.
 */
package com.sollario.readersdk.components.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollario.readersdk.ReaderTestBed;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.SavedReaderPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReaderManagerTest {

    @Test
    public void deletingAnEditionKeepsItsSavedPageAndRemovesTheRest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EditionStub edition = ReaderTestBed.edition();
        ReaderTestBed.download(edition);
        assertTrue(ReaderManager.isDownloadedEdition(edition.mEditionGuid));
        SavedReaderPage page = ReaderTestBed.savePage(edition, ReaderTestBed.pageGroups(edition).mPageGroups.get(1).get(0).get(0));
        File folder = new File(app.getFilesDir(), "pdfs/" + edition.mPubGuid + "/" + edition.mEditionGuid);
        // The folder holds five entries before the delete. Two are left afterwards, so three
        // belonged only to the edition.
        assertEquals(5, folder.list().length);

        ReaderManager.deleteEdition(app, edition);
        assertFalse(ReaderManager.isDownloadedEdition(edition.mEditionGuid));
        // What stays is the saved page's PDF and its image
        assertEquals(2, folder.list().length);
        // The saved page's PDF is stored under the hash of its URL, which is how the file that
        // survives is recognised.
        assertTrue(Arrays.asList(folder.list()).contains(ReaderManager.hash(page.pdfUrl)));
        assertEquals(1, SavedReaderContentIO.loadSavedPages(app).size());
    }
}
