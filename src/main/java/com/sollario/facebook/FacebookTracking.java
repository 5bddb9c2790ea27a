/*
 * Sends app events to the Facebook SDK, driven by a tracking config that is either downloaded or
 * parsed from a local JSON string. loadConfig stores the URL that getDownloader hands to a
 * Downloader_FacebookTracking before the base class download starts. The listener from
 * getDownloadListener receives the parsed config; loadLocalConfig parses the JSON directly
 * instead. Both paths store the config in mConfig and then call loadConfigComplete, which sets up
 * the SDK and creates the event logger. trackEvent and trackState share sendTrackingCall, which
 * logs only enabled events named in the config, so nothing is logged before a config has loaded.
 */
package com.sollario.facebook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.sollario.facebook.component.Downloader_FacebookTracking;
import com.sollario.facebook.component.FacebookListeners;
import com.sollario.facebook.component.Parser_FacebookTracking;
import com.sollario.feeds.Downloader_Feed;
import com.sollario.feeds.component.Listeners;
import com.sollario.tracking.component.TrackingSystem;
import com.sollario.tracking.object.CoreTrackConfig;
import com.sollario.tracking.object.CoreTrackEvent;
import com.sollario.utilities.Consts;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FacebookTracking extends TrackingSystem {
	
	/**
	 * Parsed config. It is null until a download or local load succeeds, and sendTrackingCall does
	 * nothing while it is null.
	 */
	protected CoreTrackConfig mConfig;
	/**
	 * Created only in loadConfigComplete, and bound to the profile ID when one is configured.
	 */
	protected AppEventsLogger mFacebookLogger;
	
	public FacebookTracking(Application application) {
		super(application); 
	}
	
	@Override
	public void loadConfig(String configUrl) {
		try {
			this.mFeedUrl = configUrl;
			downloadTrackingConfig(mApplication);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public Downloader_Feed getDownloader() {
		try {
			Downloader_FacebookTracking trackingDownloader = new Downloader_FacebookTracking();
			// An empty URL leaves the downloader's own mFeedUrl untouched.
			if(!TextUtils.isEmpty(mFeedUrl)){
				trackingDownloader.mFeedUrl = mFeedUrl;
			}
			return trackingDownloader;
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Listeners.Listener_FeedDownloads getDownloadListener() {
		return new FacebookListeners.Listener_FacebookTracking() {
			@Override
			public void downloadComplete(CoreTrackConfig trackConfig) {
				try {
					// The config must be stored before loadConfigComplete runs, because that
					// method reads mConfig.
					mConfig = trackConfig; 
					loadConfigComplete();
				} catch(Exception e){
					e.printStackTrace();
				}
			} 

			@Override
			public void downloadFailed() {
				loadConfigFailed();
			}
		}; 
	}

	@Override
	protected void loadLocalConfig(String localJson) {
		try {
			Parser_FacebookTracking parser = new Parser_FacebookTracking();
			CoreTrackConfig config = parser.parseConfig(localJson);
			if(config != null){
				mConfig = config;
				loadConfigComplete();
			} else {
				loadConfigFailed();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void loadConfigComplete() {
		try {
			// A null config skips SDK setup, but the tracking listener below is still told ready.
			if (mConfig != null) {
				FacebookSdk.sdkInitialize(mApplication);
				// The parser stores an empty string when facebookAppID is absent, and that case
				// uses the overload without an ID.
				if (!TextUtils.isEmpty(mConfig.mProfileID)) {
					AppEventsLogger.activateApp(mApplication, mConfig.mProfileID);
				} else{
					AppEventsLogger.activateApp(mApplication);
				}
				if (Consts.isDebug) {
					FacebookSdk.setIsDebugEnabled(true);
					FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
				}
				if (!TextUtils.isEmpty(mConfig.mProfileID)) {
					mFacebookLogger = AppEventsLogger.newLogger(mApplication, mConfig.mProfileID);
				} else{
					mFacebookLogger = AppEventsLogger.newLogger(mApplication);
				}
			}
			if(mTrackingListener != null){
				mTrackingListener.ready();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void trackEvent(Activity activity, String eventKey, HashMap<String, String> tokenReplacementList){
		try {
			sendTrackingCall(eventKey, tokenReplacementList);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void trackState(Activity activity, String eventKey, HashMap<String, String> tokenReplacementList){
		try {
			sendTrackingCall(eventKey, tokenReplacementList);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks the key up exactly in mEventList, so unknown or disabled keys are dropped without
	 * notice. Exceptions are printed rather than passed to the caller.
	 */
	protected void sendTrackingCall(String eventKey, HashMap<String, String> tokenReplacementList){
		try {
			if(mConfig != null && mConfig.mEventList != null && mConfig.mEventList.size() > 0){
				CoreTrackEvent event = mConfig.mEventList.get(eventKey);
				if(event != null && event.mEnabled){
					Bundle params = new Bundle();
					params.putString("action", event.mAction);
					params.putString("category", event.mCategory);
					params.putString("eventType", event.mEventType);
					// Content handling
					String dynamicScreenName = event.mLabel;
					// Example: the label "Home %SECTION%" with {"%SECTION%": "News"} becomes the
					// content "Home News". Labels with no percent sign skip replacement.
					if(dynamicScreenName.contains("%")){
						for (Map.Entry<String, String> entry : tokenReplacementList.entrySet()) {
							if(dynamicScreenName.contains(entry.getKey())){
								dynamicScreenName = dynamicScreenName.replace(entry.getKey(), entry.getValue());
							}
						}
					}
					params.putString("content", dynamicScreenName);
					mFacebookLogger.logEvent(eventKey, params);

					// A purchase is logged twice: once as the ordinary event above and once
					// through logPurchase. The currency comes from the default locale and its
					// symbol is stripped from the price token, so with a US locale "$4.99" becomes
					// 4.99 USD.
					if(eventKey.equalsIgnoreCase("Purchase")){
						Currency currency = Currency.getInstance(Locale.getDefault());
						String productPrice = "";
						if(tokenReplacementList.containsKey("%PRODUCTPRICE%")){
							productPrice = tokenReplacementList.get("%PRODUCTPRICE%");
							if(productPrice != null){
								productPrice =  productPrice.replace(currency.getSymbol(),"");
							}
						}
						mFacebookLogger.logPurchase(new BigDecimal(productPrice), currency);
					}

				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
