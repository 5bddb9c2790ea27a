/*
 * Sends page-hit tracking as plain HTTP GET requests built from a URL template. The constructor
 * fills the fixed placeholders of that template once from string resources. A config comes either
 * from local data or from the downloader and listener handed to the base tracking system; it is
 * stored in mConfig, and the tracking listener is then told it is ready. Events and states are
 * handled the same way: each sends only its key, and a request goes out only when mConfig holds an
 * enabled entry for that key.
 */
package com.sollario.netmetrix;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.feeds.component.Listeners;
import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.tracking.component.CoreTrackParser;
import com.sollario.tracking.component.Downloader_CoreTrack;
import com.sollario.tracking.component.TrackingSystem;
import com.sollario.tracking.object.CoreTrackConfig;
import com.sollario.tracking.object.CoreTrackEvent;
import com.sollario.utilities.Consts;
import com.sollario.utilities.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;

public class NetMetrixTracking extends TrackingSystem
{
	/**
	 * Only keys on this list get a real page name; for every other key, {pageName} is replaced
	 * with an empty string.
	 */
	protected String[] mBlankList;
	protected String mUserAgent;
	/**
	 * The {pageName} and {rnd} placeholders stay in this value, and sendTrack fills them again for
	 * each request.
	 */
	protected String mBaseUrl;
	protected CoreTrackConfig mConfig;
	/**
	 * One listener is shared by every request, and it only logs the status code in debug builds.
	 */
	protected SimpleHttp.HttpResponseListener mResponseListener;
	
	public NetMetrixTracking(Application pApp) {
		super(pApp);
		try
		{
			mBaseUrl = getBaseUrl();
			mBlankList = pApp.getResources().getStringArray(R.array.netmetrix_blankList);
			mUserAgent = pApp.getString(R.string.netmetrix_userAgent);
			mResponseListener = new SimpleHttp.HttpResponseListener()
			{
				@Override
				public void finished(SimpleResponse result)
				{
					try
					{
						if(Consts.isDebug && result != null)
						{
							Log.w("Robin","Result: " + result.mStatusCode);
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}

				@Override
				public void cancelled()
				{
				}
			};
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void loadConfig(String pFeedUrl) {
		try
		{
			// The URL is stored before the download starts so that getDownloader can pass it on.
			mFeedUrl = pFeedUrl;
			downloadTrackingConfig(mApplication);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public Downloader_Feed getDownloader() {
		try
		{
			Downloader_CoreTrack tmp = new Downloader_CoreTrack();
			// An empty or null URL leaves the downloader with its own default feed URL.
			if(!TextUtils.isEmpty(mFeedUrl))
				tmp.mFeedUrl = mFeedUrl;
			return tmp;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public Listeners.Listener_FeedDownloads getDownloadListener() {
		return new com.sollario.tracking.component.Listeners.Listener_CoreTracking()
		{
			@Override
			public void downloadComplete(CoreTrackConfig mConfig)
			{
				try
				{
					// The parameter shadows the field, so the outer instance has to be named to
					// store the config.
					NetMetrixTracking.this.mConfig = mConfig;
					loadConfigComplete();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			@Override
			public void downloadFailed() {
				loadConfigFailed();
			}
		};
	}

	@Override
	protected void loadLocalConfig(String pLocalData) {
		try
		{
			CoreTrackParser mParser = new CoreTrackParser();
			CoreTrackConfig lConfig = mParser.parseConfig(pLocalData);
			// A parse that returns null reports failure rather than readiness, and any earlier
			// config stays in place.
			if(lConfig != null)
			{
				mConfig = lConfig;
				loadConfigComplete();
			}
			else
				loadConfigFailed();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void loadConfigComplete() {
		try
		{
			if(Consts.isDebug)
				Log.i(TAG, getClass().getSimpleName() + " config ready");
		
			if(mTrackingListener != null)
				mTrackingListener.ready();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void trackEvent(Activity pActivity, String pKey,
			HashMap<String, String> pPropMapping) {
		// The activity and the property map are ignored; only the key is used to build the
		// request.
		sendTrack(pKey);
	}

	@Override
	public void trackState(Activity pActivity, String pKey,
			HashMap<String, String> pPropMapping) {
		sendTrack(pKey);		
	}
	
	public void sendTrack(String pKey)
	{
		try
		{
			// Each of these guards fails silently, so no network, no base URL, an empty key, no
			// config, an unknown key or a disabled event all result in nothing being sent.
			if(NetworkUtils.isConnected(mApplication) && !TextUtils.isEmpty(mBaseUrl) && !TextUtils.isEmpty(pKey))
			{
				if (mConfig != null && mConfig.mEventList != null && mConfig.mEventList.size() > 0)
				{
					CoreTrackEvent lTrack = mConfig.mEventList.get(pKey);
					if(lTrack != null && lTrack.mEnabled)
					{
						// Random value from 0 to 1000000 inclusive; for example, Math.random() of
						// 0.1234567 gives "123457".
						String rnd = Long.toString(Math.round(Math.random() * 1000000));
						// For example, the key "Home" on the blank list turns {pageName} into
						// "/home/all".
						String lUrl = mBaseUrl.replace("{pageName}",getPageName(pKey)).replace("{rnd}", rnd);
						
						if(!TextUtils.isEmpty(lUrl))
						{
							SimpleGetter lGetter = new SimpleGetter();
							lGetter.mListener = mResponseListener;
							lGetter.mCustomHeaders = new HashMap<String, String>();
							lGetter.mCustomHeaders.put("User-Agent", mUserAgent);
							lGetter.mUrl = lUrl;
							lGetter.execute( new Void[] {} );
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Compares the key against each list entry, ignoring case. Locale.US keeps the lowercasing the
	 * same whatever the device locale is. The method returns null only if an exception is thrown.
	 */
	protected String getPageName(String pKey)
	{
		try
		{
			if(mBlankList != null && mBlankList.length > 0)
			{
				for(String lItem : mBlankList)
				{
					if(lItem.equalsIgnoreCase(pKey))
						return "/" + pKey.toLowerCase(Locale.US) + "/all";
				}
			}
			return "";
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The four placeholders are substituted only when all four resources are non-empty. If any one
	 * is empty, the template is returned with those placeholders left untouched.
	 */
	public String getBaseUrl() {
		try
		{
			String lUrl = mApplication.getString(R.string.urls_netmetrix_base);
			if(!TextUtils.isEmpty(lUrl))
			{
				String lOfferKey = mApplication.getString(R.string.netmetrix_offerKey);
				String lAppName = mApplication.getString(R.string.netmetrix_appName);
				String lPlatform = mApplication.getString(R.string.netmetrix_platform);
				String lDevice = mApplication.getString(R.string.netmetrix_device);
				
				if(!TextUtils.isEmpty(lOfferKey) && !TextUtils.isEmpty(lAppName)
						&& !TextUtils.isEmpty(lPlatform) && !TextUtils.isEmpty(lDevice))
				{
					lUrl = lUrl.replace("{appName}", lAppName)
							   .replace("{device}", lDevice)
							   .replace("{offerKey}", lOfferKey)
							   .replace("{platform}", lPlatform);
				}
			}
			return lUrl;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
}
