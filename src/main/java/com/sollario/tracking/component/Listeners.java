/*
 * Callbacks: ready() signals that a tracking system is ready, and Listener_CoreTracking adds
 * delivery of a parsed CoreTrackConfig to feed download callbacks.
 */
package com.sollario.tracking.component;

import com.sollario.tracking.object.CoreTrackConfig;

public class Listeners {

    public interface Listener_TrackingSystem {
        void ready();
    }

    public interface Listener_CoreTracking extends com.sollario.feeds.component.Listeners.Listener_FeedDownloads {
        void downloadComplete(CoreTrackConfig config);
    }
}
