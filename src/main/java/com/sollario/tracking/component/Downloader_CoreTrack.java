/*
 * Turns a downloaded feed body into a CoreTrackConfig with CoreTrackParser and reports through the
 * download listener. It does so only when that listener is a Listener_CoreTracking; other listener
 * types get no callback. Empty text or a failed parse calls downloadFailed.
 */
package com.sollario.tracking.component;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.tracking.object.CoreTrackConfig;

public class Downloader_CoreTrack extends Downloader_Feed {

    @Override
    protected void setFeedUrl() {}

    @Override
    protected void parseResult(String result) {
        try{
            if(downloadListener instanceof Listeners.Listener_CoreTracking) {
                Listeners.Listener_CoreTracking coreListener = (Listeners.Listener_CoreTracking)downloadListener;
                if (!TextUtils.isEmpty(result)) {
                    CoreTrackConfig config = new CoreTrackParser().parseConfig(result);
                    if(config != null){
                        downloadWasOk();
                        coreListener.downloadComplete(config);
                    }
                    else{
                        coreListener.downloadFailed();
                    }
                } else {
                    coreListener.downloadFailed();
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            // Only exceptions thrown inside this block reach giveCachedCopy; a null parse result
            // goes to downloadFailed instead.
            giveCachedCopy();
        }
    }
}
