/*
 * Drives the reader through a Robolectric run. A streamed edition is moved by its seek bar, by the
 * page dialog and by the page grid. A downloaded edition is opened from its saved file while the
 * content server is down. A reader closed straight after opening is then left to run its pending
 * work. downloadThirdEdition writes the PDF and a finished database entry, so the third cover
 * opens as downloaded. The @After step resets the server state that the download test turns off.
 */
package com.sollario.readersdkv3.activities.sections.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.xml.editions.PS_Edition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import contentserver.ContentServer;

/** Reading an edition, streamed or downloaded, and moving between its pages. */
@RunWith(RobolectricTestRunner.class)
public class V3_Reader_FragmentTest {

    /**
     * ContentServer.setDown is called statically, so its state outlives a test;
     * downloadedEditionOpensFromItsFile leaves it down, and without this reset the next test would
     * see no server.
     */
    @After
    public void serverUp() {
        ContentServer.setDown(false);
    }

    @Test
    public void streamedEditionMovesToTheChosenPage() {
        V3_TabActivity tabs = V3_Run.tabs();
        V3_PDFViewCtrl view = V3_Run.cover(tabs, 0);
        Activity reader = (Activity) view.getContext();

        SeekBar seek = reader.findViewById(R.id.reader_seek);
        // Setting progress alone does not fire the end of a touch, so the listener's stop callback
        // is called by hand; the page only changes then, and progress 2 lands on page 2.
        seek.setProgress(2);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(2, view.getCurrentPage());

        // The page count opens a selector dialog; the edition has four pages, so 5 is out of
        // range, a toast names the range 1 to 4 and the dialog stays open for another try.
        reader.findViewById(R.id.reader_pagecount).performClick();
        AlertDialog selector = ShadowAlertDialog.getLatestAlertDialog();
        EditText page = selector.findViewById(R.id.et_page);
        page.setText("5");
        selector.findViewById(R.id.button_ok).performClick();
        assertEquals("Please enter a page number between 1 and 4", ShadowToast.getTextOfLatestToast());
        assertTrue(selector.isShowing());
        // A valid entry closes the dialog, moves the view and sets the seek bar to the same
        // number, keeping the two controls in step.
        page.setText("3");
        selector.findViewById(R.id.button_ok).performClick();
        assertFalse(selector.isShowing());
        assertEquals(3, view.getCurrentPage());
        assertEquals(3, seek.getProgress());

        // The pages menu item starts a grid of pages; clicking position 3 brings the view to page
        // 4, so grid positions count from zero and pages from one.
        shadowOf(reader).clickMenuItem(R.id.action_pages);
        Activity pages = V3_Run.next(reader);
        GridView grid = pages.findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        V3_Run.result(reader, pages);
        assertEquals(4, view.getCurrentPage());
    }

    @Test
    public void downloadedEditionOpensFromItsFile() throws Exception {
        V3_TabActivity tabs = V3_Run.tabs();
        PS_Edition edition = downloadThirdEdition();
        // With the server down, the page count can only come from the saved file, and it must
        // match the edition's listed page count.
        ContentServer.setDown(true);

        assertEquals(Integer.parseInt(edition.pages), V3_Run.cover(tabs, 2).getPageCount());
    }

    @Test
    public void downloadedEditionLeftAtOnceDoesNotCrash() throws Exception {
        V3_TabActivity tabs = V3_Run.tabs();
        downloadThirdEdition();

        // the reader opens the file and polls its rendering every 200 ms; it is closed before the first poll
        GridView covers = tabs.findViewById(R.id.grid);
        covers.performItemClick(covers.getChildAt(2), 2, 0);
        ActivityController<V3_Reader_Activity> reader = Robolectric.buildActivity(V3_Reader_Activity.class,
                shadowOf(tabs).getNextStartedActivity()).setup();
        // The reader is paused, stopped and destroyed before the looper is idled for a second, so
        // the first poll comes due after the reader is gone; the test passes as long as nothing
        // throws.
        reader.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Saves the third edition's PDF and its downloaded entry, as a finished download does. */
    private static PS_Edition downloadThirdEdition() throws Exception {
        // Index 2 matches the cover position 2 that the callers open. The PDF is fetched from the
        // edition's URL, so this must run while the server is up, before any setDown(true). The
        // parent folder is made first because Files.copy cannot create it. The final 4 is the done
        // state, so the entry reads as finished.
        V3_Application application = V3_Application.getInstance();
        PS_Edition edition = application.getEditions().get(2);
        File file = new File(application.getFullEditionPath(edition.editionguid));
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(application.getFullPDFLocation(edition.editionguid)).openStream()) {
            Files.copy(in, file.toPath());
        }
        application.getDownloadManager().getEditionDataSource().createEdition(edition.editionguid, edition.pubguid,
                Integer.parseInt(edition.pages), edition.name, edition.date, edition.pubName, 4);
        return edition;
    }
}
