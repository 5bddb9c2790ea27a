/*
 * Tests the edition archive opened from the reader's menu. Each edition's grid button is found
 * through the EditionStub tagged on it, and a tap either offers a purchase or downloads the
 * edition and then opens it. The content server's held switch keeps the download unfinished while
 * its progress view is checked. The archive's result is handed to the reader activity before the
 * opened edition is examined.
 */
package com.sollario.infinitypro.fragment.reader.subsections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_FragmentHolderPro;
import com.sollario.infinitypro.fragment.reader.infinity.Fragment_ReaderPro;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdkv3.V3_Run;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/**
 * Buy or read: the archive's button goes through the payments check; a free edition
 * downloads with its progress shown and opens, a paid one is refused and its purchase fails, unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Fragment_EditionArchiveProTest {

    @After
    public void dataFrontPage() {
        // Both settings are static on the content server. Resetting them after each test keeps a
        // failed run from leaving the server held or on Sirius for the next test.
        ContentServer.setFrontPage(null);
        ContentServer.setHeld(false);
    }

    /** The archive's button of the edition named name. */
    static Button button(View root, String name) {
        // Walks the view tree under root for a Button whose tag_editionStub tag is an EditionStub
        // with exactly that name. It returns null until the grid has bound that edition, which is
        // why callers poll.
        return (Button) InfinityPro_Run.find(root, view -> view instanceof Button && view.getTag(R.id.tag_editionStub) instanceof EditionStub
                && name.equals(((EditionStub) view.getTag(R.id.tag_editionStub)).mName));
    }

    @Test
    public void aFreeEditionDownloadsAndOpensAndAPaidOneIsRefusedAndFailsToBeBought() throws Exception {
        Fragment_ReaderPro reader = InfinityPro_Run.read("Sirius", "Harbour Gazette 14 May 2025");
        shadowOf(reader.getActivity()).clickMenuItem(R.id.action_readerarchive);
        Activity_FragmentHolderPro archive = V3_Run.next(reader.getActivity());
        View grid = archive.findViewById(R.id.recyclerView);
        // The archive's editions load asynchronously, so the grid is polled until the 13 May
        // button is bound.
        AsyncWait.until(() -> button(grid, "Harbour Gazette 13 May 2025") != null);

        // the edition of 13 May is sold alone: refused, and its purchase fails on the unpaid store
        button(grid, "Harbour Gazette 13 May 2025").performClick();
        // The latest dialog is the purchase offer. Accepting it starts a purchase that the unpaid
        // store fails, so the failure toast is polled for and its text compared.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AsyncWait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(archive.getString(R.string.payments_purchaseFailed), ShadowToast.getTextOfLatestToast());
        // A failed purchase must leave no edition download running.
        assertFalse(ReaderManager.isDownloadingEdition());

        // the one of 12 May is free: it downloads with its progress shown, then its button reads it
        ContentServer.setHeld(true);
        // With the server held, the download cannot finish, so after idling the progress view must
        // be present in the grid.
        button(grid, "Harbour Gazette 12 May 2025").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(grid.findViewById(R.id.grid_item_progress));
        // Releasing the server lets the download finish. Each poll looks the button up again and
        // needs its text to be exactly "Read".
        ContentServer.setHeld(false);
        assertTrue(AsyncWait.until(() -> button(grid, "Harbour Gazette 12 May 2025") != null
                && "Read".equals(button(grid, "Harbour Gazette 12 May 2025").getText().toString())));
        button(grid, "Harbour Gazette 12 May 2025").performClick();
        // The archive's result goes back to the reader activity, which then shows the 12 May
        // edition. isDownloadedEdition checks by GUID that it is stored as downloaded.
        V3_Run.result(reader.getActivity(), archive);
        Fragment_ReaderPro opened = InfinityPro_Run.reader(reader.getActivity());
        assertEquals("Harbour Gazette 12 May 2025", opened.mEdition.mName);
        assertTrue(ReaderManager.isDownloadedEdition(opened.mEdition.mEditionGuid));
    }
}
