/*
 * Drives the article search from the main screen's header through typing, results, saving and
 * opening, then reads the saved articles screen to check what the long presses left saved. Each
 * query goes through the activity's own search view, and rows are read from the recycler's view
 * holders, whose item views carry the Article as their tag. The second test opens the saved
 * articles straight after start to check they begin empty.
 */
package com.sollario.mustachetest.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class Activity_Search_ArticlesTest {

    /**
     * The search finds the loaded sections' articles by headline or text from three letters
     * on, opens one, and a long press saves or unsaves one; the saved articles list what is saved. A
     * card shows the article's date and, for a protected article, the subscriber tag.
     */
    @Test
    public void theSearchFindsOpensAndSavesArticlesThatTheSavedArticlesList() {
        MixedMainActivity main = Mustache_Run.main();
        main.mHeaderView.getChildAt(1).performClick();
        Activity_Search_Articles search = V3_Run.next(main);
        // The search view can still be null just after the activity starts, so no query is set
        // until it exists.
        AsyncWait.until(() -> search.searchView != null);
        search.searchView.setQuery("ha", true);
        // Two letters are below the three-letter minimum, so no adapter is set at all.
        assertNull(search.mRecyclerView.getAdapter());
        search.searchView.setQuery("harbour", true);
        // Waiting for the second row's holder means both results are bound before they are read.
        AsyncWait.until(() -> search.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, search.mSearchAdapter.getItemCount());
        RecyclerView.ViewHolder market = search.mRecyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder swim = search.mRecyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("Night market returns to the harbour", ((Article) market.itemView.getTag()).Headline);
        // the feed's date (2025-05-13 12:00:00) as the card shows it
        assertEquals("13/05/2025", ((TextView) market.itemView.findViewById(R.id.savedContent_section)).getText().toString());
        assertEquals(View.GONE, market.itemView.findViewById(R.id.article_paidContentTag).getVisibility());
        // Market is pressed once and stays saved; swim is pressed twice, saved then unsaved, which
        // is why the saved list below holds market alone.
        market.itemView.performLongClick();
        swim.itemView.performLongClick();
        swim.itemView.performLongClick();
        market.itemView.performClick();
        Activity_Mixed_Articles opened = V3_Run.next(search);
        // The opened screen holds the same Article that is tagged on the tapped row.
        assertEquals(market.itemView.getTag(), opened.mSelectedArticle);

        MustacheApplication.getInstance().showFavourites(main);
        Activity_Mixed_SavedArticles saved = V3_Run.next(main);
        assertEquals(Collections.singletonList(market.itemView.getTag()), saved.mArticles);
        assertEquals(1, saved.mAdapter.getCount());

        // The search activity is still alive behind the other screens, so its query can be changed
        // again.
        search.searchView.setQuery("bridge", true);
        // The wait covers both the holder being there and the protected flag, so the tag check
        // below reads a row that the bridge query produced.
        AsyncWait.until(() -> search.mRecyclerView.findViewHolderForAdapterPosition(0) != null
                && ((Article) search.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.getTag()).Protected);
        assertEquals(View.VISIBLE, search.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.article_paidContentTag).getVisibility());
    }

    /** The saved articles open with nothing saved. */
    @Test
    public void theSavedArticlesOpenWithNoneSaved() {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication.getInstance().showFavourites(main);
        Activity_Mixed_SavedArticles saved = V3_Run.next(main);
        // Nothing is saved before this screen opens, so its adapter counts zero rows.
        assertEquals(0, saved.mAdapter.getCount());
    }
}
