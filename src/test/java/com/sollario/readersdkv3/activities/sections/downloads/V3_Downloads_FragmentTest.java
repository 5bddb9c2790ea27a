/*
 * Follows content from the reader into the Downloads screen and back out. A page saved from the
 * reader and the whole edition downloaded from it are written under pdf/ plus the edition GUID and
 * recorded in the edition data source. Both then appear in the Downloads tab's editions and pages
 * lists and are deleted through each list's contextual action bar. The content server is held
 * while the edition downloads so the progress row can be seen, and letGo releases it afterwards.
 * list finds a tab's list fragment, and deleteFirst performs a confirmed delete of a list's first
 * row.
 */
package com.sollario.readersdkv3.activities.sections.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.pdftron.pdf.PDFDoc;
import com.sollario.httputils.AsyncWait;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.activities.sections.reader.V3_PDFViewCtrl;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.sql.PS_EditionDataSource;
import com.sollario.readersdkv3.xml.editions.PS_Edition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import contentserver.ContentServer;

/** An edition downloaded and a page saved from the reader, on the Downloads screen and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class V3_Downloads_FragmentTest {

    /**
     * Releases the server even if the test fails while it is held, so later tests are not left
     * waiting.
     */
    @After
    public void letGo() {
        ContentServer.setHeld(false);
    }

    @Test
    public void editionAndPageAreStoredShownAndDeleted() throws Exception {
        V3_TabActivity tabs = V3_Run.tabs();
        V3_PDFViewCtrl view = V3_Run.cover(tabs, 0);
        Activity reader = (Activity) view.getContext();
        V3_Application application = V3_Application.getInstance();
        PS_EditionDataSource data = application.getDownloadManager().getEditionDataSource();
        PS_Edition edition = application.getEditions().get(0);
        File folder = new File(application.getFilesDir(), "pdf/" + edition.editionguid);

        // Page 2 is made current before the page-download item is clicked. That item writes 2.pdf
        // holding just that page and records it under the edition GUID followed by _2.
        view.setCurrentPage(2);
        shadowOf(reader).clickMenuItem(R.id.action_dlpage);
        assertEquals(1, new PDFDoc(new File(folder, "2.pdf").getPath()).getPageCount());
        assertEquals(2, data.getPage(edition.editionguid + "_2").page);

        // the server keeps the edition back, so the Downloads screen opens while it is running
        ContentServer.setHeld(true);
        shadowOf(reader).clickMenuItem(R.id.action_dledition);
        assertEquals("Edition added to the download queue", ShadowToast.getTextOfLatestToast());
        // The edition's recorded download_state is 2 while the held download runs, and must reach
        // 4 after release.
        assertEquals(2, data.getEdition(edition.editionguid).download_state);
        // Drawer position 2 opens Downloads, where the progress container shows the running
        // edition's name.
        V3_Run.drawer(tabs, 2);
        View progress = tabs.findViewById(R.id.downloads_progresscontainer);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(edition.name, ((TextView) tabs.findViewById(R.id.downloads_progressdate)).getText().toString());

        ContentServer.setHeld(false);
        // The progress row hides when the download completes. full.pdf then has as many pages as
        // the edition's pages field.
        assertTrue(AsyncWait.until(() -> progress.getVisibility() == View.GONE));
        assertEquals(4, data.getEdition(edition.editionguid).download_state);
        assertEquals(Integer.parseInt(edition.pages), new PDFDoc(new File(folder, "full.pdf").getPath()).getPageCount());

        ListView editions = list(tabs, V3_Downloads_Editions.class);
        ListView pages = list(tabs, V3_Downloads_Pages.class);
        // Both lists must each have their one row with images loaded before the rows are read.
        assertTrue(AsyncWait.until(() -> editions.getChildCount() == 1 && V3_Run.imagesShown(editions)
                && pages.getChildCount() == 1 && V3_Run.imagesShown(pages)));
        assertEquals(edition.name, ((TextView) editions.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Page 2", ((TextView) pages.getChildAt(0).findViewById(R.id.tv_page)).getText().toString());

        // Deleting the edition may remove full.pdf after the call returns, hence the wait; its
        // record is gone too. The page is deleted next, and its file and record are already gone
        // once the looper is idle.
        deleteFirst(editions);
        assertTrue(AsyncWait.until(() -> !new File(folder, "full.pdf").exists()));
        assertNull(data.getEdition(edition.editionguid));
        deleteFirst(pages);
        assertFalse(new File(folder, "2.pdf").exists());
        assertNull(data.getPage(edition.editionguid + "_2"));
        // both lists show their no-results text
        assertEquals(0, ((ViewFlipper) editions.getParent()).getDisplayedChild() + ((ViewFlipper) pages.getParent()).getDisplayedChild());
    }

    /**
     * Searches the downloads tab's child fragments for the first list fragment of the given type,
     * and fails the test if there is none.
     */
    private static ListView list(V3_TabActivity tabs, Class<? extends ListFragment> tab) {
        for (Fragment fragment : tabs.getSupportFragmentManager().findFragmentByTag("downloads_tab").getChildFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return ((ListFragment) fragment).getListView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** Selects the list's first item and deletes it with the contextual action bar's delete, confirmed. */
    private static void deleteFirst(ListView list) {
        list.setItemChecked(0, true);
        // ListView keeps its choice action mode in a private field, read here by reflection so its
        // menu can be driven.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.cab_deleteSaved, 0);
        // The delete asks for confirmation; the positive button confirms it, and idling lets the
        // deletion's posted work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
