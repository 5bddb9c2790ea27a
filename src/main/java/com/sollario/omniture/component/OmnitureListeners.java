package com.sollario.omniture.component;

import com.sollario.feeds.component.Listeners;
import com.sollario.omniture.objectified.OmnitureProConfig;

/**
 * A class containing the various listeners used by the classes contained within this package
 */
public class OmnitureListeners
{
    /**
     * Adds the success callback; the downloadFailed callback comes from the inherited
     * feed-download listener.
     */
    public interface Listener_Omniture extends Listeners.Listener_FeedDownloads {
        void downloadComplete(OmnitureProConfig config);
    }
}
