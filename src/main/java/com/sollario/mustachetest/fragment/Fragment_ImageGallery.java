/*
 * Shows a gallery of images in a swipeable pager with previous/next arrows, a horizontal thumbnail
 * strip, edit controls and a close button. onCreateView looks up the views, then onActivityCreated
 * creates the Handler, wires the listeners and an empty pager through initUI, and loads the
 * gallery from saved state or from the fragment arguments (a URL to download, a JSON object or an
 * article bundle). The load paths hand their gallery, or null on failure, to onGalleryDownloaded,
 * which stores it, sets the image count, builds the thumbnail adapter and refreshes the pager.
 * Arrow taps, thumbnail taps and swipes all end in updateUI, which posts its view changes through
 * mHandler, so nothing visible changes until that Handler exists.
 */
package com.sollario.mustachetest.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.Adapter_ImageGallery;
import com.sollario.mustachetest.adapter.Adapter_ImageGalleryBrowser;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.component.download.feed.parser.Parser_ImageGallery;
import com.sollario.mustachetest.object.Image;
import com.sollario.mustachetest.object.ImageGallery;
import com.sollario.mustachetest.object.config.AppConfig_ColourScheme;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class Fragment_ImageGallery extends Fragment_MustacheBasic {
    /**
     * Index of the image shown in the pager; only onPageSelected changes it, so it follows the
     * pager rather than the arrows directly.
     */
    protected int mCurrentPosition = 0;
    protected ImageGallery mImageGallery;
    /**
     * Size of the loaded image list, set in onGalleryDownloaded; setNewPosition and updateUI use
     * it as the upper bound, so it is 0 until a gallery arrives.
     */
    protected int mImageCount;
    protected Adapter_ImageGallery mPagerAdapter;
    protected String mGalleryLink;
    protected ProgressBar mProgressBar;
    protected Handler mHandler;
    protected ImageView mPrev, mNext, mCloseBtn, mEditBtn;
    protected TextView mEditText;
    protected View.OnClickListener mEditClickListener;
    /**
     * Returned by the pager's touch listener: while true the pager consumes every touch and cannot
     * be swiped.
     */
    protected boolean mStopTouch = false;
    /**
     * Set on ACTION_DOWN over an arrow and cleared on the next ACTION_UP, so a step happens once
     * per down/up pair.
     */
    protected boolean singleNavigationPress = false;
    protected ViewPager mImagePager;
    protected RecyclerView mImageBrowser;
    protected Adapter_ImageGalleryBrowser mImageBrowserAdapter;
    /**
     * Stops repeated edit taps from opening the editor more than once; onResume clears it when the
     * fragment is shown again.
     */
    protected boolean isViewingImage = false;
    protected ViewGroup mContainer;
    /**
     * These three colours are set only by applyTheme.
     */
    protected int mInvertedTint;
    protected int mTextColour;
    protected int mTintColour;
    protected Listeners.ImageGalleryImageChangeListener imageGalleryImageChangeListener;

    public static final String ARGS_GALLERY_LINK = "galleryLink";
    public static final String ARGS_GALLERY_JSONOBJ = "galleryJSONobj";
    public static final String ARGS_GALLERY_ARTICLE = "galleryArticleObj";
    /**
     * Key for the gallery in onSaveInstanceState and on restore; initImageGallery also reads it
     * from the arguments when the link is not a valid URL.
     */
    public static final String SAVEDSTATE_IMAGEGALLERY = "mImageGallery";

    public static final String TAG = "imagegallery";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only when the base class returned a layout, so any of them may be
        // null and most later code checks before use.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView != null) {
            mImagePager = rootView.findViewById(R.id.viewPager);
            mProgressBar = rootView.findViewById(R.id.progressBar);
            mNext = rootView.findViewById(R.id.next);
            mPrev = rootView.findViewById(R.id.prev);
            mEditBtn = rootView.findViewById(R.id.editBtn);
            mEditText = rootView.findViewById(R.id.editText);
            mImageBrowser = rootView.findViewById(R.id.imageBrowser);
            mCloseBtn = rootView.findViewById(R.id.closeButton);
        }

        mContainer = container;
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            // Created before anything else because showProgressBar, updateUI and the toast post
            // nothing while mHandler is null.
            mHandler = new Handler();
            super.onActivityCreated(savedInstanceState);
            showProgressBar(true);

            // initUI must run before loading so mPagerAdapter exists when onGalleryDownloaded
            // assigns its images.
            initUI();
            // After recreation the saved gallery is reused instead of downloading again; if it was
            // saved as null, onGalleryDownloaded shows the failure toast.
            if (savedInstanceState != null) {
                onGalleryDownloaded((ImageGallery) savedInstanceState.getParcelable(SAVEDSTATE_IMAGEGALLERY));
            } else {
                initImageGallery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        try {

            // Thumbnail taps in the browser adapter reach setNewPosition through this listener.
            imageGalleryImageChangeListener = new Listeners.ImageGalleryImageChangeListener() {
                @Override
                public void imageChanged(int newPosition) {
                    setNewPosition(newPosition);
                }
            };

            final View.OnTouchListener nextPreviousListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    boolean handled = false;
                    int action = motionEvent.getAction();

                    // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
                    if (action == MotionEvent.ACTION_DOWN) {
                        singleNavigationPress = true;
                        return true;
                    } else if (action == MotionEvent.ACTION_UP && singleNavigationPress) {
                        // Steps one image from the current one; e.g. at position 0 Prev gives -1,
                        // which setNewPosition refuses to move to.
                        int newIndex = mCurrentPosition;
                        if (view == mPrev) {
                            newIndex--;
                        } else if (view == mNext) {
                            newIndex++;
                        }
                        setNewPosition(newIndex);
                        singleNavigationPress = false;
                        handled = true;
                    }

                    return handled;
                }
            };

            mEditClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (! isViewingImage) {
                        isViewingImage = true;
                        // Opens the application's editor with the image at mCurrentPosition.
                        mMustacheApplication.showImageEdit(getActivity(), mImageGallery.mImages.get(mCurrentPosition));
                    }
                }
            };

            if (mNext != null) {
                mNext.setOnTouchListener(nextPreviousListener);
            }

            if (mPrev != null) {
                mPrev.setOnTouchListener(nextPreviousListener);
            }

            if (mEditBtn != null) {
                mEditBtn.setOnClickListener(mEditClickListener);
            }

            if (mEditText != null) {
                mEditText.setOnClickListener(mEditClickListener);
            }

            if (mCloseBtn != null) {
                mCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (isAdded()) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();

                                // Closing pops the top back-stack entry when there is one,
                                // otherwise it falls back to the activity's back handling.
                                if (fm.getBackStackEntryCount() > 0) {
                                    fm.popBackStackImmediate();
                                } else {
                                    getActivity().onBackPressed();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            initViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onGalleryDownloaded, not initUI, because the adapter is given mImageGallery;
     * each call replaces the previous adapter.
     */
    private void initImageBrowser() {
        try {
            if (mImageBrowser != null) {
                mImageBrowser.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                mImageBrowser.setLayoutManager(llm);

                mImageBrowserAdapter = new Adapter_ImageGalleryBrowser(mMustacheApplication, getActivity(),
                        mImageGallery, imageGalleryImageChangeListener);
                mImageBrowser.setAdapter(mImageBrowserAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the pager only for a different index inside 0..mImageCount-1; e.g. with 5 images max
     * is 4, so 5 or -1 is ignored.
     */
    public void setNewPosition(int newPosition) {
        try {
            if (isAdded() && getActivity() != null) {
                int max = mImageCount - 1;

                if (max > -1 && newPosition > -1 && newPosition <= max && mCurrentPosition != newPosition) {
                    if (mPagerAdapter != null) {
                        // The adapter's selection is set before setCurrentItem, which in turn
                        // fires onPageSelected and updates mCurrentPosition.
                        mPagerAdapter.mSelectedPosition = newPosition;
                    }

                    if (mImagePager != null) {
                        mImagePager.setCurrentItem(newPosition);
                    }
                }
                // Runs even when the move was refused, so arrows and highlights are refreshed for
                // the requested index.
                updateUI(newPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the changes to mHandler so they run after the current work; when mHandler is null
     * nothing changes.
     */
    public void updateUI(final int position) {
        if (isAdded() && getActivity() != null) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAdded() && getActivity() != null) {
                                // Prev is hidden at the first index and Next at the last; e.g.
                                // with 5 images index 4 hides Next, and with none index 0 hides
                                // both since 0 >= -1.
                                if (position < 1 && mPrev != null) {
                                    mPrev.setVisibility(View.INVISIBLE);
                                } else if (mPrev != null && mPrev.getVisibility() != View.VISIBLE) {
                                    mPrev.setVisibility(View.VISIBLE);
                                }

                                if (position >= mImageCount - 1 && mNext != null) {
                                    mNext.setVisibility(View.INVISIBLE);
                                } else if (mNext != null && mNext.getVisibility() != View.VISIBLE) {
                                    mNext.setVisibility(View.VISIBLE);
                                }


                                if (mPagerAdapter != null) {
                                    mPagerAdapter.updateSelectedAndPreviews(position);
                                }

                                if (mImageBrowser != null) {
                                    mImageBrowser.scrollToPosition(position);
                                }

                                if (mImageBrowserAdapter != null) {
                                    mImageBrowserAdapter.updateHighlights(position);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        }
    }

    /**
     * Picks the source by argument key in this order: link, JSON object, article bundle; with no
     * arguments nothing is loaded.
     */
    private void initImageGallery() {
        try {
            Bundle args = getArguments();

            if (args != null) {
                if (args.containsKey(ARGS_GALLERY_LINK)) {
                    mGalleryLink = args.getString(ARGS_GALLERY_LINK);
                    if (URLUtil.isValidUrl(mGalleryLink)) {
                        RequestQueueSingleton.getInstance().download(mGalleryLink, new com.sollario.downloads.interfaces.Listeners.DownloadListener() {
                            @Override
                            public void onSuccess(final String url, boolean isLocal, final Cache.Entry entry) {
                                // A result arriving after the fragment is detached is dropped.
                                if (isAdded()) {
                                    try {
                                        onGalleryDownloaded(Parser_ImageGallery.parseImageGallery(entry));
                                        // The download is reported through fileWasGood only after
                                        // parsing succeeds; a ParseError skips it and shows the
                                        // failure toast.
                                        RequestQueueSingleton.getInstance().fileWasGood(url, new File(mApplication.getCacheDir().getAbsolutePath()+ '/'), entry);
                                    } catch (ParseError parseError) {
                                        showProgressBar(false);
                                        onGalleryDownloaded(null);
                                        parseError.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String url, DownloadErrorHolder.DownloadError downloadError) {
                                // Failure goes through onGalleryDownloaded(null), which installs
                                // an empty gallery and shows the toast.
                                showProgressBar(false);
                                onGalleryDownloaded(null);
                                Log.e(TAG, "url: " + url + "\n" + downloadError.toString());
                            }

                            @Override
                            public void onAddedToDownloadQueue() {
                                showProgressBar(true);
                            }
                        });
                    } else if (args.containsKey(SAVEDSTATE_IMAGEGALLERY)) {
                        onGalleryDownloaded((ImageGallery) args.getParcelable(SAVEDSTATE_IMAGEGALLERY));
                    }
                } else if (args.containsKey(ARGS_GALLERY_JSONOBJ)) {
                    onGalleryDownloaded(Parser_ImageGallery.parseImageGallery((JSONObject) args.getParcelable(ARGS_GALLERY_JSONOBJ)));
                } else if(args.containsKey(ARGS_GALLERY_ARTICLE)){
                    // The Article sits in a nested bundle under the same key; when that bundle or
                    // key is absent, onGalleryDownloaded is not called.
                    Bundle articleBundle = args.getBundle(ARGS_GALLERY_ARTICLE);

                    if (articleBundle != null && articleBundle.containsKey(ARGS_GALLERY_ARTICLE)) {
                        Article article = (Article) articleBundle.getSerializable(ARGS_GALLERY_ARTICLE);

                        if (article != null) {
                            onGalleryDownloaded(Parser_ImageGallery.parseImageGallery(article.galleries));
                        } else {
                            onGalleryDownloaded(null);
                            showProgressBar(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewPager() {
        try {
            // Built with an empty list because mImageGallery is normally still null here;
            // onGalleryDownloaded fills it later.
            mPagerAdapter = new Adapter_ImageGallery(getChildFragmentManager(), mEditClickListener);

            ArrayList<Image> images = new ArrayList<>();
            if (mImageGallery != null) {
                images = mImageGallery.mImages;
            }

            mPagerAdapter.mImages = images;

            mImagePager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch, so mStopTouch blocks swiping.
                    return mStopTouch;
                }
            });

            mImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        mCurrentPosition = position;
                        // Swipes and setCurrentItem both arrive here, so this is where arrows and
                        // highlights follow the pager.
                        updateUI(mCurrentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mImagePager.setAdapter(mPagerAdapter);
            // Keeps two pages on each side of the current one alive.
            mImagePager.setOffscreenPageLimit(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null gallery, null list or empty list counts as failure: an empty ImageGallery replaces it
     * and a toast is shown, and the edit views are made visible only on success.
     */
    protected void onGalleryDownloaded(ImageGallery imageGallery) {
        try {
            if (imageGallery != null && imageGallery.mImages != null && imageGallery.mImages.size() != 0) {
                mImageGallery = imageGallery;
                mEditBtn.setVisibility(View.VISIBLE);
                mEditText.setVisibility(View.VISIBLE);
            } else {
                mImageGallery = new ImageGallery();
                showDownloadFailedToast();
            }

            ArrayList<Image> images = new ArrayList<>();
            if (mImageGallery != null) {
                images = mImageGallery.mImages;
            }

            // The count is taken from the same list given to the pager, so bounds and pages agree.
            mImageCount = images.size();
            images.trimToSize();


            initImageBrowser();
            mPagerAdapter.mImages = images;

            mPagerAdapter.notifyDataSetChanged();
            // Refreshes arrows and highlights for the current index once the new images are in.
            updateUI(mCurrentPosition);
            showProgressBar(false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showProgressBar(final boolean showProgress) {
        try {
            if (isAdded() && getActivity() != null && mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(isAdded() && getActivity() != null) {
                                if (mProgressBar != null) {
                                    if (showProgress) {
                                        mProgressBar.setVisibility(View.VISIBLE);
                                    } else {
                                        // INVISIBLE hides the bar but keeps its layout space.
                                        mProgressBar.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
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

    private void showDownloadFailedToast() {
        try {
            if (isAdded() && getActivity() != null && mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAdded() && getActivity() != null) {
                                // Posted through mHandler like the other view changes, and skipped
                                // if the fragment is no longer attached.
                                Toast.makeText(getActivity(), "Gallery download failed", Toast.LENGTH_SHORT).show();
                            }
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
     * Starts from black text, default grey tint and white inverse. The "Header" colour scheme's
     * foreground and background, where configured, replace the tint and inverse.
     */
    protected void applyTheme() {
        mTextColour = Color.BLACK;
        mTintColour = getResources().getColor(R.color.FeedAppDefaultGrey);
        mInvertedTint = Color.WHITE;

        if (mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mColourScheme != null) {
            AppConfig_ColourScheme colourScheme = (mMustacheApplication.mAppConfigRoot.mColourScheme).get("Header");

            if (colourScheme != null) {
                mTintColour = colourScheme.mForegroundColour != null ? colourScheme.mForegroundColour : mTintColour;
                mInvertedTint = colourScheme.mBackgroundColour != null ? colourScheme.mBackgroundColour : mInvertedTint;
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_imagegallery;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the edit guard so the editor can be opened again after returning from it.
        isViewingImage = false;
    }

    @Override
    public void onDestroy() {
        if(mHandler != null) {
            // Drops posted runnables so no view update runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the gallery for restore in onActivityCreated; it is null if nothing had loaded
        // yet.
        outState.putParcelable(SAVEDSTATE_IMAGEGALLERY, mImageGallery);
        super.onSaveInstanceState(outState);
    }
}
