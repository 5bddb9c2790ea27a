package com.sollario.infinitypro.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.images.component.Listeners;
import com.sollario.infinitypro.InfinityProApplication;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base RecyclerView adapter with shared image and text helpers. Text updates are always posted to
 * the main looper rather than applied on the caller's thread.
 */
public abstract class Adapter_Basic<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public InfinityProApplication application;
    protected Activity mActivity;
    protected Handler mHandler;
    /**
     * Keyed by TextView so that each view gets at most one layout listener. Every access is
     * synchronized on the map.
     */
    protected WeakHashMap<TextView, ViewTreeObserver.OnGlobalLayoutListener> mTextLayoutListeners; //Reference to ViewTreeObserver listeners currently applied to a TextView
    public Drawable mBlankImage;                            //Image to display when no image URL is provided
    public boolean mHideImageOnFailedLoad = true;           //Do we hide the ImageView on failed load?
    protected Typeface mTypeface;

    /**
     * Default constructor for basic RecyclerView adapter
     *
     * @param _application - PS3 Application reference
     * @param _activity    - Activity context
     */
    public Adapter_Basic(InfinityProApplication _application, Activity _activity) {
        //Store references to the application object and parent Activity's context
        application = _application;
        mActivity = _activity;

        //Store relevant typeface (if provided)
        mTypeface = application.mStyleHandler.mAppTypeface;
        if (application.mStyleHandler.mBodyTypeface != null) {
            mTypeface = application.mStyleHandler.mBodyTypeface;
        }

        if (application.mStyleHandler.mHeadlineTypeface != null) {
            mTypeface = application.mStyleHandler.mHeadlineTypeface;
        }

        //Prepare our map to keep hold of ViewTreeObserver listeners
        mTextLayoutListeners = new WeakHashMap<>();
        // Bound to the main looper, so posted text work runs on the UI thread whichever thread
        // calls loadText.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Loads an image into the relevant ImageView
     *
     * @param imageView - ImageView we wish to apply the retrieved graphic to
     * @param url       - URL to image we wish to load through PS3
     */
    protected void loadImage(final ImageView imageView, String url) {
        //We can't load the image if there's no ImageView instance
        if (imageView != null) {
            try {
                //Check if we have a URL path specified
                if (!TextUtils.isEmpty(url)) {
                    //Store the URL to our ImageView so we know what is being loaded into it!
                    imageView.setTag(url);

                    InfinityProApplication.mImageHandler.loadImage(imageView, url, false, new Listeners.Listener_ImageLoader() {
                        @Override
                        public void complete(String imagePath) {
                            try {
                                //Check whether the ImageView is relevant to the current content being loaded
                                if (imageView != null && imageView.getTag().equals(imagePath)) {
                                    imageView.setVisibility(View.VISIBLE); //Display our ImageView
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(String imagePath) {
                            try {
                                //Check whether the ImageView is relevant to the current content being loaded
                                if (imageView != null && imageView.getTag().equals(imagePath)) {
                                    //Only hide the ImageView if we're to hide it on failed load
                                    if (mHideImageOnFailedLoad) {
                                        imageView.setVisibility(View.GONE); //Hide our ImageView
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
                } else { //Otherwise display the blank image
                    // A null or empty URL shows mBlankImage. If mBlankImage is null, the view is
                    // shown with no drawable.
                    imageView.setImageDrawable(mBlankImage);
                    imageView.setVisibility(View.VISIBLE); //Display our ImageView
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setup the TextView with the relevant text
     *
     * @param _textView - The TextView we wish to apply the relevant text to
     * @param _text     - We text we want to display within the TextView
     */
    protected void loadText(TextView _textView, String _text) {
        try {
            // Uses the adapter typeface and fits the line count to the view's height.
            loadText(_textView, _text, mTypeface, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup the TextView with the relevant text
     *
     * @param _textView - The TextView we wish to apply the relevant text to
     * @param _text     - We text we want to display within the TextView
     * @param maxLines  - Do we display the full text or just whatever can fit within the view
     */
    protected void loadText(TextView _textView, String _text, boolean maxLines) {
        try {
            loadText(_textView, _text, mTypeface, maxLines);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup the TextView with the relevant text
     *
     * @param _textView - The TextView we wish to apply the relevant text to
     * @param _text     - We text we want to display within the TextView
     * @param maxLines  - Do we display the full text or just whatever can fit within the view
     */
    protected void loadText(final TextView _textView, final String _text, final Typeface _typeface, final boolean maxLines) {
        try {
            // Null or empty text leaves the view untouched, so a reused view keeps whatever text
            // it showed before.
            if (mHandler != null && _textView != null && !TextUtils.isEmpty(_text)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(maxLines){
                                //Only attach one layout listener per TextView
                                synchronized (mTextLayoutListeners) {
                                    // Attached once per TextView and removed while it is detached
                                    // from its window, so the listener runs on every later layout
                                    // pass of that view while attached.
                                    if (!mTextLayoutListeners.containsKey(_textView)) {
                                        //Prepare to measure our text view UI to ensure the text held is visible
                                        final WeakReference<TextView> textViewRef = new WeakReference<>(_textView);
                                        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                            public void onGlobalLayout() {
                                                try {
                                                    final TextView textView = textViewRef.get();
                                                    int h = textView != null ? textView.getHeight() : 0;
                                                    // Height is zero before the first layout; the
                                                    // calculation waits for a real size.
                                                    if (h > 0) { //Check we've actually provided dimensions
                                                        int availableHeight = h - (textView.getPaddingBottom() + textView.getPaddingTop()); //Work out roughly how much space we have to fit text into
                                                        int textHeight = textView.getLineHeight(); //Work out how tall each line of text is
                                                        // Example: height 100, padding 10 top and 10 bottom,
                                                        // line height 20 gives 80 / 20 = 4 lines.
                                                        double availableLines = ((double) availableHeight / (double) textHeight); //Work out how many lines of text we can fit into the text

                                                        //Check we can fit a minimum of one line of text into the View
                                                        if (availableLines < 1) {
                                                            // Clamped so a very short view still shows one line.
                                                            availableLines = 1;
                                                        }

                                                        //Determine how many lines of text we can currently fit within the available space
                                                        int currentLines = 0;
                                                        try{
                                                            currentLines = TextViewCompat.getMaxLines(textView);

                                                            //Check whether we need to change the current text in the TextView UI
                                                            if(currentLines != (int) Math.floor(availableLines)){
                                                                //Apply the desired text to the TextView
                                                                if(mHandler != null){
                                                                    final int newLines = (int) Math.floor(availableLines);
                                                                    // Posted rather than applied inside the layout
                                                                    // callback, so the change lands after the current
                                                                    // layout pass.
                                                                    mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try{
                                                                                textView.setMaxLines(newLines);
                                                                            }
                                                                            catch (Exception e){
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                        catch (Exception e){
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };

                                        //Create the relevant ViewTreeObserver to measure the display layout
                                        mTextLayoutListeners.put(_textView, listener);
                                        _textView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                                        _textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                            @Override
                                            public void onViewAttachedToWindow(View v) {
                                                synchronized (mTextLayoutListeners) {
                                                    if (mTextLayoutListeners.get(v) == listener) {
                                                        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                                                        v.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onViewDetachedFromWindow(View v) {
                                                v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                                            }
                                        });
                                    }
                                }
                            }

                            //Check if we're passing through a Typeface we wish to display our text in
                            if (_typeface != null) {
                                _textView.setTypeface(_typeface, Typeface.NORMAL);
                            }

                            //Apply the desired text to the TextView
                            _textView.setText(Html.fromHtml(_text));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any pending UI work once the adapter has been destroyed
     */
    public void onAdapterDestroyed() {
        try{
            //Drop any queued work and release the handler
            if(mHandler != null) {
                // A null token removes every pending runnable. With mHandler cleared, later
                // loadText calls and pending line-fit updates do nothing.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }

            //Remove layout listeners from any views still holding them
            synchronized (mTextLayoutListeners) {
                for (Map.Entry<TextView, ViewTreeObserver.OnGlobalLayoutListener> entry : mTextLayoutListeners.entrySet()) {
                    entry.getKey().getViewTreeObserver().removeOnGlobalLayoutListener(entry.getValue());
                }
                mTextLayoutListeners.clear();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
