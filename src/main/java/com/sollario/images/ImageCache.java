package com.sollario.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * ImageHandler's memory cache, sized in kilobytes up to an eighth of the heap. A mutable bitmap
 * pushed out of it is kept (softly) for reuse as a decode target, unless its URL is in
 * mIgnoredRecycler.
 */
public class ImageCache {

    public Collection<String> mIgnoredRecycler = Collections.synchronizedSet(new HashSet<String>());
    protected final Set<SoftReference<Bitmap>> mReusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

    public LruCache<String, BitmapDrawable> mMemoryCache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            Bitmap bitmap = value.getBitmap();
            return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
            Bitmap bitmap = oldValue.getBitmap();
            if (bitmap != null && bitmap.isMutable() && !mIgnoredRecycler.contains(key))
                mReusableBitmaps.add(new SoftReference<Bitmap>(bitmap));
        }
    };

    /**
     * A kept bitmap big enough to decode the image that the options (after a bounds pass)
     * describe, taken out of the set; null when none fits.
     */
    public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        synchronized (mReusableBitmaps) {
            Iterator<SoftReference<Bitmap>> iterator = mReusableBitmaps.iterator();
            while (iterator.hasNext()) {
                Bitmap item = iterator.next().get();
                if (item == null || !item.isMutable()) {
                    iterator.remove();
                } else if (canUseForInBitmap(item, options)) {
                    iterator.remove();
                    return item;
                }
            }
        }
        return null;
    }

    protected static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options options) {
        int sampleSize = Math.max(1, options.inSampleSize);
        int width = options.outWidth / sampleSize;
        int height = options.outHeight / sampleSize;
        return width * height * 4 <= candidate.getAllocationByteCount();
    }
}
