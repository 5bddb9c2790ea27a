/*
 * Checks the saved-content screen: a downloaded edition and one saved page are listed, and the
 * pages tab shows the saved page. Deleting that page in edit mode empties the list and the store,
 * but keeps its PDF because the edition is still downloaded. The fragment is hosted in
 * FragmentHolderActivity through ReaderTestBed.hold. The main looper is idled after each change so
 * the list's adapter has rebound before the checks.
 */
package com.sollario.readersdk.fragments.subsections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.readersdk.R;
import com.sollario.readersdk.ReaderTestBed;
import com.sollario.readersdk.activity.FragmentHolderActivity;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Fragment_SavedEditionsTest {

    @Test
    public void aDownloadedEditionAndASavedPageAreListedAndThePageDeleted() throws Exception {
        EditionStub edition = ReaderTestBed.edition();
        ReaderTestBed.download(edition);
        // The page saved is the first page of the second group, which the pages tab later shows as
        // Page 2.
        SavedReaderPage page = ReaderTestBed.savePage(edition, ReaderTestBed.pageGroups(edition).mPageGroups.get(1).get(0).get(0));

        FragmentHolderActivity activity = ReaderTestBed.hold(Fragment_SavedEditions.class, new Bundle()).get();
        Fragment_SavedEditions saved = (Fragment_SavedEditions) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder_fragment);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Idling the main looper lets posted loading and layout finish, so the list has child rows
        // to read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(edition.mName, ((TextView) list.getChildAt(0).findViewById(R.id.savedItem_title)).getText().toString());
        assertEquals(edition.mDate, ((TextView) list.getChildAt(0).findViewById(R.id.savedItem_subtitle)).getText().toString());

        ((RadioButton) activity.findViewById(R.id.pages_rb)).setChecked(true);
        // Checking the pages radio button switches the list to saved pages, and the idle lets it
        // rebind.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Page 2", ((TextView) list.getChildAt(0).findViewById(R.id.savedItem_subtitle)).getText().toString());

        // Edit mode: the page is marked, then the action mode's delete removes it
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        // The delete goes straight to the fragment's action mode callback with the menu's delete
        // item, as a tap on the action bar would.
        saved.actionModeCallback.onActionItemClicked(saved.actionMode, saved.actionMode.getMenu().findItem(R.id.cab_deleteSaved));
        shadowOf(Looper.getMainLooper()).idle();
        // The row disappears and the saved-pages store is empty, not just the adapter.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(SavedReaderContentIO.loadSavedPages(activity).isEmpty());
        // Its edition is downloaded, so its PDF stays
        assertTrue(new File(activity.getFilesDir(), "pdfs/" + page.publicationGuid + "/" + page.editionGuid + "/" + ReaderManager.hash(page.pdfUrl)).exists());
    }
}
