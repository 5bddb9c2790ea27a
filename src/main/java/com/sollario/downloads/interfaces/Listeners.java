package com.sollario.downloads.interfaces;

import com.android.volley.Cache;
import com.sollario.downloads.components.DownloadErrorHolder.DownloadError;

public class Listeners {

    public interface NetworkListener {
        void networkSlow(boolean isSlow);

        /**
         * Only NetworkHandler.setIsConnected reports this; a listener that watches the speed alone
         * need not take it.
         */
        default void networkIsConnected(boolean isConnected) {
        }
    }

    public interface DownloadListener {
        /**
         * wasFromDisk is true when the entry came from the permanent cache rather than the network.
         */
        void onSuccess(String url, boolean wasFromDisk, Cache.Entry entry);

        void onFailure(String url, DownloadError error);

        void onAddedToDownloadQueue();
    }

    public interface CacheListener {
        void cacheEntry(Cache.Entry entry, String url);
    }
}
