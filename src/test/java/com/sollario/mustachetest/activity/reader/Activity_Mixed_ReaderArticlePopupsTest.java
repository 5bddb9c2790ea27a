/*
 * Opens an edition in the reader through Fragment_Mixed_ReaderProTest.read, opens its article
 * pop-ups from the reader's menu and works the pop-ups toolbar: share, text size, print and read
 * aloud. It then pages on to bring up the interstitial. The PrintManager shadow replaces the
 * platform print call so that the job's name is kept in a static field the test polls. The web
 * view's page-finished callback is called by hand to let the print start. The second test builds
 * the pop-ups activity itself from the started intent and keeps its controller to drive pause and
 * resume.
 */
package com.sollario.mustachetest.activity.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_Mixed_PopoverItem;
import com.sollario.mustachetest.fragment.reader.Fragment_Mixed_ReaderPro;
import com.sollario.mustachetest.fragment.reader.Fragment_Mixed_ReaderProTest;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_ReaderPopover;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The reader's article pop-ups: the edition's articles from the page shown, shared, their
 * text size stepped within -3..+3 and kept, printed, read aloud, and an interstitial every mFreq
 * articles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = Activity_Mixed_ReaderArticlePopupsTest.PrintService.class)
public class Activity_Mixed_ReaderArticlePopupsTest {

    /** The platform's print service, which Robolectric's device lacks: it keeps the job's name. */
    @Implements(PrintManager.class)
    public static class PrintService {
        /**
         * It is static so the test can poll it, and it stays null until the print call arrives.
         */
        static String printed;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            printed = name;
            // No job is returned; the test needs only the name.
            return null;
        }
    }

    @Test
    public void theArticlesShareStepTheirTextPrintSpeakAndShowTheInterstitial() throws Exception {
        Fragment_Mixed_ReaderPro reader = Fragment_Mixed_ReaderProTest.read(Mustache_Run.main(), "Harbour Gazette 14 May 2025", "1");
        // the articles are there once the edition's pop-ups list is in
        assertTrue(AsyncWait.until(() -> shadowOf(reader.getActivity()).clickMenuItem(R.id.action_articles) && shadowOf(reader.getActivity()).peekNextStartedActivity() != null));
        Activity_Mixed_ReaderArticlePopups popups = V3_Run.next(reader.getActivity());
        Fragment_Mixed_ReaderPopover articles = (Fragment_Mixed_ReaderPopover) popups.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The first pop-up's page must have loaded before its headline and the toolbar actions are
        // used.
        assertTrue(AsyncWait.until(() -> articles.getCurrentPopover() != null && ((Fragment_Mixed_PopoverItem) articles.mPagerAdapter.registeredFragments.get(0)).isLoaded));
        assertEquals("Tall ships return for the summer regatta", articles.getCurrentPopover().headline);

        popups.findViewById(R.id.toolbar_share).performClick();
        // The share intent sits inside the chooser as EXTRA_INTENT.
        Intent share = shadowOf(popups).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.harbourgazette.example/regatta"));

        // the text size steps up to +3, down to -3, and is kept
        for (int i = 0; i < 4; i++) {
            // Four ups from 0 would reach 4, which is held at 3.
            popups.findViewById(R.id.toolbar_textsize_up).performClick();
        }
        assertEquals(3, popups.getSharedPreferences("userPreferences", Context.MODE_PRIVATE).getInt("articlePopupTextSizeStep", 0));
        for (int i = 0; i < 7; i++) {
            // Seven downs from 3 would reach -4, which is held at -3.
            popups.findViewById(R.id.toolbar_textsize_down).performClick();
        }
        assertEquals(-3, popups.getSharedPreferences("userPreferences", Context.MODE_PRIVATE).getInt("articlePopupTextSizeStep", 0));

        popups.findViewById(R.id.toolbar_print).performClick();
        // the print job starts once its page has loaded, which Robolectric's web views do not report
        assertTrue(AsyncWait.until(() -> popups.mWebView != null));
        // The callback is called with a null URL; only the call itself is needed here.
        shadowOf(popups.mWebView).getWebViewClient().onPageFinished(popups.mWebView, null);
        assertTrue(AsyncWait.until(() -> PrintService.printed != null));
        popups.findViewById(R.id.toolbar_texttospeech).performClick();
        // Reading aloud speaks the current article's headline, as recorded by Robolectric's
        // text-to-speech shadow.
        assertEquals("Tall ships return for the summer regatta", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // the third article (mFreq 2) brings the interstitial
        ViewPager pager = articles.getView().findViewById(com.sollario.readersdk.R.id.popover_pager);
        // The pages are moved to one at a time, so each change is seen as the reading of another
        // article.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        View interstitial = popups.findViewById(R.id.popups_interstitial_container);
        // The interstitial can show after the page change, so the check waits for the container to
        // leave GONE.
        assertTrue(AsyncWait.until(() -> interstitial.getVisibility() != View.GONE));
    }

    /** Back in the foreground (paused, then resumed), the pop-ups still read the article aloud. */
    @Test
    public void theArticleIsReadAloudAfterThePopupsPauseAndResume() throws Exception {
        Fragment_Mixed_ReaderPro reader = Fragment_Mixed_ReaderProTest.read(Mustache_Run.main(), "Harbour Gazette 14 May 2025", "1");
        assertTrue(AsyncWait.until(() -> shadowOf(reader.getActivity()).clickMenuItem(R.id.action_articles) && shadowOf(reader.getActivity()).peekNextStartedActivity() != null));
        // The pop-ups are built from the reader's started intent with the controller kept, because
        // pause and resume are driven through it.
        ActivityController<Activity_Mixed_ReaderArticlePopups> controller = Robolectric.buildActivity(Activity_Mixed_ReaderArticlePopups.class, shadowOf(reader.getActivity()).getNextStartedActivity()).setup();
        Activity_Mixed_ReaderArticlePopups popups = controller.get();
        Fragment_Mixed_ReaderPopover articles = (Fragment_Mixed_ReaderPopover) popups.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(AsyncWait.until(() -> articles.getCurrentPopover() != null));

        // Pausing and resuming the activity must leave the speech engine usable.
        controller.pause().resume();
        popups.findViewById(R.id.toolbar_texttospeech).performClick();
        assertEquals("Tall ships return for the summer regatta", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
