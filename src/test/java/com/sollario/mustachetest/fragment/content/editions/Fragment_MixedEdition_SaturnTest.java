package com.sollario.mustachetest.fragment.content.editions;

import static com.sollario.infinitypro.InfinityPro_Run.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.fragment.reader.Fragment_Mixed_ReaderPro;
import com.sollario.mustachetest.object.config.AppConfig_Zone;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.infinity.Fragment_Infinity_ReaderTest;
import com.sollario.readersdkv3.V3_Run;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;

import contentserver.ContentServer;

/**
 * Editions: the Saturn pager of the reader's publications with their covers (the encrypted
 * one decrypted), a download with its progress, cancelled, then done, and a tap that opens the
 * reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Fragment_MixedEdition_SaturnTest {

    @After
    public void release() {
        ContentServer.setHeld(false);
    }

    @Test
    public void theSaturnPagerShowsTheCoversAndAnEditionDownloadsOrIsCancelledAndOpens() throws Exception {
        MixedMainActivity main = Mustache_Run.main();
        FragmentActivity paper = Mustache_Run.menu(main, "epaper");
        View root = paper.getWindow().getDecorView();
        assertTrue(AsyncWait.until(() -> shows(root, "Harbour Gazette 12 May 2025") != null));
        assertNotNull(shows(root, "Older editions"));
        assertTrue(AsyncWait.until(() -> V3_Run.imagesShown(root)));

        // a download shows its progress, and the same button cancels it
        ContentServer.setHeld(true);
        Mustache_Run.editionView(root, R.id.editionContent_downloadEditionButton, "Harbour Gazette 13 May 2025").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReaderManager.isDownloadingEdition());
        assertNotNull(shows(root, "0%"));
        Mustache_Run.editionView(root, R.id.editionContent_downloadEditionButton, "Harbour Gazette 13 May 2025").performClick();
        assertFalse(ReaderManager.isDownloadingEdition());

        // downloaded, its button reads it; a tap on its card opens it in the reader
        ContentServer.setHeld(false);
        Mustache_Run.editionView(root, R.id.editionContent_downloadEditionButton, "Harbour Gazette 13 May 2025").performClick();
        // the cancelled download ends meanwhile, and its end leaves the new download's zip alone
        Thread.sleep(1000);
        assertTrue(AsyncWait.until(() -> "Read".equals(((TextView) Mustache_Run.editionView(root, R.id.editionContent_downloadEditionButton, "Harbour Gazette 13 May 2025")
                .findViewById(R.id.editionContent_downloadEditionText)).getText().toString())));
        Mustache_Run.editionView(root, -1, "Harbour Gazette 13 May 2025").performClick();
        FragmentActivity reader = V3_Run.next(paper);
        Fragment shown = reader.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof Fragment_Mixed_ReaderPro);
        assertNotNull(Fragment_Infinity_ReaderTest.await(shown, "1"));
    }

    @Test
    public void theArchivePicksADateAndTheListsAndSupplementsShowTheEditions() throws Exception {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication app = MustacheApplication.getInstance();
        // the archive: a date back to the config's limit, in months, shows that day's edition
        FragmentActivity archive = Mustache_Run.menu(main, "archive");
        View root = archive.getWindow().getDecorView();
        assertTrue(AsyncWait.until(() -> shows(root, "Harbour Gazette 12 May 2025") != null));
        root.findViewById(com.sollario.readersdk.R.id.archive_selector).performClick();
        DatePicker picker = (DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(com.sollario.readersdk.R.id.archive_datePicker);
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.MONTH, -app.mAppConfigRoot.mReader.mArchiveLimit);
        assertEquals(limit.getTimeInMillis(), picker.getMinDate(), 60000);
        picker.updateDate(2025, Calendar.MAY, 13);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AsyncWait.until(() -> shows(root, "Harbour Gazette 12 May 2025") == null && shows(root, "Harbour Gazette 13 May 2025") != null));

        // the supplements: the selected zone's, a page each
        FragmentActivity supplements = Mustache_Run.menu(main, "supplements");
        assertTrue(AsyncWait.until(() -> shows(supplements.getWindow().getDecorView(), "Valley Weekly 8 May 2025") != null));
        // the Vulcan design's supplements, of a zone selected that has two: a page each, the arrows named after their neighbours
        AppConfig_Zone zone = app.mAppConfigRoot.mReader.mZones.get(1);
        zone.mSupplements = new ArrayList<>(app.mAppConfigRoot.mReader.mPublications);
        app.mZoneHelper.saveSelectedZone(zone);
        View vulcan = Mustache_Run.menu(main, "supplementsvulcan").getWindow().getDecorView();
        assertTrue(AsyncWait.until(() -> shows(vulcan, "Valley Weekly 8 May 2025") != null && shows(vulcan, "Harbour Gazette 12 May 2025") != null));
        Button left = vulcan.findViewById(R.id.supplements_leftArrow), right = vulcan.findViewById(R.id.supplements_rightArrow);
        assertFalse(left.isShown());
        assertEquals("Valley Weekly >", right.getText().toString());
        right.performClick();
        assertEquals(1, ((ViewPager) vulcan.findViewById(R.id.supplements_viewPager)).getCurrentItem());
        assertEquals("< The Harbour Gazette", left.getText().toString());
        assertFalse(right.isShown());

        // the lists that the Editions flat plan names: one edition a page, the multi-publication grid, the archive list
        for (String design : new String[]{"Luna", "Vulcan", "Archive_A"}) {
            app.mAppConfigRoot.mFlatPlans.get("Editions").get("Default").mDesignId = design;
            View list = Mustache_Run.menu(main, "epaper").getWindow().getDecorView();
            assertTrue(design, AsyncWait.until(() -> shows(list, "Harbour Gazette 14 May 2025") != null && V3_Run.imagesShown(list)));
        }
    }

    /** The archive shows a day whose editions it fetched before again after a day that had none. */
    @Test
    public void theArchiveShowsAFetchedDayAgainAfterADayWithNone() {
        MixedMainActivity main = Mustache_Run.main();
        View root = Mustache_Run.menu(main, "archive").getWindow().getDecorView();
        assertTrue(AsyncWait.until(() -> shows(root, "Harbour Gazette 12 May 2025") != null));
        for (int day : new int[]{14, 1, 14}) {
            root.findViewById(com.sollario.readersdk.R.id.archive_selector).performClick();
            ((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(com.sollario.readersdk.R.id.archive_datePicker)).updateDate(2025, Calendar.MAY, day);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue("May " + day, AsyncWait.until(() -> day == 1 ? root.findViewById(com.sollario.readersdk.R.id.archive_noResults).isShown()
                    : shows(root, "Harbour Gazette 14 May 2025") != null));
        }
    }

    /**
     * The tablet's supplements, a list: each with its editions; a supplement's cover opens its
     * editions. The Vulcan design's list too, whose edition opens in the reader.
     */
    @Test
    @Config(qualifiers = "xlarge-port")
    public void theTabletListsTheSupplementsWithTheirEditions() throws Exception {
        MixedMainActivity main = Mustache_Run.main();
        FragmentActivity supplements = Mustache_Run.menu(main, "supplements");
        View root = supplements.getWindow().getDecorView();
        assertTrue(AsyncWait.until(() -> shows(root, "Valley Weekly 8 May 2025") != null && V3_Run.imagesShown(root)));
        root.findViewById(R.id.supplement_leaderImage).performClick();
        ViewPager pager = V3_Run.next(supplements).findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());

        FragmentActivity vulcan = Mustache_Run.menu(main, "supplementsvulcan");
        View list = vulcan.getWindow().getDecorView();
        assertTrue(AsyncWait.until(() -> shows(list, "Valley Weekly 8 May 2025") != null && V3_Run.imagesShown(list)));
        Mustache_Run.editionView(list, -1, "Valley Weekly 8 May 2025").performClick();
        Fragment shown = Mustache_Run.holder(vulcan);
        assertTrue(shown instanceof Fragment_Mixed_ReaderPro);
        assertNotNull(Fragment_Infinity_ReaderTest.await(shown, "1"));
    }
}
