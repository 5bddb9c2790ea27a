/*
 * Checks the archive tab: the grid shows a cover for each edition of the first publication, and
 * every tagged image is loaded. The drawer's Latest entry starts the reader on the newest edition,
 * whose PDF view shows four pages.
 */
package com.sollario.readersdkv3.activities.sections.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.sollario.httputils.AsyncWait;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The archive's grid of covers, and Latest. */
@RunWith(RobolectricTestRunner.class)
public class V3_Archive_FragmentTest {

    @Test
    public void coversAppearAndLatestOpensTheNewestEdition() {
        V3_TabActivity tabs = V3_Run.tabs();
        GridView grid = tabs.findViewById(R.id.grid);

        // the first publication, The Harbour Gazette, has three editions
        assertEquals(3, grid.getCount());
        // Waits until all three cells exist and every tagged image view shows its bitmap rather
        // than the placeholder.
        assertTrue(AsyncWait.until(() -> grid.getChildCount() == 3 && V3_Run.imagesShown(grid)));

        V3_Run.drawer(tabs, 1);
        // peek leaves the intent in the started queue, so V3_Run.reader can still take it with
        // getNextStartedActivity.
        Intent reader = shadowOf(tabs).peekNextStartedActivity();
        assertEquals("0b7d2f94-3c18-4a6e-b5d2-7e91c4a0f581", reader.getBundleExtra("readerBundle").getString("eGuid"));
        assertEquals(4, V3_Run.reader(tabs).getPageCount());
    }
}
