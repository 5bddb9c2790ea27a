/*
 * Shows one Image in a fragment: it loads the image from its path into an image view through the
 * shared ImageHandler, and shows the title and caption in a details panel. A progress spinner is
 * visible until the load ends. Every UI change is posted through mHandler, which is created in
 * onActivityCreated, so showProgressBar, onDownloadComplete and the text part of updateContent do
 * nothing before then. On a configuration change the layout is inflated again into the existing
 * root, the view fields are bound again and updateContent runs again. mImage survives recreation
 * as a parcelable in the saved state.
 */
package com.sollario.mustachetest.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollario.images.ImageHandler;
import com.sollario.images.component.Listeners;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.object.Image;

public class Fragment_Image extends Fragment_MustacheBasic {

    public static final String TAG = "jdoe";
    /**
     * Bound to the looper of the thread that runs onActivityCreated. It stays null before that, so
     * any post attempted earlier is skipped rather than queued.
     */
    protected Handler mHandler;
    protected ImageView mImageView;
    protected TextView mTitle;
    protected TextView mDescription;
    protected ViewGroup mImageDetails;
    /**
     * Only when true are the title and caption texts written and the details panel made visible.
     * When false, the panel keeps whatever visibility it had.
     */
    public boolean isSelected = false;
    /**
     * Attached to the image view in onActivityCreated and again after each re-inflation, so it
     * must be assigned before those run to take effect.
     */
    public View.OnClickListener mImageClick;
    public Image mImage;
    protected ImageHandler mImageHandler;
    public static final String SAVEDSTATE_IMAGE = "mImage";
    protected ProgressBar mImageProgressSpinner;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        setupViews(root);

        return root;
    }

    /**
     * Binds the view fields from the given root. The title and description are looked up inside
     * the details panel, not the root.
     */
    protected void setupViews(View root)
    {
        if (root != null) {
            // Any exception is printed and ends the lookups, so fields after the failing line keep
            // their earlier values.
            try {
                mImageView = (ImageView) root.findViewById(R.id.imageView);
                mImageDetails = root.findViewById(R.id.imageDetails);
                mTitle = mImageDetails.findViewById(R.id.imageTitle);
                mDescription = mImageDetails.findViewById(R.id.imageDescription);
                mImageProgressSpinner = (ProgressBar) root.findViewById(R.id.imageProgressSpinner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            // Created before the base call and before showProgressBar, so the spinner post below
            // is not dropped for lack of a handler.
            mHandler = new Handler();
            super.onActivityCreated(savedInstanceState);
            showProgressBar(true);
            if (mImageView != null && mImageClick != null) {
                mImageView.setOnClickListener(mImageClick);
            }

            // A restored image replaces any mImage that was assigned before the fragment was
            // recreated.
            if (savedInstanceState != null) {
                mImage = savedInstanceState.getParcelable(SAVEDSTATE_IMAGE);
            }

            updateContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two independent parts: the title and caption are posted to the handler, while the
     * image load starts right away on the calling thread. Both are skipped unless the fragment is
     * added to an activity.
     */
    public void updateContent()
    {
        try {

            if (isAdded() && getActivity() != null) {
                //Fill with info
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isAdded() && getActivity() != null && mImage != null) {
                                    // A non-empty title is shown only for a selected fragment. An
                                    // empty title hides the title view even when the image is not
                                    // selected.
                                    if (!TextUtils.isEmpty(mImage.mTitle)) {
                                        if (isSelected) {
                                            if (mTitle != null) {
                                                mTitle.setText(mImage.mTitle);
                                            }
                                            if (mImageDetails != null) {
                                                mImageDetails.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        if (mTitle != null) {
                                            mTitle.setVisibility(View.GONE);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(mImage.mCaption)) {
                                        if (isSelected) {
                                            if (mDescription != null) {
                                                mDescription.setText(Html.fromHtml(mImage.mCaption));
                                            }
                                            if (mImageDetails != null) {
                                                mImageDetails.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        if (mDescription != null) {
                                            mDescription.setVisibility(View.GONE);
                                        }
                                    }
                                    // Both texts empty: the description is cleared and the whole
                                    // panel is hidden. For example, title "" and caption "x" with
                                    // isSelected false hides the title and leaves the panel as it
                                    // was.
                                    if (TextUtils.isEmpty(mImage.mTitle) && TextUtils.isEmpty(mImage.mCaption)) {
                                        if (mDescription != null) {
                                            mDescription.setText("");
                                        }
                                        if (mImageDetails != null) {
                                            mImageDetails.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (mImage != null && mImageView != null) {
                    mImageHandler = ImageHandler.getInstance();
                    if (!TextUtils.isEmpty(mImage.mImagePath)) {
                        // The tag marks a load as already started. A later updateContent on the
                        // same view does not load again until the tag is cleared, as
                        // onConfigurationChanged does.
                        if (mImageView.getTag() == null) {
                            final String imageUrl = mImage.mImagePath;

                            mImageView.setTag(imageUrl);
                            Listeners.Listener_ImageLoader listener = new Listeners.Listener_ImageLoader() {
                                @Override
                                public void complete(String filePath) {
                                    // complete passes the file path and failed passes the URL.
                                    // onDownloadComplete shows the view only when its argument
                                    // equals the tag, which holds the URL, and it hides the
                                    // spinner in either case.
                                    onDownloadComplete(filePath);
                                }

                                @Override
                                public void failed(String url) {
                                    onDownloadComplete(url);
                                    Log.e(Fragment_Image.TAG, "bad image");
                                }
                            };
                            mImageHandler.loadImage(mImageView, imageUrl, false, listener, null);

                        }
                    } else {
                        // With no path, or no image or view, null is passed, which hides the
                        // spinner but never makes the image view visible.
                        onDownloadComplete(null);
                        Log.e(Fragment_Image.TAG, "bad image");
                    }
                } else {
                    onDownloadComplete(null);
                    Log.e(Fragment_Image.TAG, "bad image");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written to the same Bundle before the base class saves its own state.
        outState.putParcelable(SAVEDSTATE_IMAGE, mImage);
        super.onSaveInstanceState(outState);
    }

    public void resetImageZoom()
    {

    }

    /**
     * Posts to the UI thread. The view becomes visible only when url is non-empty and equals the
     * view's tag.
     */
    protected void onDownloadComplete(final String url) {
        try {
            if (isAdded() && getActivity() != null) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && getActivity() != null && mImageView != null) {
                                if (mImageView != null && !TextUtils.isEmpty(url) && url.equals(mImageView.getTag())) {
                                    mImageView.setVisibility(View.VISIBLE);
                                }
                                showProgressBar(false);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {

            // getView returns the root built by onCreateView. A root that is not a ViewGroup
            // throws here, and the exception is caught below.
            ViewGroup rootView = (ViewGroup) getView();

            if (rootView != null) {
                if (mImageView != null) {
                    mImageView.setTag(null);
                }
                // Removes the children without requesting a layout pass. Inflating with a parent
                // then attaches the new children to rootView and returns rootView itself, so
                // setupViews searches it.
                rootView.removeAllViewsInLayout();

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View root = inflater.inflate(R.layout.fragment_image, rootView);
                setupViews(root);
                if (mImageView != null && mImageClick != null) {
                    mImageView.setOnClickListener(mImageClick);
                }
                // The newly inflated image view has no tag, so a fresh load starts into it.
                updateContent();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The spinner change is posted rather than applied directly, so any thread can call this.
     * INVISIBLE keeps the spinner's layout space, unlike GONE.
     */
    public void showProgressBar(final boolean show)
    {
        try {
            if (isAdded() && getActivity() != null) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try{

                                if (isAdded() && getActivity() != null && mImageProgressSpinner != null) {
                                    if (show) {
                                        mImageProgressSpinner.setVisibility(View.VISIBLE);
                                    } else {
                                        mImageProgressSpinner.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_image;
    }
}
