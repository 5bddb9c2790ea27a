package com.sollario.atinternet.component;

import android.text.TextUtils;

import com.sollario.atinternet.object.ATInternetConfig;
import com.sollario.feeds.Downloader_Feed;

public class Downloader_ATInternet extends Downloader_Feed {

    //***********************************************************
    //     Methods
    //***********************************************************

    /**
     * The URL is set by the tracking system class, nothing is built here
     */
    @Override
    protected void setFeedUrl() {
        // Nothing is built here; ATInternetTracking.getDownloader sets mFeedUrl directly.
        try {
            TextUtils.isEmpty(this.mFeedUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the downloaded string into an ATInternetConfig and passes it to the listener
     * @param jsonResult json String that was downloaded
     */
    @Override
    protected void parseResult(String jsonResult) {
        try {
            // Only this listener type gets any callback; with any other listener the result is
            // dropped silently.
            if (downloadListener instanceof ATInternetListeners.Listener_ATInternetTracking) {
                ATInternetListeners.Listener_ATInternetTracking listener = (ATInternetListeners.Listener_ATInternetTracking) downloadListener;
                if (!TextUtils.isEmpty(jsonResult)) {
                    //Parse into ATInternetConfig using the passed in JSON String
                    Parser_ATInternet parser = new Parser_ATInternet();
                    ATInternetConfig config = parser.parseConfig(jsonResult);
                    if (config != null) {
                        // The download is marked ok only after a successful parse, and before the
                        // listener runs.
                        downloadWasOk();
                        listener.downloadComplete(config);
                    } else {
                        // JSON that is not empty but cannot be parsed is reported as a failure,
                        // the same as an empty download.
                        listener.downloadFailed();
                    }
                } else {
                    //failed downloads
                    listener.downloadFailed();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception thrown while parsing or in the listener falls back to the cached copy.
            giveCachedCopy();
        }
    }
}
