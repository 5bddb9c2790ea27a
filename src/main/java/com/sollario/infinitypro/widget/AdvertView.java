/*
 * A layout that shows one advert at a time: a Google Publisher ad, a house web page or a house
 * image, with a spinner while loading and a fallback text when nothing can be shown. Construction
 * inflates the layout, adds a centred PublisherAdView and wires listeners for the ad, the web
 * view, image loading and house-ad clicks. Callers set the config through setAdConfig, and
 * setApplication for image house ads, before makeAdvert. makeAdvert picks the ad network when
 * online with an ad unit, and a house ad otherwise. Results come back through onAdvertLoaded,
 * onAdvertFailed, requestFailed and the image callbacks, which clear requestInProgress so the next
 * makeAdvert can start.
 */
package com.sollario.infinitypro.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sollario.images.component.Listeners;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.AdRequestManager;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.readersdk.components.statics.ReaderManager;

public class AdvertView extends RelativeLayout {

	/**
	 * Set true once a network or image advert has loaded; loadDfpAd resets it to false.
	 */
	public boolean isLoaded = false;
	/**
	 * Set by callers. 0 selects the portrait house-ad URL; any other value selects the landscape
	 * one when it is configured.
	 */
	public int orientation = 0;
	/**
	 * When true, the spinner stays hidden during network loads and the fallback text is never
	 * shown.
	 */
	public boolean collapse = false;
	public AppConfig_Advert mAdvertConfig;

	protected Activity mActivity;
	protected InfinityProApplication application;

	protected PublisherAdView mAdvert;
	public AdSize mAdSize;

	protected ImageView mHouseAd;
	protected View.OnClickListener mHouseAdClickListener;
	protected Listeners.Listener_ImageLoader mImageListener;

	/**
	 * Holds the orientation at the time the last network request started, or -1 when no loaded ad
	 * is waiting to be shown.
	 */
	protected int loadingOrientation = -1;
	protected WebView mWebViewAd;

	protected ProgressBar mInterstitialSpinner;
	protected TextView mInterstitialText;

	/**
	 * Blocks overlapping loads in makeAdvert.
	 */
	protected Boolean requestInProgress = false;
	/**
	 * Created during init on the constructing thread; image results and ad requests are posted
	 * through it.
	 */
	protected Handler mHandler;

	public AdvertView(Context context) {
		super(context);
		init(context);
	}

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdvertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AdvertView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	protected int getLayout(){
		return R.layout.widget_advertview;
	}

	/**
	 * In the layout editor nothing is inflated or wired. The views must be found before the null
	 * checks on them below.
	 */
	protected void init(Context context){
		try{
			if (!isInEditMode()){
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(getLayout(), this, true);

				mHandler = new Handler();
				setupViews();
				setupAdView(context);

				// The ad stays hidden until onAdvertLoaded makes it visible.
				if (mAdvert != null) {
					mAdvert.setAdListener(getAdListener());
					mAdvert.setVisibility(GONE);
				}

				if (mWebViewAd != null) {
					mWebViewAd.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// open http and https links in phone native browser
							if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
								view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								return true;
							} else {
								return false;
							}
						}
					});
					WebSettings webSettings = mWebViewAd.getSettings();
					webSettings.setJavaScriptEnabled(true);
					mWebViewAd.setVisibility(GONE);
				}

				// Loader results are posted to mHandler, so onImageAdvertLoaded and
				// onImageAdvertFailed touch the views on the handler's thread, not the calling
				// one.
				mImageListener = new Listeners.Listener_ImageLoader() {
					@Override
					public void complete(final String url) {
						try{
							if(mHandler != null){
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										onImageAdvertLoaded();
									}
								});
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					@Override
					public void failed(final String url) {
						try{
							if(mHandler != null){
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										onImageAdvertFailed();
									}
								});
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				};

				setupHouseAdClickListener();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void setupViews(){
		try{
			mInterstitialText = (TextView)findViewById(R.id.advert_text);
			mInterstitialSpinner = (ProgressBar)findViewById(R.id.advert_progressBar);
			mHouseAd = (ImageView)findViewById(R.id.advert_houseAd);
			mWebViewAd = (WebView)findViewById(R.id.advert_webview);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void setupHouseAdClickListener(){
		try{
			if(mHouseAd != null){
				mHouseAdClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						try{
							clickedHouseAd();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				};
				mHouseAd.setOnClickListener(mHouseAdClickListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void setupAdView(Context context){
		try{
			mAdvert = new PublisherAdView(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Centres the ad inside this layout.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			mAdvert.setLayoutParams(layoutParams);
			addView(mAdvert);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A successful load goes to onAdvertLoaded. A no-fill result gives up at once through
	 * requestFailed, and every other error code goes to onAdvertFailed for a retry.
	 */
	protected AdListener getAdListener(){
		return new AdListener() {

			public void onAdClosed() {
				super.onAdClosed();
			}

			public void onAdFailedToLoad(int code) {
				try {
					super.onAdFailedToLoad(code);
					switch (code) {
						case AdRequest.ERROR_CODE_INTERNAL_ERROR:
							// Something happened internally; for instance, an invalid response was received from the ad server.
							onAdvertFailed();
							break;
						case AdRequest.ERROR_CODE_INVALID_REQUEST:
							// The ad request was invalid; for instance, the ad unit ID was incorrect.
							onAdvertFailed();
							break;
						case AdRequest.ERROR_CODE_NETWORK_ERROR:
							// The ad request was unsuccessful due to network connectivity.
							onAdvertFailed();
							break;
						case AdRequest.ERROR_CODE_NO_FILL:
							// The ad request was successful, but no ad was returned due to lack of ad inventory.
							requestFailed();
							break;
						default:
							onAdvertFailed();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			public void onAdLoaded() {
				try{
					super.onAdLoaded();
					onAdvertLoaded();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			public void onAdOpened() {
				super.onAdOpened();
			}
		};
	}

	/**
	 * The retry counter lives in the ad view's tag. The first failure stores 2 and retries; later
	 * failures decrement and retry while the count is above 0. Trace: fail stores 2 and retries,
	 * fail gives 1 and retries, fail gives 0 and retries, fail calls requestFailed, so there are
	 * up to four requests in all. Each retry calls reduceActiveCount before requestAdvert.
	 */
	protected void onAdvertFailed() {
		try {
			if (mAdvert.getTag(R.id.advertreloadcnt) == null) {
				mAdvert.setTag(R.id.advertreloadcnt, 2);
				AdRequestManager.reduceActiveCount();
				AdRequestManager.requestAdvert(mAdvert);
			} else {
				int cnt = (Integer) mAdvert.getTag(R.id.advertreloadcnt);
				if (cnt > 0) {
					cnt--;
					mAdvert.setTag(R.id.advertreloadcnt, cnt);
					AdRequestManager.reduceActiveCount();
					AdRequestManager.requestAdvert(mAdvert);
				} else {
					requestFailed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onAdvertLoaded(){
		try{
			isLoaded = true;
			requestInProgress = false;
			AdRequestManager.requestCompleted(mAdvert);

			// If the orientation changed while the request was pending, the loaded ad is not shown
			// and makeAdvert starts a new load. requestInProgress was cleared above, so that call
			// is not blocked.
			if (orientation == loadingOrientation) {
				if (mAdvert != null) {
					if (mInterstitialSpinner != null) {
						mInterstitialSpinner.setVisibility(GONE);
					}
					mAdvert.setVisibility(VISIBLE);
				}
				loadingOrientation = -1;
			} else {
				makeAdvert();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void onImageAdvertFailed(){
		try{
			if(mInterstitialSpinner != null){
				mInterstitialSpinner.setVisibility(GONE);
			}
			// The fallback text appears only when the view is not collapsed.
			if(!collapse && mInterstitialText != null){
				mInterstitialText.setVisibility(VISIBLE);
			}
			requestInProgress = false;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void onImageAdvertLoaded(){
		try{
			if(mInterstitialSpinner != null){
				mInterstitialSpinner.setVisibility(GONE);
			}
			if(mInterstitialText != null){
				mInterstitialText.setVisibility(GONE);
			}
			requestInProgress = false;
			isLoaded = true;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void makeAdvert(){
		try{
			if(mAdvertConfig != null){
				// Only one load may be pending. The flag is cleared by onAdvertLoaded,
				// requestFailed, onImageAdvertFailed and the web page branch of loadHouseAd.
				synchronized(requestInProgress){
					if(!requestInProgress){
						// Resumes the PublisherAdView before a new load, undoing any earlier
						// onPause.
						onResume();
						requestInProgress = true;
						// A network ad needs a connection and an ad unit; otherwise a house ad is
						// tried.
						if(ReaderManager.isOnline() && !TextUtils.isEmpty(mAdvertConfig.mAdUnit)){
							loadDfpAd();
						}else{
							mInterstitialSpinner.setVisibility(GONE);
							loadHouseAd();
						}
					}
				}
			}else{
				hideAds(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void loadDfpAd(){
		try{
			isLoaded = false;
			// Callers must set mAdSize before this point.
			mAdvert.setAdSizes(mAdSize);

			// The ad unit ID is built as "/" + network + "/" + adUnit and set only on the first
			// load; later loads reuse it.
			if(TextUtils.isEmpty(mAdvert.getAdUnitId())){
				mAdvert.setAdUnitId("/" + mAdvertConfig.mNetwork + "/" + mAdvertConfig.mAdUnit);
			}

			if(!collapse){
				mInterstitialSpinner.setVisibility(VISIBLE);
			}
			mInterstitialText.setVisibility(GONE);
			loadingOrientation = orientation;

			if(mHandler != null){
				// The request goes through the handler instead of running inline.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try{
							if(mAdvert != null){
								AdRequestManager.requestAdvert(mAdvert);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void loadHouseAd(){
		try{
			// The portrait URL is the default. The landscape URL replaces it only when it is
			// configured and orientation is not 0.
			String url = mAdvertConfig.mUrlPort;
			if(!TextUtils.isEmpty(mAdvertConfig.mUrlLand)){
				if(orientation == 0){
					url = mAdvertConfig.mUrlPort;
				}else{
					url = mAdvertConfig.mUrlLand;
				}
			}

			// A web house ad needs the network name "adserver", in any case. requestInProgress is
			// cleared at once because a web page load reports no result back here.
			if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mAdvertConfig.mNetwork) && mAdvertConfig.mNetwork.equalsIgnoreCase("adserver")){
				requestInProgress = false;
				if(ReaderManager.isOnline()){
					mWebViewAd.setVisibility(VISIBLE);
					mWebViewAd.loadUrl(url);
					resizeWebview();
				}else{
					// When offline, the web view stays hidden.
					mWebViewAd.setVisibility(GONE);
				}
			}else if(!TextUtils.isEmpty(url)){
				// An image house ad needs setApplication to have been called and the shared image
				// handler to exist. Any earlier load on mHouseAd is cancelled, and the view is
				// tagged with the new URL before loading.
				if(application != null){
					if(InfinityProApplication.mImageHandler != null){
						if(collapse && mInterstitialSpinner != null){
							mInterstitialSpinner.setVisibility(VISIBLE);
						}
						InfinityProApplication.mImageHandler.cancelLoading(mHouseAd);
						mHouseAd.setTag(url);
						InfinityProApplication.mImageHandler.loadImage(mHouseAd, url, false, mImageListener, false, null);
					}
				}
			}else{
				// With no URL at all, the spinner stops and the fallback text shows unless
				// collapsed.
				if(mInterstitialSpinner != null){
					mInterstitialSpinner.setVisibility(GONE);
				}
				if(!collapse && mInterstitialText != null){
					mInterstitialText.setVisibility(VISIBLE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void resizeWebview() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The height keeps the configured width-to-height ratio across the screen width in dp.
		// Example: 1080 px at density 3.0 is 360 dp, a ratio of 4 gives 90 dp, and that converts
		// back to 270 px. A ratio of 0 or less uses WRAP_CONTENT.
		float heightDp = metrics.widthPixels / metrics.density / this.mAdvertConfig.mAdRatio;
		int height = this.mAdvertConfig.mAdRatio > 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics()) : LayoutParams.WRAP_CONTENT;
		LayoutParams mParam= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		mWebViewAd.setLayoutParams(mParam);
	}

	protected void clickedHouseAd(){
		try{
			// Opens only when a link is configured, using the activity from setActivity and the
			// application from setApplication.
			if(!TextUtils.isEmpty(mAdvertConfig.mLink)){
				application.loadWebLink(mActivity, mAdvertConfig.mLink, null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void requestFailed(){
		try{
			if(mAdvert != null){
				// Sets a plain tag of true and clears the retry counter, so the next run of
				// failures starts again at 2.
				mAdvert.setTag(true);
				mAdvert.setTag(R.id.advertreloadcnt, null);
				if(mAdvert.getVisibility() != GONE){
					mAdvert.setVisibility(GONE);
				}
			}
			requestInProgress = false;
			// AdRequestManager hears of completion on give-up too, as on the success path.
			AdRequestManager.requestCompleted(mAdvert);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void hideAds(boolean animated){
		try{
			mInterstitialSpinner.setVisibility(GONE);
			setVisibility(GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setActivity(Activity activity){
		mActivity = activity;
	}

	public void setApplication(InfinityProApplication muApplication){
		try{
			application = muApplication;
			// Tinting is posted to the spinner's message queue. It applies the application's style
			// tint to both the indeterminate and the progress drawables.
			mInterstitialSpinner.post(new Runnable() {
				@Override
				public void run() {
					try {
						Drawable indDrawable = mInterstitialSpinner.getIndeterminateDrawable();
						if (indDrawable != null) {
							indDrawable.setColorFilter(application.mStyleHandler.getTintColour(), PorterDuff.Mode.SRC_ATOP);
						}
						Drawable progressDrawable = mInterstitialSpinner.getProgressDrawable();
						if (progressDrawable != null) {
							progressDrawable.setColorFilter(application.mStyleHandler.getTintColour(), PorterDuff.Mode.SRC_ATOP);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void onPause(){
		try{
			if(mAdvert != null){
				mAdvert.pause();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void onResume(){
		try{
			if(mAdvert != null){
				mAdvert.resume();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Pauses the ad view, passes it to AdRequestManager.removeAdRequest and drops the activity
	 * reference.
	 */
	public void onDestroy(){
		try{
			if(mAdvert != null){
				mAdvert.pause();
				AdRequestManager.removeAdRequest(mAdvert);
			}
			if(mActivity != null){
				mActivity = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setAdConfig(AppConfig_Advert appConfig_advert) {
		this.mAdvertConfig = appConfig_advert;
	}
}
