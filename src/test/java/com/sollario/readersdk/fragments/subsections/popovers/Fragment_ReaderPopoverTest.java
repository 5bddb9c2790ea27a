/*
 * Checks that an edition's popovers can be downloaded and shown. PopoverDownloader is given a
 * context and the edition and publication GUIDs, and the test waits through its complete-or-failed
 * listener until downloadPopovers ends. The popovers of page 4 are then opened in
 * Fragment_ReaderPopover, with the stubs and the downloaded asset list as arguments. The fragment
 * is checked for its headline, its count label and the HTML its first item's web view loaded.
 */
package com.sollario.readersdk.fragments.subsections.popovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.sollario.httputils.AsyncWait;
import com.sollario.readersdk.R;
import com.sollario.readersdk.ReaderTestBed;
import com.sollario.readersdk.activity.FragmentHolderActivity;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.downloads.PopoverDownloader;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.PopoverStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Fragment_ReaderPopoverTest {

    @Test
    public void aPagesPopoverDownloadsAndOpens() throws Exception {
        EditionStub edition = ReaderTestBed.edition();
        PopoverDownloader downloader = new PopoverDownloader();
        downloader.context = RuntimeEnvironment.getApplication();
        downloader.editionGuid = edition.mEditionGuid;
        downloader.publicationGuid = edition.mPubGuid;
        // The flag is a one-element array so the anonymous listener can set it. Both complete and
        // failed end the wait, so a failed download shows up in the size check.
        boolean[] ended = {false};
        downloader.mSuccessListener = new Listeners.CompleteFailedListener() {
            public void complete() { ended[0] = true; }
            public void failed() { ended[0] = true; }
        };
        downloader.downloadPopovers();
        AsyncWait.until(() -> ended[0]);
        // popoverList holds four entries and is read below by page number.
        assertEquals(4, downloader.popoverList.size());

        // The popovers of page 4, as the reader hands them on when the page's article is tapped
        ArrayList<PopoverStub> stubs = new ArrayList<>();
        for (String url : downloader.popoverList.get(4)) {
            PopoverStub stub = new PopoverStub();
            stub.url = url;
            // parentPageNumber ties each stub to page 4, the page whose popovers these are.
            stub.parentPageNumber = 4;
            stubs.add(stub);
        }
        Bundle extras = new Bundle();
        extras.putParcelable("edition", edition);
        extras.putSerializable(Fragment_ReaderPopover.ARGS_POPOVERS, stubs);
        extras.putStringArrayList(Fragment_ReaderPopover.ARGS_ASSETS, downloader.assetsList);
        FragmentHolderActivity activity = ReaderTestBed.hold(Fragment_ReaderPopover.class, extras).get();
        Fragment_ReaderPopover popovers = (Fragment_ReaderPopover) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder_fragment);
        // Popovers load asynchronously; the first entry becomes non-null once its content has
        // arrived.
        AsyncWait.until(() -> popovers.mPopovers.get(0) != null);
        assertEquals("Sport: rowing club wins the bay cup", popovers.mPopovers.get(0).headline);
        assertEquals("1 of 1", popovers.mPopoverCount.getText().toString());
        // The first item's fragment is taken from the pager adapter's registered fragments. The
        // HTML checked is the last data its web view loaded with a base URL.
        String shown = shadowOf(((Fragment_PopoverItem) popovers.mPagerAdapter.registeredFragments.get(0)).mWebView).getLastLoadDataWithBaseURL().data;
        // The HTML must carry the headline as a heading and reference the first downloaded asset.
        // The message argument prints the HTML if the check fails.
        assertTrue(shown, shown.contains("<h1>Sport: rowing club wins the bay cup</h1>") && shown.contains(downloader.assetsList.get(0)));
    }
}
