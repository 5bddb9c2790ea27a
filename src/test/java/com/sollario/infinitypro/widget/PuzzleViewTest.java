/*
 * Tests the puzzles screen opened from the drawer menu. It covers the content server's list for
 * the day, a tapped puzzle that ends up loaded into a web view from a local HTML file, a puzzle
 * whose zip the server does not have, and a day with no puzzles. The list helper waits for the
 * adapter and idles the main looper before rows are read. The After method returns the server to
 * its default day.
 */
package com.sollario.infinitypro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.googleanalytics.GAnalyticsTrackingSystem;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_FragmentHolderPro;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.object.Puzzle;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.tracking.component.TrackingSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

/** Puzzles, from the drawer's menu: the day's puzzles listed, and one downloaded, unzipped and shown; a day with none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class PuzzleViewTest {

    @After
    public void theDataDay() {
        ContentServer.setPuzzlesDay(null);
    }

    @Test
    public void theDaysPuzzlesListAndOneOpens() throws Exception {
        Activity_FragmentHolderPro puzzles = InfinityPro_Run.menu(InfinityPro_Run.main(), "Puzzles");
        RecyclerView list = list(puzzles);
        List<String> titles = new ArrayList<>();
        // Reads the title of each attached row in screen order. getChildCount counts only attached
        // views, so all three rows must be laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.puzzle_title)).getText().toString());
        }
        assertEquals(List.of("Codeword", "Sudoku (Easy)", "Quick CrossWord"), titles);

        // The third row, Quick CrossWord, opens in a new fragment holder whose PuzzleView has the
        // web view as its first child.
        list.getChildAt(2).performClick();
        Activity_FragmentHolderPro holder = V3_Run.next(puzzles);
        WebView web = (WebView) ((PuzzleView) holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView()).getChildAt(0);
        // String.valueOf turns a null URL into "null", so endsWith does not throw before anything
        // has loaded.
        assertTrue(AsyncWait.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith(".html")));
        // The loaded URL is a file URI, so the unpacked page is read straight from disk. Its
        // heading comes from the page itself, not from the list's title.
        String page = Files.readString(new File(URI.create(shadowOf(web).getLastLoadedUrl())).toPath());
        assertTrue(page.contains("<h1>Quick Crossword</h1>"));
        // The asserted setting is the web view's universal access from file URLs, which must be
        // off.
        assertTrue(page.contains("Tall ship's festival (7)"));
        // the page, loaded from a file, may not read other files or sites
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        // the list's and the puzzle's page views
        List<TrackingSystem> trackers = ReflectionHelpers.getField(InfinityProApplication.getInstance().mTrackingHandler, "mTrackingSystems");
        // mTrackingSystems is private and is read by reflection. The first system is cast to the
        // Google Analytics one, and the hits for that tracker ID are taken from it.
        List<Map<String, String>> hits = ((GAnalyticsTrackingSystem) trackers.get(0)).mTrackers.get("UA-100000-7").hits;
        // The last two hits are, in order, the list's screen and the puzzle's. The puzzle's screen
        // name joins "Puzzles" and the title with " - ".
        assertEquals("Puzzles", hits.get(hits.size() - 2).get("&cd"));
        assertEquals("Puzzles - Quick CrossWord", hits.get(hits.size() - 1).get("&cd"));
    }

    @Test
    public void aPuzzleWhoseDownloadFailsShowsTheNotice() {
        MainActivity main = InfinityPro_Run.main();
        // The puzzle is built by hand with a URL the content server does not serve, and it is
        // shown through the application without going through the list.
        Puzzle gone = new Puzzle();
        gone.mTitle = "Cryptic";
        gone.mUrl = "https://news-mobile.publisher.example/puzzles/Cryptic.zip";
        InfinityProApplication.getInstance().showPuzzles(main, gone.mTitle, gone);
        Activity_FragmentHolderPro holder = V3_Run.next(main);
        PuzzleView puzzle = (PuzzleView) holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();

        // the server has no such zip (404): the spinner goes and the offline notice shows
        assertTrue(AsyncWait.until(() -> puzzle.getChildAt(1).getVisibility() == View.GONE));
        // The notice is loaded into the web view as data with a base URL, not from a file, so it
        // is read from the last such load.
        ShadowWebView.LoadDataWithBaseURL notice = shadowOf((WebView) puzzle.getChildAt(0)).getLastLoadDataWithBaseURL();
        assertTrue(notice.data.contains(holder.getString(R.string.offline_puzzle_contents)));
    }

    @Test
    public void aDayWithNoPuzzlesListsNone() {
        // A day for which the content server has no puzzles. The After method clears it.
        ContentServer.setPuzzlesDay("15/05/2025");
        assertEquals(0, list(InfinityPro_Run.menu(InfinityPro_Run.main(), "Puzzles")).getAdapter().getItemCount());
    }

    /** The puzzles' list in holder, once the day's puzzles are in. */
    private static RecyclerView list(Activity_FragmentHolderPro holder) {
        // The holder's fragment view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        assertTrue(AsyncWait.until(() -> list.getAdapter() != null));
        // Idling after the adapter arrives lets the list lay out its rows before callers count
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }
}
