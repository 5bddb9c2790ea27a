/*
 * Drives the infinity reader fragment under Robolectric and checks its pager's moves and how it
 * groups pages, singly or in spreads, as the screen rotates. open hosts the reader in a
 * FragmentActivity that is registered to handle orientation and screen-size changes itself. rotate
 * changes the qualifiers and passes the new configuration to that host, so rotation reaches the
 * running reader. shown searches the child fragment tree for the page fragment with a given label,
 * and await polls until that page has an open document. groups prints the helper's page groups as
 * labels for comparison.
 */
package com.sollario.readersdk.fragments.infinity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sollario.httputils.AsyncWait;
import com.sollario.readersdk.ReaderTestBed;
import com.sollario.readersdk.components.helpers.ReaderHelper;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Fragment_Infinity_ReaderTest {

    /**
     * The page fragment showing that page label ("2, 3" for a spread), once its PDF is open; a page
     * that the pager made again from its saved state, with no page, shows none.
     */
    public static Fragment_InfinityVerticalPage shown(Fragment parent, String pageNum) {
        // Each child is checked first and then searched recursively, so a page nested at any depth
        // of child fragment managers is found.
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            // A page fragment with no readerPage is skipped, which covers pages that the pager
            // restored from saved state.
            if (child instanceof Fragment_InfinityVerticalPage && ((Fragment_InfinityVerticalPage) child).readerPage != null
                    && pageNum.equals(((Fragment_InfinityVerticalPage) child).readerPage.pageNum)) {
                Fragment_InfinityVerticalPage page = (Fragment_InfinityVerticalPage) child;
                // The first fragment with the label decides the result. If its PDF view has no
                // document yet, the search returns null rather than looking further.
                return page.mPDFView.getDoc() != null ? page : null;
            }
            Fragment_InfinityVerticalPage page = shown(child, pageNum);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    public static Fragment_InfinityVerticalPage await(Fragment reader, String pageNum) throws Exception {
        // Polls until the page is shown, then looks it up again because the predicate's result is
        // not kept.
        AsyncWait.until(() -> shown(reader, pageNum) != null);
        return shown(reader, pageNum);
    }

    /**
     * Opens the edition in the reader, hosted as the program hosts it: in an activity that keeps
     * itself across rotation and hands the change to the reader, which gets its ReaderHelper.
     */
    static ActivityController<FragmentActivity> open(EditionStub edition) {
        ActivityInfo info = new ActivityInfo();
        info.name = FragmentActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Declaring these changes delivers rotation to the running activity and its fragments
        // instead of recreating them.
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        // The activity is registered with the package manager before it is built, so the declared
        // configChanges are in effect for the controller.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment_Infinity_Reader reader = new Fragment_Infinity_Reader();
        // The helper is set before the commit, so it is in place when the fragment's lifecycle
        // runs; groups later reads it from the same field.
        reader.mReaderHelper = new ReaderHelper();
        Bundle args = new Bundle();
        args.putSerializable("edition", edition);
        reader.setArguments(args);
        // commitNow runs the transaction synchronously, so the reader is attached when open
        // returns and the tests' findFragmentById finds it.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, reader).commitNow();
        return host;
    }

    static void rotate(ActivityController<FragmentActivity> host, String orientation) {
        // setQualifiers changes the configuration that the resources report, and
        // configurationChange hands it to the activity. "+land" or "+port" alters only the
        // orientation.
        RuntimeEnvironment.setQualifiers(orientation);
        host.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /** The page labels of the reader's groups, as in [[1], [2, 3]]. */
    static String groups(Fragment_Infinity_Reader reader) {
        List<List<String>> groups = new ArrayList<>();
        for (ArrayList<ArrayList<ReaderPage>> group : reader.mReaderHelper.mPageGroups) {
            List<String> pages = new ArrayList<>();
            for (ArrayList<ReaderPage> column : group) {
                // Each column is printed as its first page's label, so a spread whose columns
                // start with pages 2 and 3 prints as [2, 3].
                pages.add(column.get(0).pageNum);
            }
            groups.add(pages);
        }
        return groups.toString();
    }

    @Test
    public void readsAnEditionPageByPageThenInSpreadsInLandscape() throws Exception {
        ActivityController<FragmentActivity> host = open(ReaderTestBed.edition());
        Fragment_Infinity_Reader reader = (Fragment_Infinity_Reader) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        Fragment_InfinityVerticalPage first = await(reader, "1");
        assertNotNull(first);
        // The first page is pager item 0, and its document holds a single page.
        assertEquals(0, reader.mViewPager.getCurrentItem());
        assertEquals(1, first.mDoc.getPageCount());

        // moveDirection(1) advances one item, so the page labelled 2 becomes item 1.
        reader.moveDirection(1);
        Fragment_InfinityVerticalPage second = await(reader, "2");
        assertNotNull(second);
        assertEquals(1, reader.mViewPager.getCurrentItem());

        // After rotating to landscape, item 1 becomes the spread of pages 2 and 3: a two-page
        // document whose page-number label joins the two with a bar.
        rotate(host, "+land");
        Fragment_InfinityVerticalPage spread = await(reader, "2, 3");
        assertNotNull(spread);
        assertEquals(1, reader.mViewPager.getCurrentItem());
        assertEquals(2, spread.mDoc.getPageCount());
        assertEquals("2 | 3", reader.getPageNumber(1));
    }

    @Test
    public void pagesAreSingleInPortraitAndInSpreadsAfterALoneCoverInLandscape() throws Exception {
        // The reader starts in landscape. Once pageAdapter is set the groups are built: the cover
        // stands alone, pages 2 and 3 pair up, and the odd last page 4 stands alone.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<FragmentActivity> host = open(ReaderTestBed.edition());
        Fragment_Infinity_Reader reader = (Fragment_Infinity_Reader) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        AsyncWait.until(() -> reader.pageAdapter != null);
        assertEquals("[[1], [2, 3], [4]]", groups(reader));

        // Rotating regroups the same helper both ways: four single pages in portrait, then cover,
        // spread and single again in landscape.
        rotate(host, "+port");
        assertEquals("[[1], [2], [3], [4]]", groups(reader));
        rotate(host, "+land");
        assertEquals("[[1], [2, 3], [4]]", groups(reader));
    }

    @Test
    public void aPageTheReaderComesBackToIsHeldOnce() throws Exception {
        ActivityController<FragmentActivity> host = open(ReaderTestBed.edition());
        Fragment_Infinity_Reader reader = (Fragment_Infinity_Reader) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        await(reader, "1");
        reader.moveDirection(1);
        await(reader, "2");
        reader.moveDirection(1);
        await(reader, "3");

        // Two steps back from page 3 return to page 1.
        reader.moveDirection(-1);
        reader.moveDirection(-1);
        Fragment_InfinityVerticalPage first = await(reader, "1");
        // Page 1's parent holds exactly one child fragment, so coming back to the page did not add
        // a second copy.
        assertEquals(1, first.getParentFragment().getChildFragmentManager().getFragments().size());
    }
}
