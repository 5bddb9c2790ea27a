/*
 * Full-screen advert view built on AdvertView that slides in once an advert has loaded and slides
 * out when swiped. An advert is either a publisher banner placed in a ViewFlipper or a house
 * advert. loadDfpAd picks a size with sortSpecialAdSize, builds a fresh banner in mDpsContainer
 * and sends its request after a delay. onAdvertLoaded shows the banner only if orientation still
 * equals the loadingOrientation recorded at load time; otherwise it calls makeAdvert again. The
 * swipe direction is kept as a Boolean view tag under R.id.metaItem and read by every show and
 * hide path. Failures retry a limited number of times or end in requestFailed, which hides the
 * view.
 */
package com.sollario.mustachetest.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.sollario.infinitypro.component.AdRequestManager;
import com.sollario.infinitypro.object.AdvertSizes;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.widget.AdvertView;
import com.sollario.infinitypro.widget.SpecialWebView;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.component.SwipeGestureDetector;
import com.sollario.utilities.DeviceUtils;

public class InterstitialAdvert extends AdvertView {

    protected ViewFlipper mInterstitialViewFlipper;

    public Listeners.Listener_Interstitial mListener;

    protected PublisherInterstitialAd mInterstitialAdvert;
    protected SpecialWebView mWebView;

    protected GestureDetector mInterstitialGestureDetector;
    protected View.OnTouchListener mTouchListener;

    protected Animation animateIn, animateOut, animateIn2, animateOut2;

    protected AdListener mAdListener;

    protected RelativeLayout mDpsContainer;
    protected TextView mSwipeToCloseTextV;
    /**
     * Set only by setAdConfig and read only by onAdvertFailed: type 2 defers to the base class,
     * type 1 retries the banner, and type 0 does nothing.
     */
    protected int mAdvertType = 0; //0 = no ad unit, 1 = ad unit without special sizes, 2 = ad unit with special sizes
    /**
     * Retries left for type 1 failures. It is never reset in this class, so across the view's life
     * two retries are made and the third failure goes to requestFailed.
     */
    protected int reloadCount = 2;


    public InterstitialAdvert(Context context) {
        super(context);
    }

    public InterstitialAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialAdvert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public InterstitialAdvert(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs the base setup, then builds the animations and the gesture detector and records the
     * starting orientation: 0 for portrait, 1 for landscape. requestReload later toggles this
     * value and onAdvertLoaded compares it with loadingOrientation.
     */
    protected void init(Context context){
        super.init(context);
        try {
            if(!isInEditMode()) {
                setupAnimations(context);
                setupGestureListener(context);
                orientation = 0;

                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientation = 1;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the children of the layout from getLayout. The flipper shows child 0 for the
     * publisher banner (loadDfpAd) and child 1 for the house advert (loadHouseAd).
     */
    protected void setupViews(){
        super.setupViews();
        try{
            mInterstitialViewFlipper = (ViewFlipper)findViewById(R.id.interstitial_viewSwitcher);
            mWebView = (SpecialWebView) findViewById(R.id.interstitial_webView);
            mDpsContainer = (RelativeLayout)findViewById(R.id.advert_dpscontainer);
            mSwipeToCloseTextV = (TextView)findViewById(R.id.advert_swipetorefresh);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * mAdListener is kept because loadDfpAd attaches it to each new banner. The interstitial
     * object it creates is what requestFailed and onDestroy check.
     */
    protected void setupAdView(Context context){
        try {
            mAdListener = getAdListener();
            mInterstitialAdvert = new PublisherInterstitialAd(context);
            mInterstitialAdvert.setAdListener(getAdListener());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Example: an ad unit with three sizes gives type 2, an ad unit with an empty size list gives
     * type 1, and an empty ad unit gives type 0 whatever the sizes.
     */
    public void setAdConfig(AppConfig_Advert adConfig){
        super.setAdConfig(adConfig);
        try{
            if(!TextUtils.isEmpty(adConfig.mAdUnit)){

                if(adConfig.mAdvertSizes != null && adConfig.mAdvertSizes.size() > 0){
                    mAdvertType = 2;
                }else{
                    mAdvertType = 1;
                }
            }else{
                mAdvertType = 0;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds four 333 ms slide animations. Both in animations share showListener and both out
     * animations share hideListener, so the end callbacks run the same way whichever direction is
     * used.
     */
    protected void setupAnimations(final Context context){
        try {
            Animation.AnimationListener showListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // The in animation runs while the view is INVISIBLE (set in onAdvertLoaded
                        // and onImageAdvertLoaded); it becomes VISIBLE only when the slide ends,
                        // and mListener is told after that.
                        setVisibility(VISIBLE);
                        if(mListener != null){
                            mListener.shown();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            Animation.AnimationListener hideListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                    if(mListener != null){
                        boolean swipeRight = true;
                        // If setSwipeDirection was never called, the direction defaults to true.
                        if(getTag(R.id.metaItem) != null){
                            swipeRight = (Boolean)getTag(R.id.metaItem);
                        }

                        mListener.hidden(swipeRight);
                    }

                    if(mWebView instanceof WebView){
                        mWebView.loadUrl("");
                    }

                    if(mSwipeToCloseTextV != null){
                        mSwipeToCloseTextV.setVisibility(INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            animateIn = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
            animateIn.setDuration(333);
            animateIn.setAnimationListener(showListener);

            animateIn2 = AnimationUtils.loadAnimation(context, R.anim.in_from_left);
            animateIn2.setDuration(333);
            animateIn2.setAnimationListener(showListener);

            animateOut = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
            animateOut.setDuration(333);
            animateOut.setAnimationListener(hideListener);

            animateOut2 = AnimationUtils.loadAnimation(context, R.anim.out_to_right);
            animateOut2.setDuration(333);
            animateOut2.setAnimationListener(hideListener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns swipes into hides: a left swipe calls hideInterstitial(false), which plays
     * animateOut2, and a right swipe calls hideInterstitial(true), which plays animateOut. A tap
     * counts as a house-advert click only while the flipper shows child 1.
     */
    protected void setupGestureListener(Context context){
        try {
            Listeners.Listener_Swipe mGestureListener = new Listeners.Listener_Swipe() {
                @Override
                public void swipeLeft() {
                    hideInterstitial(false);
                }

                @Override
                public void swipeRight() {
                    hideInterstitial(true);
                }

                @Override
                public void tapped() {
                    if(mInterstitialViewFlipper != null && mInterstitialViewFlipper.getDisplayedChild() == 1){
                        clickedHouseAd();
                    }
                }
            };

            mInterstitialGestureDetector = new GestureDetector(context, new SwipeGestureDetector(mGestureListener));

            mTouchListener = new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mInterstitialGestureDetector != null){
                        mInterstitialGestureDetector.onTouchEvent(event);
                    }
                    // Returning true consumes every touch on the web view, so the page never gets
                    // it directly; only the gesture detector sees the events.
                    return true;
                }
            };

            if(mWebView instanceof  WebView) {
                mWebView.setOnTouchListener(mTouchListener);
            }

            if(mInterstitialAdvert != null){
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Feeds all touches to the detector and always reports them as consumed. The super call is
     * reached only if the detector throws.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (mInterstitialGestureDetector != null) {
                mInterstitialGestureDetector.onTouchEvent(ev);
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before the children do. Events it reports as handled, such
        // as a completed fling, are not passed down.
        if (mInterstitialGestureDetector != null && mInterstitialGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSwipeDirection(boolean swipeRight){
        try {
            // Remember the swipe direction; it picks the show and hide animations
            setTag(R.id.metaItem, swipeRight);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With a config, loading is left to makeAdvert. Without one, nothing can load, so the spinner
     * is hidden rather than left spinning.
     */
    public void showInterstitial(boolean swipeRight){
        try{
            if(mAdvertConfig != null){
                makeAdvert();
            }else{
                if(mInterstitialSpinner != null && mInterstitialSpinner.getVisibility() != INVISIBLE){
                    mInterstitialSpinner.setVisibility(INVISIBLE);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The slide plays only if the view is visible, but isLoaded is cleared in every case, so a
     * later show needs a fresh load.
     */
    public void hideInterstitial(boolean swipeRight){
        try{
            if(getVisibility() == View.VISIBLE){
                // Animate from right -> left OR left - > right
                if (swipeRight) {
                    startAnimation(animateOut);
                } else {
                    startAnimation(animateOut2);
                }
            }

            isLoaded = false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Toggles orientation between 0 and 1 so that a load already in flight finishes with
     * loadingOrientation different from orientation. Example: a load starts with both at 0, this
     * call sets orientation to 1, and onAdvertLoaded sees 1 != 0 and calls makeAdvert instead of
     * showing. sortSpecialAdSize also uses the new value to swap width and height.
     */
    public void requestReload(final boolean loadAd){
        try{
            if(orientation == 0){
                orientation++;
            }else{
                orientation--;
            }
            if(mAdvertConfig != null && loadAd){
                makeAdvert();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the banner for each load. The old banner is destroyed and the container emptied
     * first, so the container holds one banner at a time. With no usable mAdSize, the load ends in
     * requestFailed.
     */
    protected void loadDfpAd(){
        try {

            if(mAdvertConfig.mAdvertSizes != null && mAdvertConfig.mAdvertSizes.size() > 0){
                sortSpecialAdSize();
            }

            if(mAdvert != null){
                mAdvert.removeAllViews();
                mAdvert.destroy();
                mDpsContainer.removeAllViews();
            }

            mAdvert = new PublisherAdView(getContext());
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            mAdvert.setLayoutParams(rlParams);


            mAdvert.setAdListener(mAdListener);

            mDpsContainer.addView(mAdvert);

            isLoaded = false;

            if (mAdSize != null) {
                mAdvert.setAdSizes(mAdSize);
                if (TextUtils.isEmpty(mAdvert.getAdUnitId())) {
                    // The unit id is built as "/network/unit"; for example, network "123" and unit
                    // "abc" give "/123/abc".
                    mAdvert.setAdUnitId("/" + mAdvertConfig.mNetwork + "/" + mAdvertConfig.mAdUnit);
                }

                if(!collapse){
                    mInterstitialSpinner.setVisibility(VISIBLE);
                }
                mInterstitialText.setVisibility(GONE);
                // onAdvertLoaded compares this recorded value with orientation to decide whether
                // the result still suits the screen.
                loadingOrientation = orientation;



                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // mAdvert is read when the runnable runs, 333 ms later, so the request
                            // goes to whichever banner is current at that moment.
                            try {

                                if(mAdvert != null) {
                                    AdRequestManager.requestAdvert(mAdvert);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 333);
                }



                if(mInterstitialViewFlipper != null){
                    // Child 0 is the banner container. loadHouseAd switches to child 1.
                    mInterstitialViewFlipper.setDisplayedChild(0);
                }
            } else {
                requestFailed();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses mAdSize from the configured sizes, given in dp as strings. The usable screen is its
     * pixel size minus the status bar and the soft-button bar, and each size is scaled by density
     * (width and height swapped in landscape). A size is taken if it fits the screen and, unless
     * mAdSize is null or the first pass after an orientation change, is at least as wide and tall
     * as the current mAdSize. mAdSize changes inside the loop, so each accepted size raises the
     * bar. Example: density 2, usable area 1080x1700 px, sizes 320x480 then 300x250: 320x480
     * becomes 640x960 px, fits, and is taken; 300 < 320, so 300x250 is rejected.
     */
    protected void sortSpecialAdSize(){
        try {
            // These casts require the view's context to be an Activity. Otherwise the exception is
            // caught and mAdSize keeps its previous value.
            int statusBarHeight = DeviceUtils.getStatusBarHeight((Activity)getContext());
            int softButtonsBarHeight = DeviceUtils.getSoftButtonsBarHeight((Activity)getContext(), true);
            int softButtonsBarWidth = DeviceUtils.getSoftButtonsBarHeight((Activity)getContext(), false);

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int fullDeviceWidth = metrics.widthPixels - softButtonsBarWidth;
            int fullDeviceHeight = metrics.heightPixels - (statusBarHeight + softButtonsBarHeight);

            float density = getResources().getDisplayMetrics().density;
            boolean rotating = false;

            // Only the first size in the loop skips the size comparison when rotating, because the
            // flag is cleared on that pass.
            if(loadingOrientation != orientation){ //rotating
                rotating = true;
            }

            for(AdvertSizes size : mAdvertConfig.mAdvertSizes){
                int wd;
                int ht;
                // In landscape, width and height are swapped.
                if(orientation == 1){
                    wd = Integer.parseInt(size.height);
                    ht = Integer.parseInt(size.width);
                }else{
                    wd = Integer.parseInt(size.width);
                    ht = Integer.parseInt(size.height);
                }

                int wdPx = (int) (wd * density);
                int htPx = (int) (ht * density);
                boolean largerThanConfig = true;

                boolean fitsDeviceWidth = false;
                if(wdPx <= fullDeviceWidth){
                    fitsDeviceWidth = true;
                }
                boolean fitsDeviceHeight = false;
                if(htPx <= fullDeviceHeight){
                    fitsDeviceHeight = true;
                }

                if(mAdSize != null && !rotating){
                    // The comparison is in dp, using the unscaled wd and ht.
                    if(wd >= mAdSize.getWidth()){ //If this is the default advert size. Only allow larger adverts
                        largerThanConfig = true;
                    }else{
                        largerThanConfig = false;
                    }
                    if(ht < mAdSize.getHeight()){ //If this is the default advert size. Only allow larger adverts
                        largerThanConfig = false;
                    }
                }else{
                    if(rotating){
                        rotating = false;
                    }
                }

                if(fitsDeviceWidth && fitsDeviceHeight && largerThanConfig){
                    mAdSize = new AdSize(wd, ht);
                }

            }

            Log.e("Kenji", "mAdSize: "+mAdSize);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shows flipper child 1, the state in which tapped() treats a tap as a house-advert click.
     */
    protected void loadHouseAd(){
        super.loadHouseAd();
        try{
            if(mInterstitialViewFlipper != null){
                mInterstitialViewFlipper.setDisplayedChild(1);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Overridden with an empty body, so the base implementation does not run here. House-advert
     * clicks come from tapped() in setupGestureListener.
     */
    @Override
    protected void setupHouseAdClickListener(){

    }

    @Override
    protected void onAdvertFailed() {

        try{
            if(mAdvertType == 2) {
                super.onAdvertFailed();
            }else if(mAdvertType == 1){
                if(reloadCount > 0){
                    reloadCount--;
                    AdRequestManager.reduceActiveCount();
                    AdRequestManager.requestAdvert(mAdvert);
                }else{
                    requestFailed();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * When the interstitial object exists, this ends that request here; otherwise the base class
     * handles it. Either way, the view then slides out in the stored direction.
     */
    protected void requestFailed(){
        try{
            if(mInterstitialAdvert != null){
                requestInProgress = false;
                AdRequestManager.requestCompleted(mInterstitialAdvert);

            }else{
                super.requestFailed();
            }

            boolean swipeRight = true;
            if(getTag(R.id.metaItem) != null){
                swipeRight = (Boolean)getTag(R.id.metaItem);
            }
            hideInterstitial(swipeRight);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onAdvertLoaded(){

        try{

            isLoaded = true;
            AdRequestManager.requestCompleted(mAdvert);
            requestInProgress = false;

            if(orientation == loadingOrientation){
                if(mAdvert != null){
                    if(mInterstitialSpinner != null){
                        mInterstitialSpinner.setVisibility(GONE);
                    }
                    mAdvert.setVisibility(VISIBLE);
                    if(mAdvert.getParent() == null){
                        mDpsContainer.addView(mAdvert);
                    }
                    if(mSwipeToCloseTextV != null){
                        mSwipeToCloseTextV.setVisibility(VISIBLE);
                    }
                }

                // -1 never equals 0 or 1. So the next sortSpecialAdSize run treats itself as
                // rotating, and the first fitting size may replace mAdSize even if it is smaller.
                loadingOrientation = -1;

                if(getVisibility() != VISIBLE){
                    setVisibility(INVISIBLE); //Hide view first, until animation loads
                    boolean swipeRight = true;
                    if(getTag(R.id.metaItem) != null){
                        swipeRight = (Boolean)getTag(R.id.metaItem);
                    }

                    // Animate from right -> left OR left - > right
                    if (swipeRight) {
                        startAnimation(animateIn);
                    } else {
                        startAnimation(animateIn2);
                    }
                }


                if(application.mTrackingHandler != null) {
                    application.mTrackingHandler.trackReaderInterstitial(mActivity);
                }
            }else{
                makeAdvert();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.widget_interstitial_advert;
    }

    @Override
    protected void onImageAdvertFailed(){
        super.onImageAdvertFailed();
        try{
            boolean swipeRight = true;
            if(getTag(R.id.metaItem) != null){
                swipeRight = (Boolean)getTag(R.id.metaItem);
            }
            hideInterstitial(swipeRight);
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    protected void onImageAdvertLoaded(){
        super.onImageAdvertLoaded();
        try {

            if (getVisibility() != VISIBLE) {
                setVisibility(INVISIBLE); //Hide view first, until animation loads
                boolean swipeRight = true;
                if (getTag(R.id.metaItem) != null) {
                    swipeRight = (Boolean) getTag(R.id.metaItem);
                }

                // Animate from right -> left OR left - > right
                if (swipeRight) {
                    startAnimation(animateIn);
                } else {
                    startAnimation(animateIn2);

                }
            }

            if (application.mTrackingHandler != null) {
                application.mTrackingHandler.trackReaderInterstitial(mActivity);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onResume(){
        super.onResume();
    }

    public void onPause(){
        super.onPause();
    }

    /**
     * Withdraws any pending interstitial request, empties and drops the banner container, then
     * destroys the banner.
     */
    public void onDestroy(){
        super.onDestroy();
        try {
            if (mInterstitialAdvert != null) {
                AdRequestManager.removeAdRequest(mInterstitialAdvert);
            }

            if(mDpsContainer != null) {
                mDpsContainer.removeAllViews();
                mDpsContainer = null;
            }



            if(mAdvert != null) {
                mAdvert.destroy();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
