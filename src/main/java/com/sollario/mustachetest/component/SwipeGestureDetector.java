/*
 * Turns fling and single-tap gestures into swipeLeft, swipeRight and tapped calls on an optional
 * Listener_Swipe. A fling counts only when it is mostly horizontal, long enough and fast enough.
 */
package com.sollario.mustachetest.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener{
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MIN_GRADIENT = 1;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    public Listeners.Listener_Swipe mListener;

    public SwipeGestureDetector() {

    }

    public SwipeGestureDetector(Listeners.Listener_Swipe listener) {
        mListener = listener;
    }

    /**
     * Horizontal over vertical travel: 200 across by 100 down gives 2 and continues, while 50 by
     * 100 gives 0.5 and returns false. Zero vertical travel gives Infinity and passes.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Ignore flings that move more vertically than horizontally
        if (Math.abs((e1.getX() - e2.getX()) / (e1.getY() - e2.getY()))  <  SWIPE_MIN_GRADIENT)
            return false;

        // A move from x 300 to x 100 gives 200, above 120, and fires swipeRight only if horizontal
        // speed also exceeds 100.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            // Right to left swipe
            if (mListener != null) {
                mListener.swipeRight();
            }
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            // Left to right swipe
            if (mListener != null) {
                mListener.swipeLeft();
            }
        }
        // The base class returns false, so the fling stays unconsumed even after notifying the
        // listener.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Single tap occurred, notify listener
        if (mListener != null) {
            mListener.tapped();
        }
        return super.onSingleTapConfirmed(e);
    }
}
