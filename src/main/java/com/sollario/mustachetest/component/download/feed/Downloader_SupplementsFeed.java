/*
 * Delivers the raw response text, unparsed, to a string listener. A non-empty response marks the
 * download as ok, then goes to a Listener_String or else reports failure to any other listener. A
 * null or empty response always reports failure.
 */
package com.sollario.mustachetest.component.download.feed;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.mustachetest.component.Listeners;

public class Downloader_SupplementsFeed extends Downloader_Feed {

    protected void setFeedUrl() {
    }

    @Override
    protected void parseResult(String response) {
        try{
            if(!TextUtils.isEmpty(response)){
                // Runs before the listener type is checked, so a non-string listener sees the
                // download marked ok and is also told it failed.
                downloadWasOk();
                if(downloadListener instanceof Listeners.Listener_String){
                    ((Listeners.Listener_String)downloadListener).downloadComplete(response);
                }else{
                    downloadListener.downloadFailed();
                }
            }else{
                downloadListener.downloadFailed();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
