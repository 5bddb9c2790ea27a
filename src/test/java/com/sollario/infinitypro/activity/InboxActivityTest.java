/*
 * Saves pushes, opens the inbox and checks three things: the left list, the view pager, and the
 * "viewedPushContent" preferences, whose keys mark the push ids that have been shown. Each test
 * starts the main screen before saving, so the pushes exist before the inbox builds its list. The
 * first test selects each list position and expects the page's fragment class to match the push's
 * content type. The second test deletes the first entry twice through the private adapter and
 * deleteEntries. It then checks that selecting a remaining entry marks its own push read, and not
 * its neighbour.
 */
package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.InboxMenuAdapter;
import com.sollario.infinitypro.component.PushSaveLoad;
import com.sollario.infinitypro.component.location.models.InfinityGeoPush;
import com.sollario.infinitypro.component.location.models.RichContent;
import com.sollario.infinitypro.fragment.push.ImageFragment;
import com.sollario.infinitypro.fragment.push.VideoFragment;
import com.sollario.readersdk.fragments.Fragment_Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The push inbox: the saved pushes with rich content listed, each shown by its content type and marked read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class InboxActivityTest {

    /**
     * This is the context for saving pushes and for reading the read marks.
     */
    private final InfinityProApplication app = InfinityProApplication.getInstance();

    /**
     * A null type leaves mRichContent unset, and the inbox then leaves the push out of its list.
     * The mail text is built from the type and the id, for example "web 203".
     */
    private void save(String id, String type, String url) throws Exception {
        InfinityGeoPush push = new InfinityGeoPush();
        push.mPushId = id;
        push.mPushText = "Push " + id;
        if (type != null) {
            push.mRichContent = new RichContent();
            push.mRichContent.mContentType = type;
            push.mRichContent.mContentUrl = url;
            push.mRichContent.mMailText = type + " " + id;
        }
        PushSaveLoad.saveFile(app, push);
    }

    @Test
    public void savedPushesListAndShowByTheirType() throws Exception {
        InfinityPro_Run.main();
        save("201", "Image", "https://news-mobile.publisher.example/images/sport-sailing.png");
        save("202", null, null);
        save("203", "web", "https://www.harbourgazette.example/news/ferry");
        save("204", "URL", "https://www.harbourgazette.example/weather");
        save("205", "video", "https://news-mobile.publisher.example/embed/sport-sailing");
        // setup() takes the inbox through create, start and resume, so its list and pager exist.
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();

        // the push without rich content is not listed
        ListView list = inbox.findViewById(R.id.nav_left_list);
        // Five pushes were saved, and only four have rich content.
        assertEquals(4, list.getAdapter().getCount());
        ViewPager pager = inbox.findViewById(R.id.inbox_viewpager);
        View image = page(pager, 0).getView();
        // Opening the inbox shows page 0, so push 201 is marked read once its image has loaded.
        assertTrue(AsyncWait.until(() -> image.findViewById(R.id.loading_text).getVisibility() == View.GONE));
        assertTrue(read("201"));

        // Content types map to pages as follows: "Image" to ImageFragment, "web" and "URL" to
        // Fragment_Webview, and "video" to VideoFragment. Index 0 is already checked above.
        Class<?>[] types = {ImageFragment.class, Fragment_Webview.class, Fragment_Webview.class, VideoFragment.class};
        String[] ids = {"201", "203", "204", "205"};
        for (int i = 1; i < 4; i++) {
            assertFalse(read(ids[i]));
            list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
            // Idling lets the posted pager switch and read mark take place before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(types[i], page(pager, i).getClass());
            assertTrue(read(ids[i]));
        }
    }

    @Test
    public void afterDeletionsTheNotificationShownIsMarkedRead() throws Exception {
        InfinityPro_Run.main();
        save("201", "Image", "https://news-mobile.publisher.example/images/sport-sailing.png");
        save("203", "web", "https://www.harbourgazette.example/news/ferry");
        save("204", "URL", "https://www.harbourgazette.example/weather");
        save("205", "video", "https://news-mobile.publisher.example/embed/sport-sailing");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();

        // the first entry deleted twice, as the list's Delete does with it checked
        for (int i = 0; i < 2; i++) {
            // After the first pass, 203 moves to position 0, so the second pass deletes it and
            // leaves 204 and 205.
            ReflectionHelpers.<InboxMenuAdapter>getField(inbox, "mAdapter").setChecked(0, true);
            ReflectionHelpers.callInstanceMethod(inbox, "deleteEntries");
        }
        ListView list = inbox.findViewById(R.id.nav_left_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is now push 205.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) inbox.findViewById(R.id.inbox_viewpager)).getCurrentItem());
        assertTrue(read("205"));
        // 204 stays unread, so the mark follows the shown entry and not an old position.
        assertFalse(read("204"));
    }

    private static Fragment page(ViewPager pager, int position) {
        // The adapter returns the Fragment it holds, or creates one, for that position.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private boolean read(String id) {
        // Only the key's presence counts; its value is ignored.
        return app.getSharedPreferences("viewedPushContent", Context.MODE_PRIVATE).contains(id);
    }
}
