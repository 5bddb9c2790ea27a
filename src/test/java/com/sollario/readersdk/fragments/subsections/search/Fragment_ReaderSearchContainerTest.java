/*
 * Checks that searching an edition lists the results and that picking one finishes the host
 * activity with RESULT_OK, the page to open and the edition's GUID. The container fragment is
 * hosted with the edition, its GUID and the query. The test waits for the inner search fragment to
 * get a list adapter before reading the results.
 */
package com.sollario.readersdk.fragments.subsections.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.sollario.httputils.AsyncWait;
import com.sollario.readersdk.ReaderTestBed;
import com.sollario.readersdk.activity.FragmentHolderActivity;
import com.sollario.readersdk.components.objects.EditionStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Fragment_ReaderSearchContainerTest {

    @Test
    public void aSearchResultReturnsItsPageToTheReader() throws Exception {
        EditionStub edition = ReaderTestBed.edition();
        Bundle extras = new Bundle();
        extras.putParcelable("edition", edition);
        extras.putString("eGuid", edition.mEditionGuid);
        extras.putString("query", "regatta");
        FragmentHolderActivity activity = ReaderTestBed.hold(Fragment_ReaderSearchContainer.class, extras).get();
        Fragment_ReaderV3Search search = ((Fragment_ReaderSearchContainer) activity.getSupportFragmentManager()
                .findFragmentById(com.sollario.readersdk.R.id.fragmentHolder_fragment)).searchFragment;
        // The list adapter appears only once the search has produced results, so its presence
        // marks them as loaded.
        AsyncWait.until(() -> search.getListAdapter() != null);
        ListView results = search.getListView();
        assertEquals(2, results.getAdapter().getCount());

        // Clicking the second of the two results returns position 4 for the reader to open.
        results.performItemClick(results.getChildAt(1), 1, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("position", 0));
        assertEquals(edition.mEditionGuid, shadowOf(activity).getResultIntent().getStringExtra("eGuid"));
    }
}
