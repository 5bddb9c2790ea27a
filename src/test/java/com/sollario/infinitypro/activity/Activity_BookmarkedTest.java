/*
 * Bookmarks two articles from the pager, opens one from the bookmark list, then deletes first one
 * and then all through the list's selection toolbar. After each delete it reads both the app's own
 * BookmarkHandler and a new BookmarkHandler built from the application, so a check passes only if
 * the change was also stored. The action helper reaches the private action mode and its callback
 * by reflection and drains the main looper so posted work runs before the asserts.
 */
package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ActionMode;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.helper.BookmarkHandler;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Bookmarks: saved from the article, listed, opened, deleted one and all, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Activity_BookmarkedTest {

    private final InfinityProApplication app = InfinityProApplication.getInstance();

    @Test
    public void bookmarksAreSavedListedOpenedAndDeleted() {
        MainActivity main = InfinityPro_Run.main();
        // Row 1 opens the regatta article; the first bookmark is taken there and the second on
        // pager item 1, which holds the ferry article.
        Activity_Articles articles = InfinityPro_Run.article(main, 1, "Tall ships return for the summer regatta");
        shadowOf(articles).clickMenuItem(R.id.action_bookmark);
        ((ViewPager) articles.findViewById(R.id.articles_viewPager)).setCurrentItem(1);
        shadowOf(articles).clickMenuItem(R.id.action_bookmark);

        shadowOf(main).clickMenuItem(R.id.action_bookmarks);
        Activity_Bookmarked bookmarked = V3_Run.next(main);
        RecyclerView list = bookmarked.findViewById(R.id.bookmarked_recyclerView);
        // The list fills in the background, so the test waits for both rows.
        AsyncWait.until(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        Activity_Articles opened = V3_Run.next(bookmarked);
        // The second bookmark opens the pager at item 1.
        assertEquals(1, ((ViewPager) opened.findViewById(R.id.articles_viewPager)).getCurrentItem());

        // a long press starts selecting; the first is picked and deleted
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        action(bookmarked, R.id.action_delete);
        // Deleting the first row leaves only the ferry article in the in-memory list.
        assertEquals("Council approves new ferry timetable", app.mBookmarkHandler.mBookmarked.get(0).Headline);
        // A new BookmarkHandler reads the stored bookmarks, so one left shows the delete was
        // saved, as it would be seen after a restart.
        assertEquals(1, new BookmarkHandler(app).mBookmarked.size());

        AsyncWait.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performLongClick();
        action(bookmarked, R.id.action_delete_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new BookmarkHandler(app).mBookmarked.size());
    }

    /** Picks item of the selection toolbar that the long press started. */
    private static void action(Activity_Bookmarked bookmarked, int item) {
        // The action mode and its callback are private fields, set when the long press started
        // selecting.
        ActionMode mode = ReflectionHelpers.getField(bookmarked, "mCurrentMode");
        ActionMode.Callback callback = ReflectionHelpers.getField(bookmarked, "mToolbarCallback");
        MenuItem menuItem = mode.getMenu().findItem(item);
        // Calling the callback directly does what a tap on the toolbar item would.
        callback.onActionItemClicked(mode, menuItem);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
