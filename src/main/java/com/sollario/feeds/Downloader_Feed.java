/*
 * Base for feed downloads that choose between the network and a cache, and fall back to a cached
 * copy on failure. download() arms a timeout for feeds fetched before, builds a fresh retriever
 * listener and starts the retriever that getHttpRetriever picks. Results reach the subclass's
 * parseResult, which calls downloadWasOk on success. That saves the fetch time, or the URL's
 * updated value, in feedPrefsFile for hasFileExpired. Failures go through onDownloadFailed, which
 * asks the retriever for a cached copy unless the error says none exists.
 */
package com.sollario.feeds;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.downloads.NetworkHandler;
import com.sollario.feeds.component.Listeners;
import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.utilities.Consts;
import com.sollario.utilities.NetworkUtils;
import com.sollario.utilities.TextManipUtils;

import java.util.Map;

public abstract class Downloader_Feed {
	public static final String TAG = "Downloader_Feed";

	public static final String FILE_TIMESTAMPS = "timestampsFile";
	protected static int TIME_DELAY = 3500; // 3.5 seconds before downloads "Fail"
	protected static int SLOW_TIME_DELAY = 60000; // 1 minute before downloads "Fail"

	public String mFeedUrl;
	
	/**
	 * Set to false once feedPrefsFile holds the URL and never set back, so every later download on
	 * this instance is timed.
	 */
	protected boolean isFirstRun = true;
	protected boolean isFromCache = false;
	protected boolean isCancelled = false;
	/**
	 * Guarded by mCompletedLock so that the timeout runner can see whether finished has already
	 * run.
	 */
	protected Boolean hasCompleted = false;
	protected final Object mCompletedLock = new Object();

	protected Context context;
	protected Handler mTimerHandler;
	
	protected Listeners.Listener_FeedDownloads downloadListener;
	protected InfinityHttpRetriever downloader;
	protected PS_HttpRetrieverV25.HttpRetrieverListenerV25 listener;

	protected abstract void setFeedUrl();

	protected abstract void parseResult(String downloadedXmlResult);

	public Downloader_Feed() {
		super();
	}

	public void download(Context context, Listeners.Listener_FeedDownloads downloadListener) {
		try {
			this.context = context;
			SharedPreferences prefsFile = context.getSharedPreferences("feedPrefsFile", Context.MODE_PRIVATE);
			// downloadWasOk writes this key, so its presence means this URL has loaded
			// successfully before.
			if (prefsFile.contains(mFeedUrl)) {
				isFirstRun = false;
			}
			
			// Only timeout if you're perusing an existing feed
			if(!isFirstRun){
				mTimerHandler = new Handler(context.getMainLooper());
				mTimerHandler.postDelayed(mTimeoutRunner, NetworkHandler.isSlowConnection ? SLOW_TIME_DELAY : TIME_DELAY);
			}
			
			hasCompleted = false;
			isCancelled = false;
			isFromCache = false;
			listener = new PS_HttpRetrieverV25.HttpRetrieverListenerV25() {
				@Override
				public void finished(String result, boolean isFromCache) {
					try {
						synchronized(mCompletedLock){
							// The timeout runner can call download again, which replaces listener.
							// Callbacks from the earlier retriever are then ignored.
							if (listener != this) {
								return;
							}
							hasCompleted = true;
							if(mTimerHandler != null){
								mTimerHandler.removeCallbacks(mTimeoutRunner);
							}
							// Here isFromCache is the callback's parameter, not the field. After a
							// slow timeout sets isCancelled, only a cached result is still parsed.
							if(!isCancelled || isFromCache){
								parseResult(result);
							}
						}
					} catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void cancelled() {
					try {
						if (listener != this) {
							return;
						}
						onDownloadCanceled();
					} catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void failed(DownloaderException exception) {
					try {
						if (listener != this) {
							return;
						}
						onDownloadFailed(exception);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			};
			this.downloadListener = downloadListener;
			// setFeedUrl runs before the empty check, so a subclass may change mFeedUrl there.
			// With no URL nothing starts and no callback fires.
			setFeedUrl();
			if (!TextUtils.isEmpty(mFeedUrl)) {
				downloader = getHttpRetriever(context, mFeedUrl, listener);
				if (downloader != null) {
					downloader.execute();
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void onDownloadCanceled() {
		try {
			if (mTimerHandler != null){
				mTimerHandler.removeCallbacks(mTimeoutRunner);
			}
			if (downloadListener != null) {
				downloadListener.downloadFailed();
			}
			downloader = null;
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void onDownloadFailed(DownloaderException exception) {
		try {
			if(mTimerHandler != null){
				mTimerHandler.removeCallbacks(mTimeoutRunner);
			}
			if (Consts.isDebug) {
				Log.e(TAG, "Error [" + mFeedUrl + "] - " + exception.error().name());
			}
			// Any other error, including the slow timeout, falls back to the cache. Only
			// BADDOWNLOAD_NOCACHE reports failure straight away.
			if (!exception.error().equals(DownloaderException.ERROR.BADDOWNLOAD_NOCACHE)) {
				giveCachedCopy();
			} else {
				if (downloadListener != null) {
					downloadListener.downloadFailed();
				}
				downloader = null;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void giveCachedCopy() {
		try {
			if (Consts.isDebug) {
				Log.e(TAG, "Giving cached copy: " + mFeedUrl);
			}
			// Marks the result as cached so that downloadWasOk will not save a new timestamp for
			// it.
			isFromCache = true;
			if (downloader != null) {
				downloader.fileDidNotParse(context, mFeedUrl, "feeds", false, true, false);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void downloadWasOk() {
		try {
			// Cached results are not recorded, which keeps the stored value tied to the last
			// network fetch.
			if (!isFromCache) {
				if (Consts.isDebug) {
					Log.i(TAG, "[" + mFeedUrl + "] file was fine");
				}
				
				if (downloader != null) {
					downloader.fileParsedCorrectly(context, mFeedUrl, "feeds", isFromCache);
					downloader = null;
				}
				
				SharedPreferences mainPrefs = context.getSharedPreferences("feedPrefsFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mainPrefs.edit();
				// Writes feedPrefsFile, the file that download() and hasFileExpired read.
				long storedValue = System.currentTimeMillis();
				try {
					// Example: a URL ending in ?updated=1700 stores 1700, which hasFileExpired
					// later compares for equality. A value that fails to parse keeps the current
					// time.
					Map<String, String> urlQueryMap = TextManipUtils.splitQuery(mFeedUrl);
					if (urlQueryMap != null && urlQueryMap.containsKey("updated")) {
						storedValue = Long.parseLong(urlQueryMap.get("updated"));
					}
				} catch(Exception e){
					e.printStackTrace();
				}
				editor.putLong(mFeedUrl, storedValue);
				
				editor.commit();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public InfinityHttpRetriever getHttpRetriever(Context context, String mConfigurationUrl,
			PS_HttpRetrieverV25.HttpRetrieverListenerV25 fileListener) {
		InfinityHttpRetriever downloader = null;
		try {
			// Offline or slow connections get the constructor with both extra flags true and mark
			// the result as cached. An expired feed gets the plain constructor with both flags
			// false. Otherwise it is handled as on a slow link.
			if (!NetworkUtils.isConnected(context) || NetworkHandler.isSlowConnection) {
				downloader = new InfinityHttpRetriever(context, mConfigurationUrl, "feeds", true, true, true, fileListener);
				isFromCache = true;
			} else if (hasFileExpired(mConfigurationUrl)) {
				downloader = new InfinityHttpRetriever(context, mConfigurationUrl, "feeds", true, fileListener);
			} else {
				downloader = new InfinityHttpRetriever(context, mConfigurationUrl, "feeds", true, true, true, fileListener);
				isFromCache = true;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return downloader;
	}
	
	/**
	 * Needs context, which only download() sets. With an updated query value, the feed stays fresh
	 * only while that value equals the stored one. Without one, it stays fresh for 300000 ms (5
	 * minutes) after the stored time: for example, stored 1,000,000 and now 1,200,000 gives fresh.
	 * A missing key reads as 0, which without an updated value is always expired, and so is any
	 * exception.
	 */
	public boolean hasFileExpired(String mConfigurationUrl) {
		boolean isExpired = true;
		try {
			SharedPreferences mainPrefs = context.getSharedPreferences("feedPrefsFile", Context.MODE_PRIVATE);
			long storedValue = mainPrefs.getLong(mConfigurationUrl, 0);

			Map<String, String> urlQueryMap = TextManipUtils.splitQuery(mConfigurationUrl);
			if(urlQueryMap != null && urlQueryMap.containsKey("updated")){
				long updatedSeconds = Long.parseLong(urlQueryMap.get("updated"));
				if(updatedSeconds == storedValue){
					return false;
				}
			} else if (storedValue + 300000L > System.currentTimeMillis()) {
				return false;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return isExpired;
	}

	/**
	 * Runs on the main looper. The first timeout on a fast link flags the connection as slow and
	 * restarts download, which then picks a cached retriever and waits SLOW_TIME_DELAY. A second
	 * timeout sets isCancelled and reports REQUEST_TIMEOUT_SLOW, which onDownloadFailed turns into
	 * a cached-copy request. The restart runs while mCompletedLock is held, which works because
	 * Java monitors are reentrant.
	 */
	protected Runnable mTimeoutRunner = new Runnable() {
		@Override
		public void run() {
			try { 
				synchronized (mCompletedLock) {
					if (!hasCompleted) {
						if(!NetworkHandler.isSlowConnection){
							NetworkHandler.setSlowConnection(true);
							download(context, downloadListener);
						} else{
							isCancelled = true;
							if (Consts.isDebug) {
								Log.w("Jordan", "Feed timed out: " + mFeedUrl);
							}
							if (listener != null) {
								listener.failed(new DownloaderException(DownloaderException.ERROR.REQUEST_TIMEOUT_SLOW));
							}
						}
					}
				} 
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	};
}
