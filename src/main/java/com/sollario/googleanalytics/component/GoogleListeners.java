/*
 * Download listener variant whose completion callback carries a parsed Google Analytics
 * configuration.
 */
package com.sollario.googleanalytics.component;

import com.sollario.feeds.component.Listeners;
import com.sollario.googleanalytics.object.GAnalyticsConfig;

public class GoogleListeners {

    public interface Listener_GoogleAnalytics extends Listeners.Listener_FeedDownloads {
        void downloadComplete(GAnalyticsConfig config);
    }

}
