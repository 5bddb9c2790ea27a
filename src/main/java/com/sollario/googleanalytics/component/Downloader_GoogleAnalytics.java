/*
 * Downloads Google Analytics configuration, parses it with GAnalyticsTrackingParser and reports
 * the result to a Listener_GoogleAnalytics.
 */
package com.sollario.googleanalytics.component;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.googleanalytics.object.GAnalyticsConfig;

public class Downloader_GoogleAnalytics extends Downloader_Feed {

    @Override
    protected void setFeedUrl() {}

    @Override
    protected void parseResult(String result) {
        try{
            // Listeners of any other type get no callback at all.
            if(downloadListener instanceof GoogleListeners.Listener_GoogleAnalytics){
                GoogleListeners.Listener_GoogleAnalytics listener = (GoogleListeners.Listener_GoogleAnalytics)downloadListener;
                if(!TextUtils.isEmpty(result)){
                    GAnalyticsConfig mConfig = new GAnalyticsTrackingParser().parseConfig(result);
                    // The download is marked as good before the listener is told, and only when
                    // parsing produced a config.
                    if(mConfig != null){ downloadWasOk();
                        listener.downloadComplete(mConfig);
                    }else{
                        listener.downloadFailed();
                    }
                }else{
                    listener.downloadFailed();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // If parsing or a callback throws, the downloader falls back to giveCachedCopy instead
            // of reporting failure.
            giveCachedCopy();
        }
    }
}
