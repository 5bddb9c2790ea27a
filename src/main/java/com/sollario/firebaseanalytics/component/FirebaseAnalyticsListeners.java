/*
 * Extends the generic feed download listener with a callback that receives the parsed Firebase
 * config on success.
 */
package com.sollario.firebaseanalytics.component;

import com.sollario.feeds.component.Listeners;
import com.sollario.firebaseanalytics.object.Config_FirebaseAnalytics;

public class FirebaseAnalyticsListeners {
    public interface Listener_FirebaseAnalytics extends Listeners.Listener_FeedDownloads {
        void downloadComplete(Config_FirebaseAnalytics config);
    }
}
