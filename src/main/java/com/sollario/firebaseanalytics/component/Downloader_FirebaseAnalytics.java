/*
 * Turns a downloaded feed body into a Firebase config and reports the result to the listener, but
 * only when the listener implements the Firebase-specific interface; any other listener type gets
 * no callback.
 */
package com.sollario.firebaseanalytics.component;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.firebaseanalytics.object.Config_FirebaseAnalytics;

public class Downloader_FirebaseAnalytics extends Downloader_Feed {

    @Override
    protected void parseResult(String result) {
        try{
            if(downloadListener instanceof FirebaseAnalyticsListeners.Listener_FirebaseAnalytics){
                // An empty body or a null parse reports downloadFailed; only on success does
                // downloadWasOk run, and it runs before downloadComplete.
                FirebaseAnalyticsListeners.Listener_FirebaseAnalytics listener = ((FirebaseAnalyticsListeners.Listener_FirebaseAnalytics)downloadListener);

                // Check if result is not empty
                if(!TextUtils.isEmpty(result)){
                    // Parse result
                    Config_FirebaseAnalytics config = (new Parser_FirebaseAnalytics()).parseConfig(result);

                    // Check if returned config was parsed
                    if(config != null){

                        // Notify there is a new copy
                        downloadWasOk();

                        // Complete download
                        listener.downloadComplete(config);
                    }else {
                        // Return a failure
                        listener.downloadFailed();
                    }
                }else{
                    // Return a failure
                    listener.downloadFailed();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            // An exception here, including one thrown from a listener callback, falls back to the
            // base class's cached copy.
            giveCachedCopy();
        }
    }

    /**
     * Empty override: no URL is set here; the URL is assigned only in
     * FirebaseTrackingSystem.getDownloader.
     */
    @Override
    protected void setFeedUrl() {
    }

}
