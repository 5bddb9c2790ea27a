/*
 * Adds a typed success callback, carrying the parsed config, to the generic feed-download
 * listener.
 */
package com.sollario.tealium.component;

import com.sollario.feeds.component.Listeners;
import com.sollario.tealium.object.TealiumProConfig;

public class TealiumListeners {

    public interface Listener_Tealium extends Listeners.Listener_FeedDownloads {
        void downloadComplete(TealiumProConfig config);
    }
}
