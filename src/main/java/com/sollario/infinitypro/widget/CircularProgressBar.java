/*
 * Draws a stroked ring whose arc length follows progress out of max. Each setter stores its value
 * and calls invalidate, so onDraw repaints with it. Colour and stroke width live on the shared
 * Paint.
 */
package com.sollario.infinitypro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max; with
 * setShowRemaining the ring shows what is still to come instead.
 */
public class CircularProgressBar extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mBounds = new RectF();
    protected int mMax = 100;
    protected int mProgress;
    protected boolean mShowRemaining;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowRemaining(boolean showRemaining) {
        mShowRemaining = showRemaining;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the ring
        // inside the view. For example, a 10 px stroke on a 100 px view gives bounds from 5 to 95.
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Progress above max is clamped, and a max of 0 or below draws nothing instead of dividing
        // by zero. For example, max 100 with progress 25 gives a 90 degree sweep. The remaining
        // mode then draws 270 degrees starting at 0, the three o'clock position.
        float sweep = mMax > 0 ? 360f * Math.min(mProgress, mMax) / mMax : 0;
        if (mShowRemaining) {
            canvas.drawArc(mBounds, -90 + sweep, 360 - sweep, false, mPaint);
        } else {
            canvas.drawArc(mBounds, -90, sweep, false, mPaint);
        }
    }
}
