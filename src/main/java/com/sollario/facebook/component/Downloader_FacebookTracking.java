/*
 * Downloads the Facebook tracking config feed and turns the response body into a CoreTrackConfig
 * for a Listener_FacebookTracking.
 */
package com.sollario.facebook.component;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.tracking.object.CoreTrackConfig;

public class Downloader_FacebookTracking extends Downloader_Feed {
	
	@Override
	protected void setFeedUrl() {
		try {
			TextUtils.isEmpty(mFeedUrl);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only a Listener_FacebookTracking is notified. An empty body or a null parse reports
	 * downloadFailed. On success, downloadWasOk records the fetch before the config is handed
	 * over. An exception falls back to the cached copy.
	 */
	@Override
	protected void parseResult(String jsonResult) {
		try {
			if(downloadListener instanceof FacebookListeners.Listener_FacebookTracking){
				FacebookListeners.Listener_FacebookTracking trackListener = (FacebookListeners.Listener_FacebookTracking)downloadListener;

				if(!TextUtils.isEmpty(jsonResult)){	
					Parser_FacebookTracking parser = new Parser_FacebookTracking();
					CoreTrackConfig config = parser.parseConfig(jsonResult);
					if(config != null){
						downloadWasOk();
						trackListener.downloadComplete(config);
					} else{
						trackListener.downloadFailed();
					}
				} else{
					trackListener.downloadFailed();
				}  
			}
		} catch(Exception e){
			e.printStackTrace();
			giveCachedCopy();
		}
	}
}
