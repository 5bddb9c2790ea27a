/*
 * Stand-in for the AT Internet SDK's offline hits of a tracker (see Tracker). Only what this
 * project's code uses.
 */
package com.atinternet.tracker;

public class Offline {
    private final Tracker mTracker;

    Offline(Tracker tracker) {
        mTracker = tracker;
    }

    public int count() {
        return mTracker.mOffline.size();
    }

    public void dispatch() {
        mTracker.dispatch();
    }
}
