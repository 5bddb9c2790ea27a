/*
 * Plain container for Firebase Analytics settings: events keyed by string, plus custom dimension
 * string pairs.
 */
package com.sollario.firebaseanalytics.object;

import java.util.HashMap;

public class Config_FirebaseAnalytics {

    public HashMap<String, FirebaseEvent> mEvents;
    public HashMap<String, String> mCustomDimensions;

}
