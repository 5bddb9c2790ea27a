/*
 * Sends configured analytics events through the shared SpringMobileHelper. A CoreTrackConfig
 * arrives either by parsing a local string or through the listener handed to the
 * Downloader_CoreTrack download. Both paths store it in mConfig and call loadConfigComplete, which
 * tells mTrackingListener it is ready. trackEvent and trackState look up the event name in the
 * config, fill placeholders into the event's category, action and label, and commit them as one
 * value. Until a config is stored, or if the helper could not be created, tracking calls do
 * nothing, and every exception is printed rather than passed to the caller.
 */
package com.sollario.spring;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.feeds.component.Listeners;
import com.sollario.tracking.component.CoreTrackParser;
import com.sollario.tracking.component.Downloader_CoreTrack;
import com.sollario.tracking.component.TrackingSystem;
import com.sollario.tracking.object.CoreTrackConfig;
import com.sollario.tracking.object.CoreTrackEvent;
import com.sollario.utilities.Consts;

import java.util.HashMap;
import java.util.Map;

public class SpringTrackingSystem extends TrackingSystem {

	protected SpringMobileHelper		mSpringHelper;
	protected CoreTrackConfig mConfig;

	public SpringTrackingSystem(Application application, String key, String secret) {
		super(application);

		try{
			// initInstance returns the existing helper if one was already made, so key and secret
			// only matter for the first tracking system created.
			mSpringHelper = SpringMobileHelper.initInstance(key,secret, mApplication);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void loadLocalConfig(String config) {
		try{
			CoreTrackConfig parsedConfig = new CoreTrackParser().parseConfig(config);
			// A null parse result is reported through loadConfigFailed and leaves any earlier
			// mConfig in place.
			if (parsedConfig != null) {
				mConfig = parsedConfig;
				loadConfigComplete();
			} else {
				loadConfigFailed();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void loadConfigComplete() {
		try{
			if (Consts.isDebug)
				Log.i(TAG, getClass().getSimpleName() + " config ready");

			if (mTrackingListener != null) {
				mTrackingListener.ready();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public Downloader_Feed getDownloader(){

		Downloader_Feed downloader = 
				new Downloader_CoreTrack();

		// An empty or null mFeedUrl leaves the downloader's own URL untouched.
		if(!TextUtils.isEmpty(this.mFeedUrl)){
			downloader.mFeedUrl = this.mFeedUrl;	
		}

		return downloader;
	}

	@Override
	public Listeners.Listener_FeedDownloads getDownloadListener() {
		return new com.sollario.tracking.component.Listeners.Listener_CoreTracking(){

			@Override
			public void downloadComplete(CoreTrackConfig coreTrackConfig) {
				// Each successful download replaces the current config, so later tracking calls
				// use the new event list.
				SpringTrackingSystem.this.mConfig = coreTrackConfig;
				SpringTrackingSystem.this.loadConfigComplete();
			}

			@Override
			public void downloadFailed() {
				SpringTrackingSystem.this.loadConfigFailed();
			}

		};
	}

	@Override
	public void trackEvent(Activity activity, String theEvent, HashMap<String, String> placeHolders) {

		try{
			if (mSpringHelper != null) {
				if(mConfig != null){

					if(mConfig.mEventList != null && mConfig.mEventList.size() > 0){
						CoreTrackEvent event = mConfig.mEventList.get(theEvent);
						// Events missing from the config, or with mEnabled false, are dropped
						// silently.
						if(event != null && event.mEnabled){
							String category = event.mCategory;
							String action = event.mAction;
							String label = event.mLabel;

							if(placeHolders != null && placeHolders != null && placeHolders.size() > 0){
								// Every placeholder key found is replaced in all three fields. For
								// example, with category "Page PAGE" and the entry PAGE=5, the
								// category becomes "Page 5". Replacements run in HashMap iteration
								// order, so a value that contains another key may itself be
								// replaced.
								for(Map.Entry<String, String> item: placeHolders.entrySet()){
									if(!TextUtils.isEmpty(category) && category.contains(item.getKey())){
										category = category.replace(item.getKey(), item.getValue());
									}
									
									if(!TextUtils.isEmpty(action) && action.contains(item.getKey())){
										action = action.replace(item.getKey(), item.getValue());}
									
									if(!TextUtils.isEmpty(label) && label.contains(item.getKey())){
										label = label.replace(item.getKey(), item.getValue());
									}
									
									
								}
							}

							// Both category and action must be non-empty, but label is not
							// checked, so a null label is sent as the text null, as in
							// Reader/Open/null.
							if(action != null && !TextUtils.isEmpty(action) && category != null && !TextUtils.isEmpty(category)){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("ac", category+"/"+action+"/"+label);
								mSpringHelper.spring.commit(map);
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void trackState(Activity activity, String theEvent, HashMap<String, String> placeHolders) {
		try{
			if (mSpringHelper != null) {
				if(mConfig != null){

					if(mConfig.mEventList != null && mConfig.mEventList.size() > 0){

						// Behaves exactly like trackEvent: the same lookup, placeholder
						// substitution and non-empty check decide what is committed.
						CoreTrackEvent event = mConfig.mEventList.get(theEvent);
						if(event != null && event.mEnabled){

							String category = event.mCategory;
							String action = event.mAction;
							String label = event.mLabel;

							if(placeHolders != null && placeHolders.size() > 0){

								for(Map.Entry<String, String> item: placeHolders.entrySet()){

									if(!TextUtils.isEmpty(category) && category.contains(item.getKey())){
										category = category.replace(item.getKey(), item.getValue());
									}
									
									if(!TextUtils.isEmpty(action) && action.contains(item.getKey())){
										action = action.replace(item.getKey(), item.getValue());}
									
									if(!TextUtils.isEmpty(label) && label.contains(item.getKey())){
										label = label.replace(item.getKey(), item.getValue());
									}
								}
							}

							if(action != null && !TextUtils.isEmpty(action) && category != null && !TextUtils.isEmpty(category)){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("ac", category+"/"+action+"/"+label);
								mSpringHelper.spring.commit(map);
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
