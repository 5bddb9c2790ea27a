/*
 * Supplies page images for atex objects as PNG files in the app cache directory. If the file
 * already exists it is reused. If the device is online and the URL is not in the permanent cache,
 * the image is downloaded through the Volley request queue. Otherwise the file is written from the
 * permanent cache entry. The shared static mInProgress map marks URLs being fetched, so a second
 * call for the same URL polls instead of queuing again. Every path ends by marking the atex object
 * ready and calling renderPage(pnum) once isReadyToRender reports the whole list ready.
 */
package com.sollario.mustachetest.component.helper;

import android.graphics.Bitmap;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.images.ImageHandler;
import com.sollario.downloads.cache.CacheEntryRequest;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.readertools.InfinityReader_AtexLoader;
import com.sollario.readersdk.utils.StaticUtils;
import com.sollario.readersdkv3.xml.atex.PS_AtexHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

public class MixedAtexLoader extends InfinityReader_AtexLoader {

    /**
     * Keys are URLs with a download queued; the value repeats the key, and only the key is read.
     * The map is static, so it is shared by all loader instances, and it is also the lock around
     * every read and write of it.
     */
    protected static HashMap<String, String> mInProgress = new HashMap<>();

    @Override
    protected void downloadBitmap(final String url, final PS_AtexHandler.AtexObject atexObject, final List<PS_AtexHandler.AtexObject> atexObjects) {
        try {
            synchronized (mInProgress) {
                final String cacheDir = context.getCacheDir() + "/";
                // The path is cacheDir + normalizeUrl(url) + ".tmp". onSuccess builds the same
                // name, and render passes it to copyImage, so the existence check above is what
                // lets later calls skip the network.
                final String file = StaticUtils.normalizeUrl(url) + ".tmp";

                String bitmapFileName = cacheDir + file;
                File bitmapFile = new File(bitmapFileName);
                if (bitmapFile.exists()) {
                    //I am good to go ...
                    atexObject.pnum = pnum;
                    atexObject.bitmapFile = bitmapFileName;
                    atexObject.readyToRender = true;

                    // Each object runs this check after it becomes ready, so whichever object of
                    // the list finishes last triggers the page render, and earlier ones do nothing
                    // here.
                    if (isReadyToRender(atexObjects)) {
                        renderPage(pnum);
                    }
                } else {
                    //is it in progress ...
                    if (!mInProgress.containsKey(url)) {
                        //Online and not yet in the permanent cache?
                        if (ReaderManager.isOnline() && !RequestQueueSingleton.getInstance().getPermCache().hasEntry(url)) {
                            // Mark the URL in progress before queuing, so a concurrent call for it
                            // waits for this download instead of queuing a duplicate.
                            mInProgress.put(url, url);

                            // The URL is taken out of mInProgress before any file work, so polling
                            // calls stop waiting. The entry is then copied into the permanent
                            // cache if it is absent, and render writes the file and marks the
                            // object ready.
                            CacheEntryRequest.CacheEntrySuccessListener successListener = new CacheEntryRequest.CacheEntrySuccessListener() {
                                @Override
                                public void onSuccess(final String cacheEntryUrl, final Cache.Entry cacheEntry) {
                                    try {
                                        synchronized (mInProgress) {
                                            mInProgress.remove(cacheEntryUrl);
                                        }

                                        final String cacheDir = context.getCacheDir() + "/";
                                        final String file = StaticUtils.normalizeUrl(cacheEntryUrl) + ".tmp";
                                        final String bitmapFile = cacheDir + file;

                                        // With a null entry nothing is cached, and render finds no
                                        // permanent entry for a new URL. It then only records the
                                        // expected path and marks the object ready.
                                        if (cacheEntry != null) {
                                            if (!RequestQueueSingleton.getInstance().getPermCache().hasEntry(cacheEntryUrl)) {
                                                RequestQueueSingleton.getInstance().getPermCache().put(cacheEntryUrl, cacheEntry);
                                            }
                                        }

                                        render(cacheEntryUrl, cacheDir, file, bitmapFile, atexObject, atexObjects);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            CacheEntryRequest.CacheEntryFailureListener failureListener = new CacheEntryRequest.CacheEntryFailureListener() {
                                @Override
                                public void onErrorResponse(VolleyError cacheEntryError) {
                                    try {
                                        // A failure still marks the object ready, without a bitmap
                                        // file, so one failed image does not hold back the page
                                        // render.
                                        atexObject.readyToRender = true;

                                        if (isReadyToRender(atexObjects)) {
                                            renderPage(pnum);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onErrorSFResponse(String cacheEntryUrl, CacheEntryRequest cacheEntryRequest, VolleyError cacheEntryError) {
                                    try {
                                        synchronized (mInProgress) {
                                            mInProgress.remove(cacheEntryUrl);
                                        }

                                        atexObject.readyToRender = true;

                                        if (isReadyToRender(atexObjects)) {
                                            renderPage(pnum);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            CacheEntryRequest cacheEntryRequest = new CacheEntryRequest(url, true, successListener, failureListener);
                            RequestQueueSingleton.getInstance().addToRequestQueue(cacheEntryRequest);
                        } else {
                            // Reached when offline, or when the permanent cache already holds the
                            // URL. render writes the file only if a cache entry exists; offline
                            // with no entry, it only marks the object ready.
                            render(url, cacheDir, file, bitmapFileName, atexObject, atexObjects);
                        }
                    } else {
                        // Another object's download of this URL is still running: look again once
                        // it may have written the file.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadBitmap(url, atexObject, atexObjects);
                            }
                        }, 333);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the image file from the permanent cache when the URL is there. It then records pnum
     * and the bitmap path on the object and marks it ready. The path is set whether or not a file
     * was written.
     */
    protected void render(final String url, final String cacheDir, final String file, final String bitmapFile, final PS_AtexHandler.AtexObject atexObject, final List<PS_AtexHandler.AtexObject> atexObjects) {
        try {
            if (RequestQueueSingleton.getInstance().getPermCache().hasEntry(url)) {
                Cache.Entry entry = RequestQueueSingleton.getInstance().getPermCacheEntry(url);
                copyImage(url, entry, cacheDir, file);
            }

            atexObject.pnum = pnum;
            atexObject.bitmapFile = bitmapFile;
            atexObject.readyToRender = true;

            if (isReadyToRender(atexObjects)) {
                renderPage(pnum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the cache entry into a Bitmap with ImageHandler, creates the cache directory if
     * needed, and writes the bitmap as PNG to dir/file. PNG is lossless, so Android ignores the 90
     * quality hint. Any exception is only logged, leaving the file missing or partly written.
     */
    protected void copyImage(String url, Cache.Entry entry, String cacheDir, String file) {
        try {
            Bitmap bitmap = ImageHandler.getInstance().loadAsBitmap(url, entry);

            File dir = new File(cacheDir);
            dir.mkdirs();
            File imgFile = new File(dir, file);

            try {
                FileOutputStream fos = new FileOutputStream(imgFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the file descriptor even when compress or flush
                    // throws.
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
