/*
 * Opens the first cover and waits for the link loader to add annotations to page 1. It checks the
 * square's fill and border colours, read as raw COS arrays through PDFBox, then taps the link's
 * centre and expects a VIEW intent for its URL. annots turns the checked PDFNetException into an
 * unchecked one so the count can be read inside a polling lambda.
 */
package com.sollario.readersdkv3.activities.sections.reader.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.Page;
import com.sollario.httputils.AsyncWait;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.activities.sections.reader.V3_PDFViewCtrl;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;

import org.apache.pdfbox.cos.COSArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The edition's hotspot links are added to its pages, and a tap on one opens its URL. */
@RunWith(RobolectricTestRunner.class)
public class PS_LinkLoaderTest {

    @Test
    public void pageLinkIsPaintedInItsColourAndATapOpensIt() throws Exception {
        V3_TabActivity tabs = V3_Run.tabs();
        V3_PDFViewCtrl view = V3_Run.cover(tabs, 0);
        Page page = view.getDoc().getPage(1);
        // Page 1 should end with two annotations, the painted square and the link over it; they
        // are added after the page opens, so the count is polled.
        assertTrue(AsyncWait.until(() -> annots(page) == 2));

        // Page 1's link: a rectangle at x 8, y 70, w 40, h 10 (% of the page), colour 0066cc and
        // border 003366, then the link over it; useRedLinks is NO
        Annot square = page.getAnnot(0);
        // Each hex byte is divided by 255: 00, 66 and cc give 0, 0.4 and 0.8 for the fill (IC),
        // while 00, 33 and 66 give 0, 0.2 and 0.4 for the border (C).
        assertArrayEquals(new float[] {0f, 0.4f, 0.8f}, colour(square, "IC"), 0.001f);
        assertArrayEquals(new float[] {0f, 0.2f, 0.4f}, colour(square, "C"), 0.001f);

        // The tap point is the rectangle's centre: x is 8 + 40/2 = 28% and y is 70 + 10/2 = 75% of
        // the canvas, converted to screen coordinates for the touch events.
        double[] at = view.convCanvasPtToScreenPt(view.getCanvasWidth() * 0.28, view.getCanvasHeight() * 0.75);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) at[0], (float) at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) at[0], (float) at[1], 0));
        // The intent is started only once the tap has been handled, so the application's started
        // activities are polled before one is taken.
        AsyncWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.harbourgazette.example/regatta", opened.getDataString());
    }

    private static int annots(Page page) {
        try {
            return page.getNumAnnots();
        } catch (PDFNetException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the annotation's own dictionary entry for key, IC or C here, and casts it to a COS
     * array of floats.
     */
    private static float[] colour(Annot annot, String key) throws PDFNetException {
        return ((COSArray) annot.getSDFObj().findObj(key).getCOSObject()).toFloatArray();
    }
}
