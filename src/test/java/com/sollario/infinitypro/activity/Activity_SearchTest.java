/*
 * Opens search from the main screen's menu and enters three queries in turn: an unknown word, a
 * word found only in one article's description, and a word found in one headline. Each result list
 * is checked for its size or for the article it shows, and the last result is tapped to check that
 * the pager opens at that article.
 */
package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Articles;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Search: the loaded sections' articles by headline or description; one opens, an unknown word finds none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Activity_SearchTest {

    @Test
    public void searchFindsArticlesByHeadlineOrDescriptionAndOpensOne() {
        MainActivity main = InfinityPro_Run.main();
        shadowOf(main).clickMenuItem(R.id.action_search);
        Activity_Search search = V3_Run.next(main);
        // searchView is a private field set once the search menu is built, so the test waits for
        // it before reading it.
        AsyncWait.until(() -> ReflectionHelpers.getField(search, "searchView") != null);
        SearchView searchView = ReflectionHelpers.getField(search, "searchView");
        RecyclerView results = search.findViewById(R.id.searchActivity_recyclerView);

        searchView.setQuery("zebra", true);
        AsyncWait.until(() -> true);
        // A word found in no loaded article leaves the adapter empty.
        assertEquals(0, results.getAdapter().getItemCount());

        // "ferry" is in one headline, "pontoon" only in a description
        searchView.setQuery("pontoon", true);
        AsyncWait.until(() -> results.getChildCount() == 1);
        // One result for "pontoon" shows the description is searched as well as the headline.
        assertNotNull(InfinityPro_Run.articleView(results, "Sea swim moved to June"));
        searchView.setQuery("ferry", true);
        AsyncWait.until(() -> results.getChildCount() == 1);
        InfinityPro_Run.articleView(results, "Council approves new ferry timetable").performClick();
        Activity_Articles article = V3_Run.next(search);
        ViewPager pager = article.findViewById(R.id.articles_viewPager);
        // The pager holds the list of articles and opens at the tapped one, so its current item
        // must be the ferry article.
        assertEquals("Council approves new ferry timetable", ((Adapter_Articles) pager.getAdapter()).mArticles.get(pager.getCurrentItem()).Headline);
    }
}
