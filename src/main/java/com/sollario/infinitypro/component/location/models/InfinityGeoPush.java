package com.sollario.infinitypro.component.location.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A geo push as GeoFenceParser reads it: its text and dates, its rich content, and its fences by
 * id (none for a push that goes out at once). Saved in fences.bodge and, once notified, in the
 * inbox's push_objects.bodge.
 */
public class InfinityGeoPush implements Serializable {
    public String mPushId;
    public String mStartDate;
    public String mEndDate;
    public String mPushText;
    public RichContent mRichContent;
    public HashMap<String, SimpleGeofence> mFences;
}
