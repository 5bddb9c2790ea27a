package com.sollario.infinitypro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.helper.PuzzlesHelper;
import com.sollario.infinitypro.object.Puzzle;
import com.sollario.infinitypro.object.Puzzles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 8, puzzles (which nothing starts): the day's puzzles listed, and one downloaded, unzipped and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class PuzzleViewTest {

    @Test
    public void theDaysPuzzlesListAndOneOpens() throws Exception {
        PuzzleView view = new PuzzleView(InfinityPro_Run.main());
        Puzzles[] day = new Puzzles[1];
        new PuzzlesHelper(InfinityProApplication.getInstance()).downloadPuzzles(new Listeners.Listener_Puzzles() {
            @Override
            public void downloadComplete(Puzzles puzzles) {
                day[0] = puzzles;
            }

            @Override
            public void downloadFailed() {
            }
        });
        assertTrue(AsyncWait.until(() -> day[0] != null));
        assertEquals("14/05/2025", day[0].mDate);
        List<String> titles = new ArrayList<>();
        for (Puzzle puzzle : day[0].mPuzzles) {
            titles.add(puzzle.mTitle);
        }
        assertEquals(List.of("Codeword", "Sudoku (Easy)", "Quick CrossWord"), titles);

        view.loadPuzzle(day[0].mPuzzles.get(2).mUrl);
        WebView web = (WebView) view.getChildAt(0);
        assertTrue(AsyncWait.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith(".html")));
        String page = Files.readString(new File(URI.create(shadowOf(web).getLastLoadedUrl())).toPath());
        assertTrue(page.contains("<h1>Quick Crossword</h1>"));
        assertTrue(page.contains("Tall ship's festival (7)"));
    }
}
