/*
 * A ViewPager that treats IllegalArgumentException from the base touch handling as a consumed
 * event, and that reports a V3_PDFViewCtrl child as unable to scroll when its canvas origin sits
 * near the screen's left edge during a rightward drag.
 */
package com.sollario.readersdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sollario.readersdkv3.activities.sections.reader.V3_PDFViewCtrl;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex){
            // Returning true drops the failing event as handled instead of letting the exception
            // reach the view system.
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try{
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex){
            return true;
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        try {
            if (v instanceof V3_PDFViewCtrl) {
                v.getRight();
                int vC = ((V3_PDFViewCtrl) v).getViewCanvasWidth();
                double[] xy = ((V3_PDFViewCtrl) v).convCanvasPtToScreenPt(0, 0);
                // Threshold is 3% of the canvas width: a 1000-pixel canvas gives 30, so an origin
                // at screen x 12 counts as near the edge.
                double dynamicValue = vC * 0.03d;

                // Let the pdf view handle the swipe while its left edge is near the screen edge
                if (xy[0] > -dynamicValue && xy[0] < dynamicValue && -dx < 0) {
                    // Only when dx is positive; false tells the pager the child cannot scroll, so
                    // the pager keeps the drag for paging.
                    return false;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

}
