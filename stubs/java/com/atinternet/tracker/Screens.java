/*
 * Stand-in for the AT Internet SDK's screens of a tracker (see Tracker). Only what this project's
 * code uses.
 */
package com.atinternet.tracker;

public class Screens {
    private final Tracker mTracker;

    Screens(Tracker tracker) {
        mTracker = tracker;
    }

    public Screen add(String name) {
        return new Screen(mTracker, name);
    }
}
