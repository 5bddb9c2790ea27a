/*
 * Decodes one image, named by the string passed to execute, into a BitmapDrawable on a background
 * thread and shows it in a weakly held ImageView. The source is tried in order: the handler's
 * local cache, a data:image URI, an app asset, then a file path; cached and file bytes can be
 * AES-decrypted with mDecryptionKey. Decoding runs twice: a bounds-only pass fills the options, a
 * sample size is chosen from mImageWidth and mImageHeight, and a second pass builds the bitmap,
 * which goes into the handler's memory cache. onPostExecute shows it only if the view still points
 * to this task and its tag equals the source string, then notifies the handler's listeners.
 */
package com.sollario.images;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.sollario.utilities.Consts;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.utilities.ImageManipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {
    public static final String TAG = BitmapWorkerTask.class.getSimpleName();
    /**
     * Static and shared by every task; each decoded bitmap is wrapped with it, so it is set once
     * before tasks run.
     */
    public static Resources mResources;
    /**
     * Must be set before execute: doInBackground reads its local cache and onPostExecute notifies
     * its listeners; if it is null, both catch the exception and the task ends with no image.
     */
    public ImageHandler mImageHandler;

    /**
     * Source string of the current run, taken from params[0] and matched against the view's tag;
     * the log line before that assignment shows its earlier value.
     */
    public String data;
    /**
     * When null, cached or file bytes are decoded exactly as read.
     */
    public byte[] mDecryptionKey;

    protected Context mContext;
    public int mImageWidth;
    public int mImageHeight;
    /**
     * When true the image fades in over a transparent start; when false it is set at once.
     */
    public boolean useTransition = true;

    /**
     * The cache entry and the bytes from the bounds pass carry over to the full decode;
     * onPostExecute clears both.
     */
    public Cache.Entry cachedEntry = null;
    protected byte[] byteArray = null;
    /**
     * Weak so a pending decode does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final IvParameterSpec ivParameterSpec;

    public BitmapWorkerTask(ImageView imageView, Context context) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        mContext = context;
        ivParameterSpec = new IvParameterSpec(EncryptionUtils.hexStringToByteArray("00000000000000000000000000000000"));
    }

    @Override
    protected BitmapDrawable doInBackground(String... params) {
        try {
            if(Consts.isDebug) Log.w("Simon", "Executing BitmapWorker for: " + data);

            // If the view has already been collected there is nothing to show, so no decode is
            // attempted.
            if ((imageViewReference.get()) == null) {
                if(Consts.isDebug) Log.e("Simon", "ImageView null, decode for " + data + " not attempted");
                return null;
            }

            data = params[0];
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled
            // for the sample size calculation.
            options.inJustDecodeBounds = true;

            if (mImageHandler.mLocalCache.hasEntry(data)) {
                cachedEntry = mImageHandler.mLocalCache.get(data);
            }

            if (cachedEntry != null) {
                byte[] encryptedByteArray = cachedEntry.data;
                if(mDecryptionKey != null) {
                    byteArray = attemptDecryption(mDecryptionKey, encryptedByteArray);
                }
                else {
                    byteArray = encryptedByteArray;
                }
                // A failed decryption leaves byteArray null, so no bounds are read and the second
                // pass falls back to decoding the path.
                if (byteArray != null) {
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                }
            }
            else if(data.startsWith("data:image")) {
                // For "data:image/png;base64,AAAA" the part after the first comma is the Base64
                // payload; with no comma byteArray stays null.
                String[] dataSplit = data.split(",");
                if(dataSplit.length > 1) {
                    byteArray = Base64.decode(dataSplit[1], Base64.DEFAULT);
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                }
            }
            else if(data.startsWith("file:///android_asset") || data.startsWith("/android_asset/")) {
                AssetManager mngr = mContext.getAssets();
                String candidate = data.replace("file:///android_asset/", "").replace("/android_asset/", "");
                InputStream in = null;

                try {
                    in = mngr.open(candidate);
                } catch (final FileNotFoundException e) {
                    Log.e(TAG, "Unable to open asset [" + candidate + "]");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                BitmapFactory.decodeStream(in, null, options);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (data.startsWith("file://") || data.startsWith("/")){
                File fileToDecode = new File(data.replace("file://", ""));

                if(!fileToDecode.exists()) {
                    if (Consts.isDebug) Log.e("Simon", "ImageFile does not exist: " + data);
                    return null;
                }

                byte[] fileBytes = EncryptionUtils.fileToByteArray(fileToDecode);

                // With a key the whole file is read and decrypted in memory; without one the
                // bounds are read straight from the path.
                if(mDecryptionKey != null) {
                    byteArray = attemptDecryption(mDecryptionKey, fileBytes);
                    if (byteArray != null) {
                        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                    }
                }
                else {
                    BitmapFactory.decodeFile(data, options);
                }
            }
            else {
                BitmapFactory.decodeFile(data, options);
            }

            // For example, a factor of 4 decodes a 2000x1600 image as 500x400, a sixteenth of the
            // pixel memory.
            options.inSampleSize = ImageManipUtils.calculateInSampleSize(options, mImageWidth, mImageHeight);
            options.inJustDecodeBounds = false;

            synchronized(mImageHandler.mImageCache.mIgnoredRecycler) {
                mImageHandler.mImageCache.mIgnoredRecycler.contains(data);
            }

            Bitmap result = null;

            try {
                if(byteArray != null) {
                    result = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                }
                else {
                    if (data.startsWith("file:///android_asset") || data.startsWith("/android_asset/")) {
                        AssetManager mngr = mContext.getAssets();
                        String candidate = data.replace("file:///android_asset/", "").replace("/android_asset/", "");
                        InputStream in = null;
                        try {
                            in = mngr.open(candidate);
                            result = BitmapFactory.decodeStream(in, null, options);
                        } catch (final FileNotFoundException e) {
                            Log.e(TAG, "Unable to open asset [" + candidate + "]");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    else {
                        result = BitmapFactory.decodeFile(data.replace("file://", ""), options);
                    }
                }

                if(result != null) {
                    return bitmapLoaded(result, data);
                }
                else {
                    // With a key set and the file present, the path is decoded once more and the
                    // result, possibly null, goes to bitmapLoaded.
                    if(mDecryptionKey != null) {
                        File f = new File(data.replace("file://", ""));
                        if(f.exists()) {
                            result = BitmapFactory.decodeFile(data, options);
                            return bitmapLoaded(result, data);
                        }
                    }
                }
            }
            catch (OutOfMemoryError e ) {
                e.printStackTrace();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Bytes that already form a valid image are returned unchanged, so plain files still load with
     * a key set; others are AES-decrypted with the task's IV, and any exception returns null.
     */
    private byte[] attemptDecryption(byte[] decryptionKey, byte[] encryptedByteArray) {
        try {
            if(decryptionKey != null && !EncryptionUtils.isValidImage(encryptedByteArray)) {
                SecretKeySpec skeySpec = new SecretKeySpec(decryptionKey, "AES");
                return EncryptionUtils.decryptAES(skeySpec, ivParameterSpec, encryptedByteArray);
            }

            return encryptedByteArray;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps the bitmap and stores it in the handler's memory cache under the source string; a null
     * bitmap gives null and nothing is cached.
     */
    private BitmapDrawable bitmapLoaded(Bitmap result, String cacheKey) {
        BitmapDrawable drawable = null;
        try
        {
            if(result != null) {
                drawable = new BitmapDrawable(mResources, result);

                if(mImageHandler != null) {
                    mImageHandler.addBitmapToMemoryCache(cacheKey, drawable);
                }
                if(Consts.isDebug) Log.w(TAG, "Successfully parsed bitmap: " + cacheKey);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return drawable;
    }

    private void isImage( byte[] btDataFile )
    {
    }

    // Lets the decoder reuse a bitmap from the cache's reusable set
    private static void addInBitmapOptions(BitmapFactory.Options options, ImageCache cache) {
        // The decoded bitmap must be mutable for the platform to accept it later as an inBitmap
        // for reuse.
        options.inMutable = true;
        if (cache != null) {
            Bitmap inBitmap = cache.getBitmapFromReusableSet(options);
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
            }
        }
    }

    /**
     * Returns the task that the view's placeholder points to, or null if the view shows some other
     * drawable or the task was collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Tint colour stored in the view's placeholder; 0 means no tint.
     */
    private static int getBitmapWorkerTaskColour(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.colour;
            }
        }
        return 0;
    }

    /**
     * Placeholder shown while a decode runs; its weak link to the task lets onPostExecute check
     * that the view still belongs to this task.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;
        public final int colour;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
            // 0 is read by onPostExecute as no tint, so the filter is cleared.
            colour = 0;
        }

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask, int colour) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
            this.colour = colour;
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable bitmap) {
        try {
            // A cancelled task is treated as a failure, so the image is not shown and listeners
            // receive false.
            if (isCancelled()) {
                bitmap = null;
            }

            boolean success = false;

            if (bitmap != null) {
                if(imageViewReference != null) {
                    final ImageView imageView = imageViewReference.get();
                    if (imageView != null) {
                        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
                        // Views can be reused for another source while a decode runs; only the
                        // task the view currently points to, with a matching tag, may set the
                        // image.
                        if (this == bitmapWorkerTask && imageView.getTag() != null && imageView.getTag().equals(data)) {
                            int c = getBitmapWorkerTaskColour(imageView);
                            if(c != 0) {
                                // SRC_ATOP paints the colour over opaque pixels and keeps the
                                // image's transparency.
                                bitmap.setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
                            }
                            else {
                                bitmap.clearColorFilter();
                            }
                            if(useTransition) {
                                // Fades from a transparent layer to the bitmap over 200 ms, run
                                // through the view's message queue.
                                final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                                        new ColorDrawable(0),
                                        bitmap});

                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageDrawable(td);
                                        td.startTransition(200);
                                    }
                                });
                            }
                            else {
                                imageView.setImageDrawable(bitmap);
                            }
                        }
                    }
                }

                // Listeners hear of success whenever a drawable was produced, even if the view no
                // longer matched and nothing was shown.
                mImageHandler.notifyListeners(data, true);
                success = true;
            }

            if(!success) {
                mImageHandler.notifyListeners(data, false);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs even after an exception, so bytes and the cache entry are not held once the
            // result is delivered.
            data = null;
            cachedEntry = null;
            byteArray = null;
        }
    }
}
