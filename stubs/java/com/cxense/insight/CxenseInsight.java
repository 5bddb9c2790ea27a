/*
 * Stand-in for the Cxense Insight SDK's com.cxense.insight.CxenseInsight (no registry serves this
 * API): it makes a tracker for a site. Nothing is sent anywhere; each tracker keeps what it is
 * sent. Only what this project's code uses.
 */
package com.cxense.insight;

import android.content.Context;

public class CxenseInsight {

    public static void init(Context context) {
    }

    public static Tracker newTracker(String siteId) {
        return new Tracker(siteId);
    }
}
