package com.sollario.googleanalytics.object;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * The Google Analytics config, as GAnalyticsTrackingParser reads it; the custom dimensions are
 * keyed by their index.
 */
public class GAnalyticsConfig
{
    public String mAppID, mTrackingID, mProfileID;
    public HashMap<String, GAnalyticsEvents> mEventList;
    public SparseArray<String> mCustomDimensions;
}
