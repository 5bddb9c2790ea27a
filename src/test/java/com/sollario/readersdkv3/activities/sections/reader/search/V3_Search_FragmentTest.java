/*
 * Searches from the reader's action bar and waits for the hits. It checks the single bold span in
 * each summary, then picks a hit to move the open edition. A second search switches to the archive
 * and opens a hit from another edition. AsyncWait.until polls the counts and pages, which are not
 * ready at once.
 */
package com.sollario.readersdkv3.activities.sections.reader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sollario.httputils.AsyncWait;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.activities.sections.reader.V3_PDFViewCtrl;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A search from the reader finds a word and jumps to the chosen hit's page. */
@RunWith(RobolectricTestRunner.class)
public class V3_Search_FragmentTest {

    @Test
    public void searchJumpsToTheChosenHitsPage() {
        V3_TabActivity tabs = V3_Run.tabs();
        V3_PDFViewCtrl view = V3_Run.cover(tabs, 0);
        Activity reader = (Activity) view.getContext();
        SearchView search = (SearchView) shadowOf(reader).getOptionsMenu().findItem(R.id.action_search).getActionView();

        // "regatta" is on pages 1 and 4 of this edition
        search.setQuery("regatta", true);
        Activity results = V3_Run.next(reader);
        ListView hits = results.findViewById(android.R.id.list);
        // The list fills only after the reply arrives, so its row count is polled rather than read
        // once.
        assertTrue(AsyncWait.until(() -> hits.getChildCount() == 2));
        // the hit is bold in each summary
        for (int i = 0; i < 2; i++) {
            Spanned summary = (Spanned) ((TextView) hits.getChildAt(i).findViewById(R.id.tv_summary)).getText();
            StyleSpan[] bold = summary.getSpans(0, summary.length(), StyleSpan.class);
            // Each summary carries exactly one bold span, and it covers the query word in any
            // case.
            assertEquals(1, bold.length);
            assertEquals("regatta", summary.subSequence(summary.getSpanStart(bold[0]), summary.getSpanEnd(bold[0])).toString().toLowerCase());
        }
        // Position 1 is the page 4 hit, so the hits are listed in page order with page 1 first.
        hits.performItemClick(hits.getChildAt(1), 1, 0);
        V3_Run.result(reader, results);
        assertEquals(4, view.getCurrentPage());

        // The archive adds page 2 of the 13 May edition (3 pages), which the reader then opens
        search.setQuery("regatta", true);
        Activity archive = V3_Run.next(reader);
        ListView archiveHits = archive.findViewById(android.R.id.list);
        assertTrue(AsyncWait.until(() -> archiveHits.getChildCount() == 2));
        // The archive button widens the search to four rows, and row 2 is the first archive hit;
        // the wait also needs that row's view to exist, since performItemClick is given the view.
        archive.findViewById(R.id.archive_rb).performClick();
        assertTrue(AsyncWait.until(() -> archiveHits.getCount() == 4 && archiveHits.getChildAt(2) != null));
        archiveHits.performItemClick(archiveHits.getChildAt(2), 2, 0);
        V3_Run.result(reader, archive);
        // Opening an archive hit loads another edition, so the view's page count becomes 3 and its
        // page 2; both are polled because the load does not finish at once.
        assertTrue(AsyncWait.until(() -> view.getPageCount() == 3 && view.getCurrentPage() == 2));
    }
}
