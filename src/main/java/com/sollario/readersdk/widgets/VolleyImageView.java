package com.sollario.readersdk.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sollario.readersdk.components.Listeners;

/**
 * ImageView that loads its image through a Volley ImageLoader. A bitmap set with
 * setLocalImageBitmap replaces the URL image until setImageUrl is called again.
 */
public class VolleyImageView extends ImageView {
    private String mUrl;
    private Bitmap mLocalBitmap;
    private int mDefaultImageId;
    private int mErrorImageId;
    private ImageLoader mImageLoader;
    private ImageLoader.ImageContainer mImageContainer;
    private Listeners.ResponseObserver mObserver;
    private boolean mAutoLoader = true, mImageDownloading = false, mShowLocal = false;

    public VolleyImageView(Context context) {
        this(context, null);
    }

    public VolleyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolleyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setResponseObserver(Listeners.ResponseObserver observer) {
        mObserver = observer;
    }

    public boolean getAutoLoader() {
        return mAutoLoader;
    }

    public void setAutoLoader(boolean autoload) {
        mAutoLoader = autoload;
    }

    public boolean getImageDownloading() {
        return mImageDownloading;
    }

    public void setImageDownloading(boolean imageDownloading) {
        mImageDownloading = imageDownloading;
    }

    /**
     * The bitmap is applied in the next onLayout. Passing null does not turn local mode off, so a
     * null bitmap is then shown instead of the URL image.
     */
    public void setLocalImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mShowLocal = true;
        }
        mLocalBitmap = bitmap;
        requestLayout();
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        if (mShowLocal && mImageContainer != null) {
            // drop the old container so the URL image is shown again in place of the local bitmap
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        mShowLocal = false;
        // If the view has no size yet, this returns early and onLayout tries again.
        loadImageIfNecessary(false);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        // if the view's bounds aren't known yet, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }
        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                mImageContainer.cancelRequest();
                setDefaultImageOrNull();
            }
        }
        // set before the request, since a cached image is delivered synchronously
        mImageDownloading = true;
        // mImageLoader must already be set here; setImageUrl always sets it before loading.
        ImageLoader.ImageContainer newContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                onVolleyError(e);
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isCached) {
                // an immediate response inside a layout pass is deferred to avoid a nested requestLayout
                if (isCached && isInLayoutPass) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Passing false sends the deferred delivery straight to
                                // onVolleyResponse.
                                onResponse(response, false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                onVolleyResponse(response, isCached);
            }
        });
        // update the ImageContainer to be the new bitmap container.
        mImageContainer = newContainer;
    }

    private void onVolleyError(VolleyError error) {
        if (mErrorImageId != 0) {
            setImageResource(mErrorImageId);
        }
        mImageDownloading = false;
        if (mObserver != null) {
            mObserver.onError(this, error);
        }
    }

    private void onVolleyResponse(ImageLoader.ImageContainer response, boolean isCached) {
        if (response.getBitmap() != null) {
            // With auto loading off, the bitmap is not shown, but the observer below still
            // receives it.
            if (mAutoLoader && !mShowLocal) {
                setImageBitmap(response.getBitmap());
            }
        } else if (mDefaultImageId != 0 && !mShowLocal) {
            setImageResource(mDefaultImageId);
        }
        if (mObserver != null) {
            if (response.getBitmap() != null) {
                mObserver.onSuccess(this, response.getBitmap());
            } else {
                // A response without a bitmap is reported as an error with a null VolleyError.
                mObserver.onError(this, null);
            }
        }
        mImageDownloading = false;
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The local bitmap is applied again on every layout pass while local mode is on.
        if (mShowLocal) {
            setImageBitmap(mLocalBitmap);
        } else {
            loadImageIfNecessary(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces a redraw after the drawable state changes.
        invalidate();
    }
}
