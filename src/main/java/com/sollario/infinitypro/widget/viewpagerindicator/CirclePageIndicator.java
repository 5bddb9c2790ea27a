/*
 * Draws a centred row of circles, one for each page of the adapter of the attached ViewPager,
 * filling the current page's circle and outlining the others. Nothing shows until setViewPager is
 * called, and its page listener redraws the row on each page change.
 */
package com.sollario.infinitypro.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles under a pager, one for each page, the current one filled.
 */
public class CirclePageIndicator extends View {
    protected final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ViewPager mViewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setColor(Color.GRAY);
        // The 2 is in dp, scaled to pixels: density 3 gives a 6px stroke.
        mStroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mFill.setColor(Color.DKGRAY);
    }

    public void setFillColor(int color) {
        mFill.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pager or adapter yet, nothing is drawn.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // Diameter is half the view height, and centres sit three radii apart. With height 40,
        // width 200 and 3 pages, the radius is 10, the step is 30, and x starts at (200-60)/2=70,
        // so the centres are 70, 100 and 130.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++, x += step) {
            canvas.drawCircle(x, getHeight() / 2f, radius, i == mViewPager.getCurrentItem() ? mFill : mStroke);
        }
    }
}
