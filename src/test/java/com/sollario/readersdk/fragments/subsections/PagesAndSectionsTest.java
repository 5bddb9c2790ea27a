/*
 * Checks the two pickers that return a page to the reader: the edition's page grid and its section
 * list. Each picker finishes its host activity with a result intent whose position names the
 * chosen page. Each one is hosted through ReaderTestBed.hold with the arguments it reads: GUIDs
 * and page count for the grid, the edition and its sections for the list.
 */
package com.sollario.readersdk.fragments.subsections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.readersdk.R;
import com.sollario.readersdk.ReaderTestBed;
import com.sollario.readersdk.activity.FragmentHolderActivity;
import com.sollario.readersdk.components.helpers.ReaderHelper;
import com.sollario.readersdk.components.objects.EditionStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PagesAndSectionsTest {

    @Test
    public void aPickedPageOrSectionReturnsItsPageToTheReader() throws Exception {
        EditionStub edition = ReaderTestBed.edition();
        Bundle pages = new Bundle();
        pages.putString("eGuid", edition.mEditionGuid);
        pages.putString("PUBLICATIONGUID", edition.mPubGuid);
        pages.putString("pageCount", edition.mPageCount);
        FragmentHolderActivity grid = ReaderTestBed.hold(Fragment_EditionPages.class, pages).get();
        GridView gridView = grid.findViewById(R.id.grid);
        assertEquals(4, gridView.getCount());
        // Clicking grid item 2 returns position 3, one more than the item's index.
        gridView.performItemClick(gridView.getChildAt(2), 2, 0);
        ShadowActivity gridResult = shadowOf(grid);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, gridResult.getResultCode());
        assertEquals(3, gridResult.getResultIntent().getIntExtra("position", 0));

        ReaderHelper helper = ReaderTestBed.pageGroups(edition);
        Bundle sections = new Bundle();
        sections.putParcelable("eGuid", edition);
        // The sections come from the same ReaderHelper that groups the edition's pages.
        sections.putParcelableArrayList("sections", helper.mSections);
        FragmentHolderActivity list = ReaderTestBed.hold(Fragment_EditionSections.class, sections).get();
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        // Picking the second of the two sections returns position 4, along with the edition's GUID
        // so the reader can tell which edition the position belongs to.
        recyclerView.getChildAt(1).performClick();
        ShadowActivity listResult = shadowOf(list);
        assertTrue(list.isFinishing());
        assertEquals(4, listResult.getResultIntent().getIntExtra("position", 0));
        assertEquals(edition.mEditionGuid, listResult.getResultIntent().getStringExtra("eGuid"));
    }
}
