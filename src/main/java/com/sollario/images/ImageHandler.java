/*
 * Loads images into ImageViews from three sources in turn: an in-memory drawable cache, a
 * persistent disk cache and network requests sent through a shared Volley request queue. The class
 * is a singleton, and init must run before any load, because it creates the maps, caches,
 * background handler thread, main-thread handler and decoding pool that every other method uses. A
 * load is posted to the background thread, shown from memory if present, otherwise decoded from
 * the disk cache by a BitmapWorkerTask, otherwise fetched; fetched data is written to the disk
 * cache and then reloaded from there. Each view's tag holds the URL it should show, and results
 * for a view whose tag no longer matches are dropped. Per-URL listeners are told once of success
 * or failure and then discarded.
 */
package com.sollario.images;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.downloads.requests.CustomImageRequest;
import com.sollario.images.component.ImageRequestStub;
import com.sollario.images.component.Listeners;
import com.sollario.utilities.Consts;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the shared image-helper interface; the methods marked with Override are the ones that
 * interface requires.
 */
public class ImageHandler implements Listeners.IImageHelper{

	//Persistent disk cache for images
	public BufferedDiskBasedCache mLocalCache;
	
	/**
	 * Holds the in-memory drawable cache and the mIgnoredRecycler set of URLs that loadImage adds
	 * when a transition is requested.
	 */
	public ImageCache mImageCache;
	public static final String TAG = "ImageHandler";
	
	/**
	 * Maps each in-flight request's response listener to its stub. The listener object itself is
	 * the key, which is why performImageRequest makes fresh listeners for each new stub.
	 */
	protected HashMap<Response.Listener<Bitmap>, ImageRequestStub> imageUrls;
	/**
	 * Same stubs keyed by error listener. This map has no lock of its own; every access
	 * synchronizes on imageUrls so both maps change together.
	 */
	protected HashMap<Response.ErrorListener,ImageRequestStub> imageErrors;
	
	/**
	 * Listeners waiting on a URL. Access is synchronized on this map, and notifyListeners removes
	 * a URL's list after calling it, so each registration fires once.
	 */
	protected HashMap<String, ArrayList<Listeners.Listener_ImageLoader>> mRequestListeners;
	
	/**
	 * Background thread for loadImage lookups and for starting network requests.
	 */
	public Handler mHandler;
	/**
	 * Main-thread handler; every view change made from a background path is posted through it.
	 */
	public Handler mUiHandler;
	protected HandlerThread mHandlerThread;
	protected Context mContext;
	protected ExecutorService executorService;
	protected Bitmap mPlaceHolderBitmap;
	
	public String mPlaceHolderPath;
	public boolean shouldLimitLoading = false;
	
	/**
	 * The singleton keeps a Context in mContext, which lint reports as a static leak; the
	 * annotation silences that warning.
	 */
	@SuppressLint("StaticFieldLeak")
	private static ImageHandler mSelf;
	
	private ImageHandler(){
	}
	
	/**
	 * Creates a bare instance whose fields stay null until init is called on it.
	 */
	public static ImageHandler getInstance(){
		if(mSelf == null)
			mSelf = new ImageHandler();
		return mSelf;
	}
	
	/**
	 * Any exception is printed and swallowed, which can leave later fields unset while earlier
	 * ones are already assigned.
	 */
	public void init(Context context){
		try{
			mSelf=this;
			// Must come before getPermCache below, since the persistent cache is taken from the
			// request queue singleton this call sets up.
			RequestQueueSingleton.getInstance().initaliseMeOnce(context, context.getCacheDir().getAbsolutePath());
			imageUrls = new HashMap<Response.Listener<Bitmap>, ImageRequestStub>();
			imageErrors = new HashMap<Response.ErrorListener, ImageRequestStub>();
			mRequestListeners = new HashMap<String, ArrayList<Listeners.Listener_ImageLoader>>();
			mContext = context;
			mImageCache = new ImageCache();
			mLocalCache = RequestQueueSingleton.getInstance().getPermCache();
			mHandlerThread = new HandlerThread(ImageHandler.class.getSimpleName() + context.getPackageName());
			// The thread has to be started first: HandlerThread.getLooper returns null for a
			// thread that has not started.
			mHandlerThread.start();
			Looper looper = mHandlerThread.getLooper();
			mHandler = new Handler(looper);
			
			//Build UI handler
			mUiHandler = new Handler(Looper.getMainLooper());
			// Five threads run BitmapWorkerTask decodes started in loadBitmap.
			executorService = Executors.newFixedThreadPool(5);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a new listener that captures the decryption key. The delivered bitmap is not drawn;
	 * the image is instead reloaded through loadImage from the disk cache, so it goes through the
	 * same memory-cache and tint path as any other load.
	 */
	protected Response.Listener<Bitmap> getResponseListener(final byte[] decryptionKey){
		return new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap arg0) {
				try{
					ImageRequestStub packet;
					synchronized (imageUrls) {
						// The listener looks up its own stub using this, the anonymous listener
						// instance.
						packet = imageUrls.get(this);
					}
					if(packet != null){
						synchronized (imageUrls) {
							imageErrors.remove(packet.errorListener);
							imageUrls.remove(this);
						}
						//Check to see if ImageView tag is correct (may have changed to a new view)
						if(packet.mBasicView != null){
							Object imageTag = packet.mBasicView.getTag();
							// A view reused for another URL has a different tag, and the stale
							// result is not shown on it.
							if(imageTag != null && imageTag.equals(packet.mUrl)){
								//Now check to see cache has item
								if(mLocalCache.get((String) imageTag) != null){
									if(packet.mBasicView != null){
										// Listeners are not notified on this path; the return
										// skips the notifyListeners call below.
										loadImage(packet.mBasicView, (String) imageTag, true, packet.mUsePlaceholder, packet.mPlaceholderId, packet.mColourTint, null, decryptionKey);
										return; //Everything now queued up, lets just return!
									}
								}
							}
						}
						else if(Consts.isDebug)
							Log.w(TAG,"ImageView is null");

						// Reached for a null view, a changed tag or a disk-cache miss, and counted
						// as success in every one of those cases.
						notifyListeners(packet.mUrl,true);
					}
					else if(Consts.isDebug)
						Log.w(TAG,"Packet is null");
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				catch (OutOfMemoryError ex) {
					ex.printStackTrace();
				}
				finally{
					// Runs after the early return and after exceptions too, so the response-map
					// entry is never left behind.
					synchronized (imageUrls) {
						imageUrls.remove(this);
					}
				}
			}
		};
	}

	/**
	 * Builds a new error listener that captures the decryption key. It handles redirects first;
	 * otherwise it shows the disk-cached copy if one exists, or clears the view, shows the
	 * placeholder and reports failure.
	 */
	protected Response.ErrorListener getErrorListener(final byte[] decryptionKey){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					if(Consts.isDebug)
						Log.e(TAG, "Error: " + error.getMessage());
					//Get saved packet and notify listeners that request has failed!
					final ImageRequestStub packet;
					synchronized (imageUrls) {
						packet = imageErrors.get(this);
						if(packet != null){
							imageUrls.remove(packet.responseListener);
						}
						imageErrors.remove(this);
					}
					
					// A 301 or 302 that carries a Location header is followed. For a request to A
					// that returns 302 with Location B, the stub's mUrl and the view tag become B,
					// mOriginalUrl stays A, and the same stub, with its listeners, is sent again
					// for B.
					if(error != null && error.networkResponse != null){
						//301 = permanently moved
						//302 = temporarily moved
						if((error.networkResponse.statusCode == 301 || error.networkResponse.statusCode == 302) && error.networkResponse.headers != null
								&& error.networkResponse.headers.size() > 0 && error.networkResponse.headers.containsKey("Location")){
							final String location = error.networkResponse.headers.get("Location");
							//It's a redirect - get the new URL!
							//Run a new request
							if(packet != null){
								packet.mUrl = location;
								if(packet.mBasicView != null)
									packet.mBasicView.setTag(location);
								mUiHandler.post(new Runnable() {
									@Override
									public void run() {
										try {
											if(packet.mBasicView != null)
												makeImageRequest(packet.mBasicView, location, packet.mUsePlaceholder, packet.mPlaceholderId, packet.mColourTint, packet, decryptionKey);
											else makeImageRequest(null, location, packet.mUsePlaceholder, packet.mPlaceholderId, packet.mColourTint, packet, decryptionKey);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
							// Returns even when no stub was found, so listeners are not notified
							// for that redirect.
							return;
						}
					}


					if(packet != null && packet.mBasicView != null){
						//Now lets check to see whether we have a cache item
						String url = (String) packet.mBasicView.getTag();
						//Now check to see cache has item
						if(mLocalCache.hasEntry(url) && packet.mBasicView != null){
							loadBitmap(url, packet.mBasicView, decryptionKey);
						}
						else{
							// Views may only be changed on the main thread, so the work runs
							// inline there and is posted otherwise.
							if(Looper.getMainLooper().equals(Looper.myLooper())){
								// Clearing both the resource and the bitmap removes whatever the
								// view showed before the placeholder goes on.
								packet.mBasicView.setImageResource(0);
								packet.mBasicView.setImageBitmap(null);
								if(packet.mUsePlaceholder)
									packet.mBasicView.setImageResource(packet.mPlaceholderId);
							}
							else{
								mUiHandler.post(new Runnable() {
									@Override
									public void run() {
										try {
											packet.mBasicView.setImageResource(0);
											packet.mBasicView.setImageBitmap(null);
											if(packet.mUsePlaceholder)
												packet.mBasicView.setImageResource(packet.mPlaceholderId);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
							// Only the path with no cached copy reports failure; the cached-copy
							// branch above notifies no one.
							notifyListeners(packet.mUrl,false);
						}
					}
					else if(Consts.isDebug)
						Log.e(TAG,"Packet is null");
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Reloads an image that has been loaded before
	 * 
	 * @param imageRequestStub
	 */
	public void loadImage(ImageRequestStub imageRequestStub, byte[] decryptionKey){
		// Reuses the stub, and so its listeners, and always asks for a transition.
		loadImage(imageRequestStub.mBasicView, imageRequestStub.mUrl, true, imageRequestStub.mUsePlaceholder, imageRequestStub.mPlaceholderId, imageRequestStub.mColourTint, imageRequestStub, decryptionKey);
	}

	@Override
	public void loadImage(ImageView imageView, String url){
		loadImage(imageView, url, null);
	}

	public void loadImage(ImageView imageView, String url, byte[] decryptionKey){
		loadImage(imageView, url, 0, decryptionKey);
	}

	@Override
	public void loadImage(ImageView imageView, String url, int colourTint){
		loadImage(imageView, url, colourTint, null);
	}

	public void loadImage(ImageView imageView, String url, int colourTint, byte[] decryptionKey){
		// Default chain for the short overloads: transition on, placeholder on with
		// R.drawable.placeholder, tint 0 unless given, no stub, no decryption key unless given.
		loadImage(imageView, url, true, true, R.drawable.placeholder, colourTint, null, decryptionKey);
	}
	
	public void loadImage(ImageView imageView, String url, boolean useTransition, byte[] decryptionKey) {
		loadImage(imageView, url, useTransition, true, R.drawable.placeholder, 0, null, decryptionKey);
	}
	
	public void loadImage(ImageView imageView, String url, boolean useTransition, int placeholderId, byte[] decryptionKey) {
		loadImage(imageView, url, useTransition, true, placeholderId, 0, null, decryptionKey);
	}
	
	/**
	 * The whole lookup runs on mHandler's thread. The view is only touched when its tag already
	 * equals url, so callers must set the tag first; with a null view or another tag nothing is
	 * fetched, and only a memory-cache hit notifies listeners.
	 */
	public void loadImage(final ImageView imageView, final String url, final boolean useTransition, final boolean usePlaceholder, final int placeholderId, final int colourTint, final ImageRequestStub imageRequestStub, final byte[] decryptionKey) {
		try{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						//Stops images from ever being recycled!
						if(useTransition)
							mImageCache.mIgnoredRecycler.add(url);

						//If entry exists in memcache, just display the bitmap!
						final BitmapDrawable imgCachedDrawable = getBitmapFromMemCache(url);
						// Success is reported on a memory hit even if the view check below then
						// fails.
						if(imgCachedDrawable != null)
								notifyListeners(url, true);

						if(imageView != null  && imageView.getTag() != null && imageView.getTag().equals(url)){
							if(imgCachedDrawable != null)
							{
								//If we are here, and the imageView is in view!
								mUiHandler.post(new Runnable() {
									@Override
									public void run() {
										imageView.setImageDrawable(imgCachedDrawable);
									}
								});
							}
							else {//Check to see if entry exists in cache, then make image request if not!
								if(Consts.isDebug) Log.w("Robin", "Not in memCache: " + url);
								if(mLocalCache.hasEntry(url)){
									// A disk hit is decoded by a BitmapWorkerTask rather than sent
									// to the network.
									loadBitmap(url, imageView, colourTint, decryptionKey);
								}
								else{ //Make image request!
									if(Consts.isDebug) Log.w("Robin", "Not in cache: " + url);
									// Called from the handler thread; for network URLs
									// makeImageRequest posts another task to the same handler.
									makeImageRequest(imageView, url, usePlaceholder, placeholderId, colourTint, imageRequestStub, decryptionKey);
								}
							}
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Swaps the view's tag to a new URL and loads it if the view still shows the old URL,
	 * otherwise requests the old URL
	 * 
	 * @param imageView
	 * @param oldUrl
	 * @param newUrl
	 */
	public void loadImage(final ImageView imageView, final String oldUrl, final String newUrl, byte[] decryptionKey) {
		loadImage(imageView, oldUrl, newUrl, R.drawable.placeholder, decryptionKey);
	}
	
	/**
	 * A null tag makes equals throw; the exception is caught and printed, and nothing loads. When
	 * the tag matches, newUrl is loaded from cache only, not fetched.
	 */
	public void loadImage(final ImageView imageView, final String oldUrl, final String newUrl, final int placeholderId, byte[] decryptionKey){
		try{
			if(imageView.getTag().equals(oldUrl)){
				imageView.setTag(newUrl);
				loadBitmap(newUrl, imageView, decryptionKey);
			}
			else makeImageRequest(imageView, oldUrl, true, placeholderId, 0, null, decryptionKey);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadImage(ImageView imageView, String url, boolean useTransition, Listeners.Listener_ImageLoader listener, byte[] decryptionKey){
		loadImage(imageView, url, useTransition, listener, true, R.drawable.placeholder, 0, decryptionKey);
	}
	
	public void loadImage(ImageView imageView, String url, boolean useTransition, Listeners.Listener_ImageLoader listener, boolean usePlaceholder, byte[] decryptionKey){
		loadImage(imageView, url, useTransition, listener, usePlaceholder, R.drawable.placeholder, 0, decryptionKey);
	}
	
	public void loadImage(ImageView imageView, String url, boolean useTransition, Listeners.Listener_ImageLoader listener, int placeholderId, byte[] decryptionKey){
		loadImage(imageView, url, useTransition, listener, true, placeholderId, 0, decryptionKey);
	}
	
	/**
	 * The listener is stored before the load starts, so a notification from the load path can find
	 * it. Several listeners for one URL build up in one list and are all called together.
	 */
	public void loadImage(ImageView imageView, String url, boolean useTransition, Listeners.Listener_ImageLoader listener, boolean usePlaceholder, int placeholderId, int colourTint, byte[] decryptionKey){
		try{
			synchronized (mRequestListeners) {
				ArrayList<Listeners.Listener_ImageLoader> listeners = mRequestListeners.get(url);
				if(listeners == null)
					listeners = new ArrayList<Listeners.Listener_ImageLoader>();
				listeners.add(listener);
				mRequestListeners.put(url, listeners);
			}
			loadImage(imageView, url, useTransition, usePlaceholder, placeholderId, colourTint, null, decryptionKey);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void makeImageRequest(String url){
		makeImageRequest(url, null);
	}

	/**
	 * Prefetch into the disk cache: runs only on a disk miss, with no view and no placeholder, so
	 * the only visible effect is the stored entry and any listener notification.
	 */
	public void makeImageRequest(String url, byte[] decryptionKey){
		try{
			if(!mLocalCache.hasEntry(url))
				makeImageRequest(null, url, false, 0, 0, null, decryptionKey);
			else if(Consts.isDebug)
				Log.w("Robin", "Image already cached: " + url);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected void makeImageRequest(ImageView imageView, String url, boolean usePlaceholder, int placeholderId, int colourTint, ImageRequestStub imageRequestStub) {
		makeImageRequest(imageView, url, usePlaceholder, placeholderId, colourTint, imageRequestStub, null);
	}

	/**
	 * A URL is first tried as the name of a drawable in the app package, lowercased; getIdentifier
	 * returns 0 when none exists. A URL of "placeholder" shows R.drawable.placeholder with no
	 * request at all.
	 */
	protected void makeImageRequest(final ImageView imageView, final String url, final boolean usePlaceholder, final int placeholderId, final int colourTint, final ImageRequestStub imageRequestStub, final byte[] decryptionKey) {
		try{
			//Check to see if the URL names a drawable resource
			int resourceId = mContext.getResources().getIdentifier(url.toLowerCase(), "drawable", mContext.getPackageName());
			if(resourceId != 0){
				if(imageView != null){
					imageView.setImageResource(resourceId);
				}
				return;
			}
			/**First check to see if it's local!**/
			if(!url.startsWith("file://") && !url.startsWith("data:image")){
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						try{
							performImageRequest(imageView, url, usePlaceholder, placeholderId, colourTint, imageRequestStub, decryptionKey);
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
					}
				};
				mHandler.post(runnable);
			}
			else{
				if(imageView != null)
					loadBitmap(url.replace("file://", ""), imageView);
			}
		}
		catch (OutOfMemoryError e){
			if(Consts.isDebug) Log.e(TAG, "Error - out of memory");
		} catch (Exception e) {
			if(Consts.isDebug) Log.e(TAG, "Errored: " + url);
			e.printStackTrace();
		}
	}
	
	/**
	 * Only URLs starting with "http", which includes https, are requested; anything else ends here
	 * silently. A stub passed in, as for a redirect, keeps its listeners and mOriginalUrl.
	 */
	protected void performImageRequest(final ImageView imageView, final String url, final boolean usePlaceholder, final int placeholderId, final int colourTint, ImageRequestStub imageRequestStub, byte[] decryptionKey){
		try{
			if(!TextUtils.isEmpty(url) && url.startsWith("http")){
				
				/**If we get here, we don't have the file locally**/
				if(imageRequestStub == null){
					imageRequestStub = new ImageRequestStub();
					imageRequestStub.mBasicView = imageView;
					imageRequestStub.mUrl = url;
					imageRequestStub.mOriginalUrl = url;
					imageRequestStub.responseListener = getResponseListener(decryptionKey);
					imageRequestStub.errorListener = getErrorListener(decryptionKey);
					imageRequestStub.mUsePlaceholder = usePlaceholder;
					imageRequestStub.mPlaceholderId = placeholderId;
					imageRequestStub.mColourTint = colourTint;
				}
				//Track the stub against its listeners
				synchronized (imageUrls) {
					// Both listeners are registered before the request is queued, so a callback
					// can always find its stub.
					imageUrls.put(imageRequestStub.responseListener, imageRequestStub);
					imageErrors.put(imageRequestStub.errorListener, imageRequestStub);
				}

				// Built with the stub's listeners so the callbacks find the stub registered just
				// above.
				CustomImageRequest request = new CustomImageRequest(url, imageRequestStub.responseListener, 0, 0, null, imageRequestStub.errorListener, decryptionKey);
				request.mOriginalUrl = imageRequestStub.mOriginalUrl;
				request.mFinalUrl = imageRequestStub.mUrl;
				//Check to see if we have entry
				if(mLocalCache.hasEntry(url))
					request.setCacheEntry(mLocalCache.get(url));

				//Cache listener - allows us to add to our Perm cache
				request.cacheListener = new com.sollario.downloads.interfaces.Listeners.CacheListener() {
					@Override
					public void cacheEntry(Cache.Entry cacheEntry, String url) {
						try{
							if(Consts.isDebug) Log.w("Robin", "Adding ["+url+"] to cache");
							// An entry is written to the persistent cache only for a non-empty URL
							// and a non-null entry, and only while the device reports a network
							// connection.
							if(!TextUtils.isEmpty(url)
									&& cacheEntry != null
									&& NetworkUtils.isConnected(mContext))
									mLocalCache.put(url, cacheEntry);
						}
						catch(OutOfMemoryError e){
							e.printStackTrace();
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
					}
				};
				request.setShouldCache(true);
				RequestQueueSingleton.getInstance().addToRequestQueue(request);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void loadBitmap(String url, ImageView imageView){
		loadBitmap(url, imageView, 0);
	}
	
	@Override
	public void loadBitmap(String url, ImageView imageView, int colourTint) {
		loadBitmap(url, imageView, colourTint, true, null);
	}

	public void loadBitmap(String url, ImageView imageView, byte[] decryptionKey){
		loadBitmap(url, imageView, 0, decryptionKey);
	}

	public void loadBitmap(String url, ImageView imageView, int colourTint, byte[] decryptionKey) {
		loadBitmap(url, imageView, colourTint, true, null, decryptionKey);
	}
	
	public void loadBitmap(String url, ImageView imageView, boolean useTransition){
		loadBitmap(url, imageView, 0, useTransition, null);
	}
	
	public void loadBitmap(String url, ImageView imageView, int colourTint, boolean useTransition, Listeners.Listener_ImageLoader listener) {
		loadBitmap(url, imageView, colourTint, useTransition, listener, null);
	}
	
	/**
	 * cancelPotentialWork runs first: if this view already has a task for the same URL, ignoring
	 * case, the call does nothing, which avoids a duplicate decode. The listener argument is not
	 * used.
	 */
	public void loadBitmap(final String url, final ImageView imageView, final int colour, final boolean useTransition, final Listeners.Listener_ImageLoader listener, final byte[] decryptionKey) {
		try{
			if (cancelPotentialWork(url, imageView)) {
				final BitmapDrawable imgCachedDrawable = getBitmapFromMemCache(url);
				if (imgCachedDrawable != null) {
					if(Consts.isDebug) Log.w(TAG, "MemCache hit: [" + url + "]");
					// A null tag throws here and is caught below. Listeners are notified even when
					// the tag does not match.
					if(imageView.getTag().equals(url)){
						mUiHandler.post(new Runnable() {
							@Override
							public void run() {
								try{
									imageView.setImageDrawable(imgCachedDrawable);
									if(colour != 0)
										imageView.getDrawable().setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
									else imageView.getDrawable().clearColorFilter();
								}
								catch(Exception ex){
									ex.printStackTrace();
								}
							}
						});
					}
					notifyListeners(url, true);
				}
				else{
					if(Consts.isDebug) Log.w(TAG, "Not found in MemCache: [" + url + "]");
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							try{
								if (imageView != null){
									if(Consts.isDebug) Log.d(TAG, "Creating BitmapWorkerTask...");
									final BitmapWorkerTask task = new BitmapWorkerTask(imageView, mContext);
									task.data = url;
									task.mImageHandler = mSelf;
									task.useTransition = useTransition;
									final int height = imageView.getLayoutParams().height;
									final int width = imageView.getLayoutParams().width;
									// A fixed size is passed to the task only when both dimensions
									// are explicit. Width 200 and height 150 are passed on; if
									// either one is MATCH_PARENT (-1) or WRAP_CONTENT (-2),
									// neither is set.
									if(height != ViewGroup.LayoutParams.MATCH_PARENT && height != ViewGroup.LayoutParams.WRAP_CONTENT &&
											width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT	){
										//Now set the height and width
										task.mImageHeight = height;
										task.mImageWidth = width;
									}
									BitmapWorkerTask.mResources = mContext.getResources();
									task.mDecryptionKey = decryptionKey;
									final BitmapWorkerTask.AsyncDrawable asyncDrawable = new BitmapWorkerTask.AsyncDrawable(mContext.getResources(), mPlaceHolderBitmap, task, colour);
									// The AsyncDrawable links the view to its task, and
									// getBitmapWorkerTask finds the task through it; it must be in
									// place before the task starts so later calls can cancel or
									// skip it.
									imageView.setImageDrawable(asyncDrawable);
									task.executeOnExecutor(executorService, new String[]{url});
								}
							}
							catch(Exception ex){
								ex.printStackTrace();
							}
						}
					});
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/****************************************************************************/
	/**				Image Cache Manipulation ... Add or get bitmap						   */
	/****************************************************************************/
	
	public void addBitmapToMemoryCache(String key, BitmapDrawable bitmap) {
		// The first drawable stored for a key stays; later puts for that key are ignored.
		if (getBitmapFromMemCache(key) == null)
			mImageCache.mMemoryCache.put(key, bitmap);
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		return mImageCache.mMemoryCache.get(key);
	}
	
	/**
	 * Tries memory, then decodes the disk entry, which also fills the memory cache; returns null
	 * on a miss in both or on any exception.
	 */
	public BitmapDrawable getBitmapFromCache(String key){
		BitmapDrawable drawable;
		try {
			//Check memory cache first
			drawable = getBitmapFromMemCache(key);
			if(drawable != null)
				return drawable;
			else{
				//Check permCache
				Cache.Entry cacheEntry = mLocalCache.get(key);
				if(cacheEntry != null)
					return loadBitmap(key, cacheEntry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected BitmapDrawable loadBitmap(String key, Cache.Entry cacheEntry) {
		try {
			Bitmap bitmap = loadAsBitmap(key, cacheEntry);
			if(bitmap != null){
				BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
				addBitmapToMemoryCache(key, bitmapDrawable);
				return bitmapDrawable;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Decodes the cache entry's data into a bitmap
	 * @param url
	 * @param cacheEntry
	 */
	public Bitmap loadAsBitmap(String url, Cache.Entry cacheEntry){
		try {
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			// The options are still fresh here, with outWidth and outHeight at 0, so the sample
			// size works out to 1 and the second decode is full size.
			opts.inSampleSize = calculateInSampleSize(opts, 0, 0);
			opts.inJustDecodeBounds = true;

			// Reads only the dimensions into opts; no bitmap is allocated in this pass.
			BitmapFactory.decodeByteArray(cacheEntry.data, 0, cacheEntry.data.length, opts);
			opts.inJustDecodeBounds = false;
			Bitmap bit = null;
			try{
				bit = BitmapFactory.decodeByteArray(cacheEntry.data, 0, cacheEntry.data.length, opts);
				if(bit != null)
					return bit;
			}
			catch(OutOfMemoryError e){
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Doubles the sample size while both halved dimensions still exceed the request. For 2000 wide
	 * by 1000 high into 500 by 250: halves are 1000 and 500; at size 1, 500>250 and 1000>500, so
	 * it becomes 2; at size 2, 250>250 fails, so it returns 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		if(height > reqHeight || width > reqWidth){
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * Calls each listener under the mRequestListeners lock, on the calling thread, then drops the
	 * URL's list. A URL with no listeners does nothing.
	 */
	public void notifyListeners(String url, boolean success){
		try{
			synchronized (mRequestListeners) {
				ArrayList<Listeners.Listener_ImageLoader> listeners = mRequestListeners.get(url);
				if(listeners != null){
					for(Listeners.Listener_ImageLoader listener : listeners){
						if(success)
							listener.complete(url);
						else listener.failed(url);
					}
					mRequestListeners.remove(url);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void cancelWork(ImageView imageView){
		try{
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			if(bitmapWorkerTask != null){
				// Passing true allows the worker thread to be interrupted.
				bitmapWorkerTask.cancel(true);
				if(BuildConfig.DEBUG)
					Log.d("ImageHandler", "cancelWork - cancelled work for " + bitmapWorkerTask.data);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Clearing the tag makes any result still in flight fail the tag checks, so it is not drawn.
	 */
	public void cancelLoading(ImageView imageView) {
		if(imageView != null){
			try{
				getInstance().cancelWork(imageView);
				imageView.setImageResource(0);
				imageView.setTag(null);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true when the caller should start a new load for url.
	 */
	public static boolean cancelPotentialWork(String url, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if(bitmapWorkerTask != null){
			final String bitmapData = bitmapWorkerTask.data;
			//If bitmap is not same, cancel task
			if(bitmapData == null || !bitmapData.equalsIgnoreCase(url)){
				bitmapWorkerTask.cancel(true);
			}
			else return false;
		}
		return true;
	}
	
	/**
	 * A task is found only while the view still shows its AsyncDrawable; once the final image
	 * replaces it, this returns null.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if(imageView != null){
			Drawable drawable = imageView.getDrawable();
			if(drawable instanceof BitmapWorkerTask.AsyncDrawable){
				final BitmapWorkerTask.AsyncDrawable asyncDrawable = (BitmapWorkerTask.AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}
	
	/**
	 * The default placeholder is loaded once, and only when no placeholder path is set; with a
	 * path set and no drawable stored, this returns null.
	 */
	public Drawable getPlaceHolder(){
		try {
			if(TextUtils.isEmpty(mPlaceHolderPath) && mPlaceHolderDrawable == null)
				mPlaceHolderDrawable = mContext.getResources().getDrawable(R.drawable.placeholder);
			return mPlaceHolderDrawable;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Lazily filled by getPlaceHolder.
	 */
	protected Drawable mPlaceHolderDrawable;


	/**
	 * Reads positional values: 0 as pbid, 1 as h, 2 as today, and an optional 3 as the
	 * hide-adjustments flag. At least three values are needed, or indexing throws. For ("12", "",
	 * "x"), pbid=12 and today=x are added, h is skipped and the flag stays false.
	 */
	@Override
	public String getImageURL(String... params) {
		Map<String, String> parameters = new HashMap<String, String>();
		if(!TextUtils.isEmpty(params[0]))
			parameters.put("pbid", params[0]);

		if(!TextUtils.isEmpty(params[1]))
			parameters.put("h", params[1]);

		if(!TextUtils.isEmpty(params[2]))
			parameters.put("today", params[2]);

		boolean hideAdjustments = false;
		if(params.length > 3 && !TextUtils.isEmpty(params[3]))
			hideAdjustments = Boolean.parseBoolean(params[3]);

		return EncryptionUtils.getImageURL(hideAdjustments, parameters);

	}

	@Override
	public String getAssetLocation() {
		// Builds the path by appending to the cache directory, ending in a slash, for example
		// "<cacheDir>/config/assets/".
		return mContext.getCacheDir() + "/config/assets/";
	}
}
