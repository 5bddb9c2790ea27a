/*
 * Takes one edition in the Pro reader through each way of reaching a page: a swipe, the pages
 * grid, the reader sections list and a text search. Each route opens a holder screen, and that
 * screen's result is handed back to the reader before the page number is checked. Page 3 is saved
 * from the menu along the way. Its PDF URL must then match what the saved-pages list opens, both
 * from the reader's menu and from the main screen's downloads. The helpers open, answered and
 * openSaved keep the shared order of start, result and wait.
 */
package com.sollario.infinitypro.fragment.reader.infinity;

import static com.sollario.infinitypro.InfinityPro_Run.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pdftron.pdf.PDFViewCtrl;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_FragmentHolderPro;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_DownloadedPage;
import com.sollario.readersdk.fragments.infinity.Fragment_Infinity_ReaderTest;
import com.sollario.readersdk.fragments.subsections.search.Fragment_ReaderV3Search;
import com.sollario.readersdkv3.V3_Run;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

/**
 * Reading in the Pro reader: pages move, the pages grid, the reader sections and search go
 * to a page, and a page saved from its menu opens in Fragment_DownloadedPage from the reader's
 * saved pages and from the main screen's downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Fragment_ReaderProTest {

    @After
    public void dataFrontPage() {
        // The front page is a static setting on the content server, so it is cleared after each
        // test to keep later tests from starting on Sirius.
        ContentServer.setFrontPage(null);
    }

    /** The screen that the reader's menu item opens. */
    private static Activity_FragmentHolderPro open(Fragment_ReaderPro reader, int item) {
        shadowOf(reader.getActivity()).clickMenuItem(item);
        Activity_FragmentHolderPro screen = V3_Run.next(reader.getActivity());
        // Runs the main looper's queued tasks so the new screen's fragments and views exist before
        // the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Hands the screen's answer back to the reader, which then shows pageNum. */
    private static void answered(Fragment_ReaderPro reader, Activity screen, String pageNum) throws Exception {
        V3_Run.result(reader.getActivity(), screen);
        // await gives null if the page never shows, and the message then names the missing page.
        // mHorizontalPageNumber is zero-based, so page "3" must leave it at 2.
        assertNotNull(pageNum, Fragment_Infinity_ReaderTest.await(reader, pageNum));
        assertEquals(Integer.parseInt(pageNum) - 1, reader.mHorizontalPageNumber);
    }

    /** The saved page that a tap on the first of the saved pages of holder, which from started, opens. */
    private static Fragment_DownloadedPage openSaved(Activity from, Activity_FragmentHolderPro holder) {
        ((RadioButton) holder.findViewById(R.id.pages_rb)).setChecked(true);
        // Switching to the pages tab posts work to the main looper. Idling lets the list rebuild
        // before its item count is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = holder.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(shows(list, "Page 3"));
        // Tapping the row ends holder with a result. Handing that result to from makes from start
        // the screen showing the saved page.
        list.getChildAt(0).performClick();
        V3_Run.result(from, holder);
        Activity_FragmentHolderPro downloaded = V3_Run.next(from);
        Fragment_DownloadedPage shown = (Fragment_DownloadedPage) downloaded.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        PDFViewCtrl pdf = (PDFViewCtrl) ((ViewGroup) shown.getView().findViewById(R.id.verticalPage_pdfContainer)).getChildAt(0);
        // The PDF view is the container's first child. Its document loads asynchronously, so the
        // outcome of the wait is asserted.
        assertTrue(AsyncWait.until(() -> pdf.getDoc() != null));
        return shown;
    }

    @Test
    public void pagesMoveAndTheGridSectionsAndSearchGoToAPageAndASavedPageOpens() throws Exception {
        // The After method clears this front page again.
        ContentServer.setFrontPage("Sirius");
        MainActivity main = InfinityPro_Run.main();
        Fragment_ReaderPro reader = InfinityPro_Run.read(main, "Harbour Gazette 14 May 2025");

        // One step forward from page 1 lands on page 2.
        reader.moveDirection(1);
        assertNotNull(Fragment_Infinity_ReaderTest.await(reader, "2"));

        Activity_FragmentHolderPro pages = open(reader, R.id.action_pages);
        GridView grid = pages.findViewById(R.id.grid);
        // Grid position 2 is the third page, which answered checks as "3".
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        answered(reader, pages, "3");
        // Saves the page now shown, page 3. Its PDF URL is kept from the first entry of the third
        // page group, for comparison with the saved page opened at the end.
        shadowOf(reader.getActivity()).clickMenuItem(R.id.action_dlpage);
        String pageThree = reader.mReaderHelper.mPageGroups.get(2).get(0).get(0).pdfUrl;

        Activity_FragmentHolderPro sections = open(reader, R.id.action_readersections);
        RecyclerView list = sections.findViewById(R.id.recyclerView);
        // The sections load asynchronously. The click goes to the parent of the text view that
        // shows finds, the row itself, and Sport's row leads to page 4.
        AsyncWait.until(() -> shows(list, "Sport") != null);
        ((View) shows(list, "Sport").getParent()).performClick();
        answered(reader, sections, "4");

        Activity_FragmentHolderPro search = open(reader, R.id.action_search);
        ((SearchView) search.mToolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("ferry", true);
        // The query above is submitted, so the search starts at once. Its results arrive later, so
        // the fragment's list adapter is polled for.
        Fragment_ReaderV3Search results = (Fragment_ReaderV3Search) search.getSupportFragmentManager().findFragmentById(R.id.readerSearch_fragment);
        AsyncWait.until(() -> results.getListAdapter() != null);
        ListView found = results.getListView();
        // Exactly one hit for "ferry", which answered then expects on page 2.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        answered(reader, search, "2");

        // The saved page opens the same PDF URL that page 3 had when it was saved.
        assertEquals(pageThree, openSaved(reader.getActivity(), open(reader, R.id.action_mySavedEditions)).pdfUrl);

        // the bottom toolbar's downloads
        main.findViewById(R.id.bottomToolbar_downloadsContainer).performClick();
        // The downloads screen that main starts lists the same single saved page.
        assertEquals(pageThree, openSaved(main, V3_Run.next(main)).pdfUrl);
    }
}
