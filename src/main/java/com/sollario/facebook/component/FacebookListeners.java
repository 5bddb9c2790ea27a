/*
 * Extends the generic feed download listener with a typed success callback that carries the parsed
 * config.
 */
package com.sollario.facebook.component;

import com.sollario.feeds.component.Listeners;
import com.sollario.tracking.object.CoreTrackConfig;

public class FacebookListeners {
    public interface Listener_FacebookTracking extends Listeners.Listener_FeedDownloads {
        public void downloadComplete(CoreTrackConfig trackConfig);
    }
}
