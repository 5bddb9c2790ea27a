/*
 * Plain holder for a parsed tracking configuration: ids, events keyed by name, custom dimensions.
 */
package com.sollario.tracking.object;

import java.util.HashMap;

public class CoreTrackConfig
{
    public String mAppID, mTrackingID, mProfileID;
    public HashMap<String, CoreTrackEvent> mEventList;
    public HashMap<String, String> mCustomDimensions;

    public CoreTrackConfig() {}
}
