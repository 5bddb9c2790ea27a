/*
 * Calls onHide once the user has scrolled down past a density-scaled threshold while controls are
 * visible, and onShow after scrolling up past it while they are hidden. Each toggle resets the
 * accumulated distance.
 */
package com.sollario.infinitypro.component;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 100;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    private double mScreenDensity = 1.0;

    public HidingScrollListener(double screenDensity) {
        mScreenDensity = screenDensity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        try {
            // Example: with density 2.0 the threshold is 200 px. The check runs before the current
            // dy is added, so the toggle fires on the scroll event after the distance has been
            // crossed.
            if (scrolledDistance > (mScreenDensity * HIDE_THRESHOLD) && controlsVisible) {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -(mScreenDensity * HIDE_THRESHOLD) && !controlsVisible) {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // Only movement toward a toggle accumulates. Scrolling the opposite way is ignored
            // rather than subtracted.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public abstract void onHide();

    public abstract void onShow();

}
