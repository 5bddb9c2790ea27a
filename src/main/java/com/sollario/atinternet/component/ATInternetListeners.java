package com.sollario.atinternet.component;

import com.sollario.feeds.component.Listeners;
import com.sollario.tracking.object.CoreTrackConfig;

public class ATInternetListeners {
    /**
     * Narrows the feed listener so the downloader can pass on a config it has already parsed.
     */
    public interface Listener_ATInternetTracking extends Listeners.Listener_FeedDownloads {
        /**
         * This is called when the Downloader_Feed has successfully downloaded
         * @param config parsed config into ATInternetConfig
         */
        public void downloadComplete(CoreTrackConfig config);
    }
}
