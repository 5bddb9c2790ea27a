/*
 * Opens the RSS feed from the main menu, checks the feed list's second row, then taps it and
 * follows the pager that opens. The tapped row's index becomes the pager's current item. Each
 * shown article is found by its link through page, and its web view's last loaded URL is checked
 * against that link. After the pager moves to item 0, the test waits until that post's page has a
 * view before reading its URL.
 */
package com.sollario.mustachetest.fragment.rssfeed;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_RssListTest {

    /** The menu's RSS feed lists the blog's posts; a tap pages through them from that post, each page loading its link. */
    @Test
    public void theFeedListsItsPostsAndATapPagesThroughThem() {
        Fragment_RssList list = (Fragment_RssList) Mustache_Run.screen(Mustache_Run.menu(Mustache_Run.main(), "rssfeed"));
        // The rows are read and clicked by child index, so the test must wait until both rows are
        // attached.
        AsyncWait.until(() -> list.mRecyclerView.getChildCount() == 2);
        assertEquals("A night at the lighthouse", ((TextView) list.mRecyclerView.getChildAt(1).findViewById(R.id.card_title)).getText().toString());
        assertEquals("12 May 2025, 21:00", ((TextView) list.mRecyclerView.getChildAt(1).findViewById(R.id.card_time)).getText().toString());
        list.mRecyclerView.getChildAt(1).performClick();

        Fragment_ViewPager pager = (Fragment_ViewPager) Mustache_Run.holder(list.getActivity());
        ViewPager pages = pager.getView().findViewById(R.id.viewPager);
        // Row 1 was tapped and the pager opens on item 1, so pager positions match feed row
        // positions.
        assertEquals(1, pages.getCurrentItem());
        String lighthouse = "https://www.mustachenews.example/blog/lighthouse";
        assertEquals(lighthouse, shadowOf(page(pager, lighthouse).mWebView).getLastLoadedUrl());
        pages.setCurrentItem(0);
        String tides = "https://www.mustachenews.example/blog/tide-tables";
        AsyncWait.until(() -> page(pager, tides) != null);
        assertEquals(tides, shadowOf(page(pager, tides).mWebView).getLastLoadedUrl());
    }

    /** The shown page of the post at the link. */
    private static Fragment_RssArticle page(Fragment_ViewPager pager, String link) {
        // Searches every fragment the pager's manager holds for an article with a view and this
        // link. It returns the first match, or null, so callers can wait for a non-null result.
        return (Fragment_RssArticle) pager.getFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof Fragment_RssArticle && fragment.getView() != null && link.equals(((Fragment_RssArticle) fragment).mRssFeedItem.link))
                .findFirst().orElse(null);
    }
}
