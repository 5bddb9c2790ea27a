/*
 * Shows one Image in a TouchImageView, with a close button that calls the activity's
 * onBackPressed. onActivityCreated finds the image in the saved state first, then in an mImage
 * assigned before attachment, then in the arguments. initImageView then validates the image and
 * starts the load. The progress spinner is shown at start and hidden when the load completes or
 * fails, when the view reports a new image, or when the image is rejected.
 */
package com.sollario.mustachetest.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.sollario.images.ImageHandler;
import com.sollario.images.component.Listeners;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.object.Image;
import com.sollario.mustachetest.widget.TouchImageView;

public class Fragment_ImageEdit extends Fragment_MustacheBasic {

    public static final String TAG = "jdoe";
    protected Handler mHandler;
    protected TouchImageView mImageView;
    protected ImageHandler mImageHandler;
    public Image mImage;
    public static final String SAVEDSTATE_IMAGEEDIT = "mImageEdit";
    /**
     * The value stored under this key is a parcelable Image, not a string.
     */
    public static final String ARGS_IMAGEEDIT_IMAGE = "imageEditUrl";
    protected ProgressBar mImageProgressSpinner;
    protected ImageView mCloseBtn;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        if (root != null) {
            mImageView = (TouchImageView) root.findViewById(R.id.imageView);
            mCloseBtn = (ImageView) root.findViewById(R.id.closeButton);
            mImageProgressSpinner = (ProgressBar) root.findViewById(R.id.imageProgressSpinner);
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must exist before showProgressBar, because every spinner change is posted through it.
        mHandler = new Handler();
        super.onActivityCreated(savedInstanceState);
        showProgressBar(true);
        // On restore mImage is read back from the saved state and the image view is reloaded.
        if (savedInstanceState != null) {
            // initImageView also runs when nothing was saved. It then finds mImage null, hides the
            // spinner and logs.
            mImage = savedInstanceState.getParcelable(SAVEDSTATE_IMAGEEDIT);
            initImageView();
        } else {
            if (mImage != null) {
                initImageView();
            } else {
                Bundle arguments = getArguments();
                if (arguments != null) {
                    // Without this key, initImageView is never called and the spinner stays
                    // visible.
                    if (arguments.containsKey(ARGS_IMAGEEDIT_IMAGE)) {
                        mImage = arguments.getParcelable(ARGS_IMAGEEDIT_IMAGE);
                        initImageView();
                    }
                }
            }
        }

        if (mCloseBtn != null) {
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Requires an image whose path passes URLUtil.isValidUrl and a bound view. Otherwise it hides
     * the spinner, logs and stops before the listener is attached or a load starts.
     */
    private void initImageView(){
        if (mImage == null ||
                !URLUtil.isValidUrl(mImage.mImagePath) ||
                mImageView == null) {
            showProgressBar(false);
            Log.e(Fragment_ImageEdit.TAG, "bad image");
            return;
        }

        // The getView check skips the spinner update once the fragment's view is gone.
        mImageView.setOnImageChangedListener(new TouchImageView.ImageSetListener() {
            @Override
            public void imageChanged() {
                if(getView() == null){
                    return;
                }
                showProgressBar(false);
            }
        });

        // The same singleton instance that Fragment_Image uses.
        mImageHandler = ImageHandler.getInstance();

        mImageView.setTag(mImage.mImagePath);
        if (!TextUtils.isEmpty(mImage.mImagePath)) {
            final String imageUrl = mImage.mImagePath;

            mImageView.setTag(imageUrl);
            Listeners.Listener_ImageLoader listener = new Listeners.Listener_ImageLoader() {
                @Override
                public void complete(String filePath) {
                    showProgressBar(false);
                }

                @Override
                public void failed(String url) {
                    showProgressBar(false);
                    Log.e(Fragment_ImageEdit.TAG, "bad image");
                }
            };
            mImageHandler.loadImage(mImageView, imageUrl, false, listener, null);

        } else {
            showProgressBar(false);
            Log.e(Fragment_ImageEdit.TAG, "bad image");
        }
    }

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
    public void onSaveInstanceState(Bundle outState) {
        // The image is added after the base call, into the same Bundle that the base class fills,
        // so the order does not matter for restoring it.
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVEDSTATE_IMAGEEDIT, mImage);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_imageedit;
    }
}
