/*
 * Stand-in for the AT Internet SDK's com.atinternet.tracker.ATInternet (no registry serves it):
 * the app's one default tracker. Only what this project's code uses.
 */
package com.atinternet.tracker;

public class ATInternet {
    private static ATInternet sInstance;

    private final Tracker mDefaultTracker = new Tracker();

    public static synchronized ATInternet getInstance() {
        if (sInstance == null) {
            sInstance = new ATInternet();
        }
        return sInstance;
    }

    public Tracker getDefaultTracker() {
        return mDefaultTracker;
    }
}
