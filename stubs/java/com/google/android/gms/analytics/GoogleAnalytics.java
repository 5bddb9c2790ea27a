/*
 * Stand-in for Google Analytics v4's com.google.android.gms.analytics.GoogleAnalytics (its
 * implementation, play-services-analytics-impl, is not served by the registry): the one instance
 * of the app, which makes trackers. Hits are not dispatched anywhere; each tracker keeps the hits
 * it is sent. Only what this project's code uses.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger();
    /** Seconds between dispatches, as last set. */
    public int mLocalDispatchPeriod;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void setLocalDispatchPeriod(int seconds) {
        mLocalDispatchPeriod = seconds;
    }

    public Logger getLogger() {
        return mLogger;
    }
}
