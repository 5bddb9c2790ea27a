/*
 * Holds one process-wide set of Volley queues and two disk caches, and groups DownloadListeners by
 * URL so that one response reaches every caller waiting on that URL. initaliseMeOnce must run
 * before any download: it builds the caches, the three queues and the listener map, and registers
 * for slow-network notices. The download overloads fill in defaults and end in the seven-argument
 * version. That version answers from the permanent cache when allowed; otherwise it joins or opens
 * the URL's list in mListeners and queues a CacheEntryRequest. That request's callbacks drain the
 * list through feedSuccess or feedFailure, and errors may first follow a redirect, retry with the
 * slow timeout, or fall back to the permanent cache.
 */
package com.sollario.downloads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sollario.downloads.cache.BitmapLruCache;
import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.downloads.cache.CacheEntryRequest;
import com.sollario.downloads.cache.CacheEntryRequest.CacheEntryFailureListener;
import com.sollario.downloads.cache.CacheEntryRequest.CacheEntrySuccessListener;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.components.DownloadErrorHolder.DownloadError;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.downloads.interfaces.Listeners.DownloadListener;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The queues, caches and mListeners stay null until initaliseMeOnce has run. Before then, download
 * and the cancel methods reach a null field and end in their catch block, returning null where a
 * value is expected.
 */
public class RequestQueueSingleton {
	protected static final String TAG = "RequestQueueSingleton";
	/**
	 * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
	 * obtain it.
	 */
	protected static RequestQueueSingleton mInstance;
	/**
	 * Queue for downloads and their timeout retries. It and mBackgroundQueue sit on the temp
	 * cache, while mImageQueue sits on the permanent one.
	 */
	protected RequestQueue mRequestQueue;
    protected RequestQueue mBackgroundQueue;
    protected RequestQueue mImageQueue;
    /**
     * Built on mImageQueue, so image fetches use the permanent disk cache plus an in-memory
     * BitmapLruCache.
     */
    protected ImageLoader mImageLoader;
    /**
     * Filled through fileWasGood. The URL reads and writes in this class lock on this object
     * before touching it.
     */
    protected BufferedDiskBasedCache mPermCache;
    /**
     * Typed as the Volley Cache interface but built as a BufferedDiskBasedCache in the temp
     * subdirectory.
     */
    protected Cache mTempCache;
	protected Context mApplication;
	/**
	 * Timeout in milliseconds for a normal download. Because the retry policy built from it allows
	 * zero retries, the request fails once this time passes.
	 */
	public static int DEFAULT_RETRYTIMEOUT = 5000;
	/**
	 * Replaces the normal timeout whenever NetworkHandler.isSlowConnection is set, and is also
	 * used for the single retry after a timeout.
	 */
	public static int DEFAULT_RETRYTIMEOUT_SLOW = 60000;
	protected Listeners.NetworkListener mNetworkListener;
	/**
	 * Maps a URL to the listeners waiting for its response. Entries are removed by feedSuccess,
	 * feedFailure, the cancel methods, a followed redirect, and the offline branch once a list is
	 * empty. The map is locked for changes to its keys, and each list is locked while it is
	 * iterated.
	 */
	protected HashMap<String, ArrayList<Listeners.DownloadListener>> mListeners;
	/**
	 * Static, but initaliseMeOnce overwrites it with the device class: androidMid by default, or
	 * androidTablet or androidPhone when DeviceUtils matches.
	 */
	public static String DEVICE_TYPE = "androidPhone";
    /**
     * Screen density scale from DeviceUtils, set during initialisation; it stays 1 until then.
     */
    public static float DENSITY = 1;
	private RequestQueueSingleton(){
	}
	
	/**
	 * Synchronized so that two threads calling for the first time cannot both construct an
	 * instance.
	 */
	public static synchronized RequestQueueSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new RequestQueueSingleton();
        }
        return mInstance;
    }
	
	
	/**
	 * Builds everything only while mRequestQueue is still null; a later call only logs, and only
	 * in debug builds. Both caches are capped at 1024*1024*1024 = 1,073,741,824 bytes. The temp
	 * cache lives in the temp subdirectory of filenameToUse, and the permanent cache lives in
	 * filenameToUse itself.
	 */
	public void initaliseMeOnce(Context context, String filenameToUse){
		if(mRequestQueue == null){
			RequestQueueSingleton self = this;
			// When NetworkHandler reports a slow network, this starts the connection probe; a
			// report of normal speed does nothing here.
			self.mNetworkListener = new Listeners.NetworkListener() {

                @Override
                public void networkSlow(boolean isSlow) {
                    try {
                        if (isSlow) {
                            self.enableConnectionChecker();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            NetworkHandler.mListeners.add(self.mNetworkListener);
			File fileTemp = new File(filenameToUse + "/temp");
			File filePerm = new File(filenameToUse);
			self.mTempCache = new BufferedDiskBasedCache(fileTemp, 1024 * 1024 * 1024);
			// Each cache is initialised before any queue that uses it is created.
			self.mTempCache.initialize();
			int DEFAULT_DISK_USAGE_BYTES = 1024 * 1024 * 1024;
			self.mPermCache = new BufferedDiskBasedCache(filePerm, DEFAULT_DISK_USAGE_BYTES);
			// Locks on the same object that every later URL lookup in the permanent cache uses.
			synchronized (self.mPermCache) {
				self.mPermCache.initialize();
			}
			
			// A single network instance is shared by all three queues.
			CachedImageNetwork network = new CachedImageNetwork(new ProxiedHurlStack());
			// The last argument is the dispatcher thread count: 4 for downloads, 3 for images and
			// 2 for background probes.
			self.mRequestQueue = new RequestQueue(self.mTempCache, network, 4);
            self.mImageQueue = new RequestQueue(self.mPermCache, network, 3);
            self.mBackgroundQueue = new RequestQueue(self.mTempCache, network, 2);
            // The anonymous subclass routes ImageLoader's getBitmap and putBitmap to the cache's
            // inherited get and put.
            self.mImageLoader = new ImageLoader(mImageQueue, new BitmapLruCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    put(url, bitmap);
                }
            });
			self.mListeners = new HashMap<String, ArrayList<Listeners.DownloadListener>>();
			// The extra-large-tablet test runs first, then the phone test; a device matching
			// neither keeps androidMid.
			self.DEVICE_TYPE = "androidMid";
			
			if(DeviceUtils.isXLargeTablet(context)){
				self.DEVICE_TYPE = "androidTablet";
			} else if(DeviceUtils.isPhone(context)){
				self.DEVICE_TYPE = "androidPhone";
			}

            self.DENSITY = DeviceUtils.getScreenDensityScale(context);
            this.mApplication = context;
			// The queues start only after every field is set, so their callbacks find the caches
			// and the listener map in place.
			self.mRequestQueue.start();
            self.mImageQueue.start();
            self.mBackgroundQueue.start();
		} else{
            if(Consts.isDebug){
			    Log.e(TAG, "You're trying to initalize the RequestQueue yet it's not null anyway");
            }
		}
	}
	public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Adds the request only after initialisation; otherwise the request is dropped, and a message
     * is logged only in debug builds.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if(mRequestQueue != null){
        	mRequestQueue.add(req);
        } else{

            if(Consts.isDebug){
                Log.e(TAG, "Cannot download anything! You haven't initalised the RequestQueue!!");
            }
        }
    }

	public ImageLoader getImageLoader(){
		return mImageLoader;
	}

    public RequestQueue getBackgroundQueue(){
        return mBackgroundQueue;
    }
	
	/**
	 * Same defaults as download(url, listener), except that addHeaders is false.
	 */
	public CacheEntryRequest downloadWithoutHeaders(String url, DownloadListener listener){
		return download(url, false, false, NetworkHandler.isSlowConnection ? DEFAULT_RETRYTIMEOUT_SLOW : DEFAULT_RETRYTIMEOUT, null, listener);
	}
	
	/**
	 * The short overloads fill in defaults: overwriteIfOutdated false, addHeaders true, no tag,
	 * and a timeout read from the slow flag at call time, i.e. 60000 ms while slow and 5000 ms
	 * otherwise.
	 */
	public CacheEntryRequest download(String url, DownloadListener listener){
        return download(url, false, true, NetworkHandler.isSlowConnection ? DEFAULT_RETRYTIMEOUT_SLOW : DEFAULT_RETRYTIMEOUT, null, listener);
    }
	
	public CacheEntryRequest download(String url, boolean overwriteIfOutdated, int timeout, DownloadListener listener){
		return download(url, overwriteIfOutdated, true, timeout, null, listener);
	}
	
	public CacheEntryRequest download(String url, boolean overwriteIfOutdated, DownloadListener listener){
        return download(url, overwriteIfOutdated, true, NetworkHandler.isSlowConnection ? DEFAULT_RETRYTIMEOUT_SLOW : DEFAULT_RETRYTIMEOUT, null, listener);
    }
	
	public CacheEntryRequest download(String url, String tag, DownloadListener listener){
        return download(url, false, true, NetworkHandler.isSlowConnection ? DEFAULT_RETRYTIMEOUT_SLOW : DEFAULT_RETRYTIMEOUT, tag, listener);
    }
	
	public CacheEntryRequest download(String url, boolean overwriteIfOutdated, boolean addHeaders, String tag, DownloadListener listener){
        return download(url, overwriteIfOutdated, addHeaders, NetworkHandler.isSlowConnection ? DEFAULT_RETRYTIMEOUT_SLOW : DEFAULT_RETRYTIMEOUT, tag, listener);
    }
	
	public CacheEntryRequest download(String url, int timeout, DownloadListener listener){
        return download(url, false, true, timeout, null, listener);
    }
	
	/**
	 * Passes null cookies, so the cookie string ends up empty.
	 */
	public CacheEntryRequest download(String url, boolean overwriteIfOutdated, boolean addHeaders, int timeout, String tag, DownloadListener listener){
		return download(url, overwriteIfOutdated, addHeaders, null, timeout, tag, listener);
	}

    public CacheEntryRequest download(String url, boolean overwriteIfOutdated, boolean addHeaders, ArrayList<String> cookies, DownloadListener listener){
        return download(url, overwriteIfOutdated, addHeaders, cookies, NetworkHandler.isSlowConnection ? DEFAULT_RETRYTIMEOUT_SLOW : DEFAULT_RETRYTIMEOUT, null, listener);
    }
	
	/**
	 * Returns the queued request, or null when the answer came from the permanent cache, when the
	 * device is offline, or when an exception was caught. In the null cases the listener may
	 * already have been called on this thread before the method returns.
	 */
	public CacheEntryRequest download(final String urlInternal, final boolean overwriteIfOutdated, boolean addHeaders, ArrayList<String> cookies, final int timeout, final String tag, final DownloadListener listeneradded){
        try{
			if(Consts.isDebug){
				Log.d("Downloader", "" + urlInternal);
			}
			String tagInternal = tag;
			Cache.Entry e = null;
			// The permanent cache is read unless overwriteIfOutdated was asked for on a
			// normal-speed network; while the network is slow it is always read.
			if(!overwriteIfOutdated || NetworkHandler.isSlowConnection){
                synchronized (mPermCache) {
                    e = mPermCache.get(urlInternal);
                }
				if(e != null){
					// A fresh entry is delivered with wasFromDisk true and nothing is queued. A
					// stale entry is delivered the same way only while the network is slow;
					// otherwise it falls through to a download, and e is kept for the offline
					// branch.
					if(!e.refreshNeeded() || NetworkHandler.isSlowConnection){
						if(listeneradded != null){
							listeneradded.onSuccess(urlInternal, true, e);
						}
						return null;
					}	
				}	
			}
	
			// If the URL already has a list, this listener is told it was queued and joins that
			// list. Otherwise a new list is registered, and it stays empty when listeneradded is
			// null. A request is queued in both cases.
			synchronized(mListeners){
				ArrayList<DownloadListener> arr = mListeners.get(urlInternal);
				if(arr != null){
					if(listeneradded != null){
						synchronized(arr){
						    listeneradded.onAddedToDownloadQueue();
						    arr.add(listeneradded);
                        }
					}
				} else{
					arr = new ArrayList<Listeners.DownloadListener>();
					if(listeneradded != null){
						arr.add(listeneradded);
					}
					mListeners.put(urlInternal, arr);
				}
			}
	
			// Notifies every listener now on the URL's list, including listeners added by earlier
			// calls.
			if(NetworkUtils.isConnected(mApplication)){
				feedAddedToDownload(urlInternal);

                // On success, the URL's list is removed and each listener on it gets the entry
                // with wasFromDisk false.
                CacheEntrySuccessListener listener = new CacheEntrySuccessListener() {
                    @Override
                    public void onSuccess(String url, Cache.Entry e) {
                        feedSuccess(url, false, e);
                    }
                };

                CacheEntryFailureListener failureListener = new CacheEntryFailureListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }

                    @Override
                    public void onErrorSFResponse(String url, CacheEntryRequest request, VolleyError volleyError) {
                        //The request has hit an error
                        try {
                            if (Consts.isDebug) {
                                Log.e(TAG, "Received error: " + url);
                            }

                            // A 301 or 302 response starts a new download of the URL in the
                            // Location header. The lower-case header name is tried first, then the
                            // capitalised one.
                            if (volleyError != null && volleyError.networkResponse != null && (volleyError.networkResponse.statusCode == 301 || volleyError.networkResponse.statusCode == 302)) {
                                //attempt to connect again
                                if (volleyError.networkResponse.headers != null && volleyError.networkResponse.headers.size() > 0) {
                                    String redirectUrl = "";
                                    Map<String, String> mp = volleyError.networkResponse.headers;
                                    if (mp.containsKey("location"))
                                        redirectUrl = mp.get("location");
                                    if (TextUtils.isEmpty(redirectUrl))
                                        redirectUrl = mp.get("Location");

                                    if (!TextUtils.isEmpty(redirectUrl)) {
                                        // The new download reuses the failed request's current
                                        // timeout when it has a DefaultRetryPolicy, and otherwise
                                        // uses the normal 5000 ms.
                                        int currentTimeout = DEFAULT_RETRYTIMEOUT;
                                        if (request.getRetryPolicy() instanceof DefaultRetryPolicy) {
                                            currentTimeout = ((DefaultRetryPolicy) request.getRetryPolicy()).getCurrentTimeout();
                                        }

                                        // The package items are read by index 0, 1 and 2 as
                                        // overwriteIfOutdated, addHeaders and tag.
                                        Object[] vals = request.getPackageItems();
                                        if (vals != null) {
                                            boolean overwriteIfOutdated = (boolean) vals[0];
                                            boolean addHeaders = (boolean) vals[1];
                                            String tag = (String) vals[2];

                                            // Only the first listener on the old URL moves to the
                                            // redirect download, and the old list is removed
                                            // either way. With no list, the code falls through to
                                            // the cache fallback below.
                                            DownloadListener listenerParent = null;
                                            synchronized (mListeners) {
                                                ArrayList<DownloadListener> l = mListeners.get(url);
                                                if (l != null)
                                                    listenerParent = l.get(0);
                                                mListeners.remove(url);
                                            }

                                            if (listenerParent != null) {
                                                download(redirectUrl, overwriteIfOutdated, addHeaders, currentTimeout, tag, listenerParent);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } else if (volleyError instanceof TimeoutError) {
                                if (Consts.isDebug) {
                                    Log.w(TAG, "Timed out getting: " + url);
                                    Log.e(TAG, "isSlowConnection: " + NetworkHandler.isSlowConnection);
                                }
                                if (!NetworkHandler.isSlowConnection) {
                                    NetworkHandler.setSlowConnection(true);
                                    Cache.Entry e;
                                    synchronized (mPermCache) {
                                        e = mPermCache.get(url);
                                    }

                                    if (e == null) {
                                        if (Consts.isDebug) {
                                            Log.w(TAG, "[" + DEFAULT_RETRYTIMEOUT_SLOW + "] Trying again: " + url);
                                        }
                                        // The retry copies the URL, header flag, cookies, both
                                        // listeners and tag from the failed request, so this same
                                        // failure listener handles it. The URL's list stays in
                                        // mListeners waiting for it.
                                        CacheEntryRequest stringRequest = new CacheEntryRequest(request.getUrl(), request.shouldAddHeaders(), request.getCookies(), request.getSuccessListener(), request.getFailureListener());
                                        stringRequest.setShouldCache(false);
                                        stringRequest.setTag(request.getTag());
                                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_RETRYTIMEOUT_SLOW, 0, 1f));
                                        getRequestQueue().add(stringRequest);
                                        return;
                                    } else {
                                        ArrayList<DownloadListener> l;
                                        synchronized (mListeners) {
                                            l = mListeners.remove(url);
                                        }
                                        if (l != null) {
                                            for (DownloadListener downloadListener : l) {
                                                downloadListener.onSuccess(url, true, e);
                                            }
                                        }
                                        return;
                                    }
                                }
                            }

                            // Any other error, or a redirect that could not be followed, is
                            // answered from the permanent cache when that entry has data, with
                            // wasFromDisk true. Otherwise every listener gets the DownloadError
                            // mapped from the Volley error.
                            Cache.Entry permEntry = getPermCacheEntry(url);
                            if (permEntry != null && permEntry.data != null) {
                                feedSuccess(url, true, permEntry);
                                return;
                            }

                            feedFailure(url, DownloadErrorHolder.volleyErrorToDownloadError(volleyError));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                // Cookies are joined with semicolons and the trailing one is cut off, so [a=1,
                // b=2] gives a=1;b=2. With no cookies the string stays empty.
                String strCookies = "";
                if(cookies != null && cookies.size() > 0){
                    for(String n : cookies){
                        strCookies += n+";";
                    }
                    strCookies = strCookies.substring(0, strCookies.length()-1);
                }
				CacheEntryRequest stringRequest = new CacheEntryRequest(urlInternal, addHeaders, strCookies, listener, failureListener);
                stringRequest.setShouldCache(false);
                // The tag defaults to the URL, which is the tag cancelDownload(url, null) cancels
                // by.
                stringRequest.setTag(tagInternal == null ? urlInternal : tagInternal);
				stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f)); //failif> timeout, no retry
                stringRequest.setPackageItems(overwriteIfOutdated, tagInternal);
				getRequestQueue().add(stringRequest);
				return stringRequest;
			} else {
				// Offline, no request will drain the list, so this listener is taken back out and
				// the URL's entry is dropped once its list is empty.
				synchronized(mListeners){
					ArrayList<DownloadListener> arr = mListeners.get(urlInternal);
					if(arr != null){
						synchronized(arr){
							arr.remove(listeneradded);
							if(arr.isEmpty()){
								mListeners.remove(urlInternal);
							}
						}
					}
				}
				// Without overwriteIfOutdated, a cached entry that has data is delivered even when
				// stale. With overwriteIfOutdated, the caller gets NO_CONNECTION even if e holds
				// data.
				if(!overwriteIfOutdated){
					if(e != null && e.data != null){
						if(listeneradded != null){
							listeneradded.onSuccess(urlInternal, true, e);
						}
					} else{
						if(listeneradded != null){
							listeneradded.onFailure(urlInternal, DownloadError.NO_CONNECTION);
						}
					}
				} else{
					if(listeneradded != null){
						listeneradded.onFailure(urlInternal, DownloadError.NO_CONNECTION);
					}
				}

				return null;
			}
        } catch(Exception e){
            e.printStackTrace();
        }
		return null;
	}
	
	/**
	 * Queues one request to the connection-check URL on the background queue, as a single attempt
	 * with a 10000 ms timeout. Success clears the slow flag. A timeout while the device still
	 * reports a connection queues another check, so checks repeat until one succeeds, a different
	 * error occurs, or the device goes offline.
	 */
	protected void enableConnectionChecker(){
		try{
            if(Consts.isDebug){
			    Log.w(TAG, "connection appears to be running slowly, activating 10s check");
            }

            final String conUrl = mApplication.getString(R.string.urls_connectionCheck);
			CacheEntryRequest r = new CacheEntryRequest(conUrl, false, null, new CacheEntrySuccessListener() {
				
				@Override
				public void onSuccess(String url, Cache.Entry entry) {
					try{
                        if(Consts.isDebug){
						    Log.w(TAG, "connection ok at last");
                        }
						NetworkHandler.setSlowConnection(false);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}, new CacheEntryFailureListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }

                @Override
                public void onErrorSFResponse(String url, CacheEntryRequest request, VolleyError volleyError) {
                    try {
                        if (volleyError instanceof TimeoutError){
                            if (Consts.isDebug) {
                                Log.w(TAG, "Still no good connection");
                            }
                            if (NetworkUtils.isConnected(mApplication)) {
                                enableConnectionChecker();
                            }
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
			r.setShouldCache(false);
			r.setTag(conUrl);
			r.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f)); //failif> timeout, no retry

			getBackgroundQueue().add(r);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Removes one listener from the URL's list without cancelling the request. An emptied list
	 * stays in the map until the request finishes or is cancelled.
	 */
	public void stopListening(String url, DownloadListener listene){
        try {
            ArrayList<DownloadListener> arr = null;
            synchronized (mListeners) {
                arr = mListeners.get(url);
            }
            if (arr != null) {
                synchronized (arr) {
                    arr.remove(listene);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * Cancels by tag, which defaults to the URL to match the tag set in download, then drops all
	 * waiting listeners without calling them.
	 */
	public void cancelDownload(String url, String tag){
        try{
            String tagInternal = tag;
            if(tag == null){
                tagInternal = url;
            }
            getRequestQueue().cancelAll(tagInternal);
            if(url != null){
                synchronized(mListeners){
                    mListeners.remove(url);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * Requires a non-null listener. The URL's list is dropped without callbacks, then queued
	 * requests whose tag is that listener object are cancelled.
	 */
	public void cancelDownload(String url, Listeners.DownloadListener listenerInternal){
        try{
            if(listenerInternal == null){
                if(Consts.isDebug){
                    Log.e(TAG, "Cannot cancel download. No listener given");
                }
                return;
            }

            synchronized(mListeners){
                mListeners.remove(url);
            }

            mRequestQueue.cancelAll(listenerInternal);
        } catch(Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * Cancels each URL whose listener list is non-empty, going through cancelDownload(url,
	 * listener); URLs with empty lists are left in the map.
	 */
	public void cancelAllDownloads(){
        try {
            // iterate over a copy, cancelDownload removes entries from mListeners
            Iterator<Map.Entry<String, ArrayList<DownloadListener>>> i;
            synchronized (mListeners) {
                i = new HashMap<String, ArrayList<DownloadListener>>(mListeners).entrySet().iterator();
            }
            while (i.hasNext()) {
                Map.Entry<String, ArrayList<DownloadListener>> j = i.next();
                ArrayList<DownloadListener> arr = j.getValue();
                if (arr != null && arr.size() > 0) {
                    String url = j.getKey();
                    DownloadListener l = arr.get(0); //get the first one that called for the download
                    cancelDownload(url, l);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * The URL entry is removed, then every waiting listener is called, so a later download starts a
	 * new list. The mListeners lock is held during the callbacks. A listener that calls download
	 * from the same thread re-enters it, since Java monitors are reentrant.
	 */
	private void feedSuccess(String url, boolean wasFromDisk, Cache.Entry contents){
		synchronized(mListeners){
			ArrayList<DownloadListener> a = mListeners.remove(url);
			if(a != null){
                synchronized(a) {
                    for (DownloadListener c : a) {
                        c.onSuccess(url, wasFromDisk, contents);
                    }
                }
			}
		}
	}
	
	/**
	 * Drains the list the same way feedSuccess does, but calls onFailure with the error on each
	 * listener.
	 */
	private void feedFailure(String url, DownloadError err){
		synchronized(mListeners){
			ArrayList<DownloadListener> a = mListeners.remove(url);
			if(a != null){
                synchronized(a) {
                    for (DownloadListener c : a) {
                        c.onFailure(url, err);
                    }
                }
			}
		}
	}
	
	/**
	 * Reads the list under the map lock, then calls the listeners holding only the list's lock;
	 * the list stays registered.
	 */
	private void feedAddedToDownload(String url){
		ArrayList<DownloadListener> a = null;
		synchronized(mListeners){
			a = mListeners.get(url);
		}
		if(a != null){
            synchronized(a) {
                for (DownloadListener c : a) {
                    c.onAddedToDownloadQueue();
                }
            }
		}
	}
	
	/**
	 * Stores a verified download in the permanent cache under its lock; the two-argument form
	 * passes a null file.
	 */
	public void fileWasGood(String url, File file, Cache.Entry entry){
        synchronized(mPermCache) {
            mPermCache.put(url, file, entry);
        }
	}
	public void fileWasGood(String url, Cache.Entry entry){
        fileWasGood(url, null, entry);
    }
	/**
	 * Drops a rejected response from the temp cache, under that cache's lock.
	 */
	public void fileWasBad(String url){
        synchronized(mTempCache) {
            mTempCache.remove(url);
        }
	}
	
	public BufferedDiskBasedCache getPermCache(){
		return mPermCache;
	}
	/**
	 * Returns null before initialisation or for an empty URL; a null URL passes this check and
	 * reaches the cache.
	 */
	public Cache.Entry getPermCacheEntry(String url){
		Cache.Entry e = null;
		if(mPermCache != null && !"".equals(url)){
            synchronized(mPermCache) {
                e = mPermCache.get(url);
            }
		}
		return e;
	}
	public Cache.Entry getTempCacheEntry(String url){
		Cache.Entry e = null;
		if(mTempCache != null && !"".equals(url)){
            synchronized(mTempCache) {
                e = mTempCache.get(url);
            }
		}
		return e;
	}


    /**
     * Clears the permanent cache and then the temp cache, each under its own lock; either one is
     * skipped if it has not been built.
     */
    public void trashCaches(){
		if(mPermCache != null){
			synchronized(mPermCache){
				mPermCache.clear();
 			}	
		} if(mTempCache != null){
			synchronized(mTempCache){
				mTempCache.clear();
 			}	
		}
	}
	
	/**
	 * Looks an entry up by its file on disk, without taking the cache lock; returns null before
	 * initialisation.
	 */
	public Cache.Entry getEntryFromDisk(File f){
		if(mPermCache == null){
			return null;
		}
		return mPermCache.get(f);
	}
	
	/**
	 * Gives the same result as getPermCacheEntry, with its own null-cache check.
	 */
	public Cache.Entry getEntryFromDisk(String relUrl){
		if(mPermCache == null){
			return null;
		}
		return getPermCacheEntry(relUrl);
	}
}
