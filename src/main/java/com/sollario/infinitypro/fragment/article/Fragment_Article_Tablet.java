/*
 * Places a medium-rectangle advert over an article on tablets, lined up with a placeholder box
 * inside the article's WebView. getAdvert adds an 'mpuBox' div to the article markup when ads are
 * on, the device is not a phone and a connection exists. Once the page has finished, loadMpu runs
 * script that reports the box's rectangle through the 'advertInterface' bridge. That report is
 * posted to the UI thread, where insertMpu scales it to pixels, adds the heights of the views
 * stacked above the WebView, and places one reused AdvertView at that spot in the scroll
 * container.
 */
package com.sollario.infinitypro.fragment.article;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.widget.AdvertView;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

public class Fragment_Article_Tablet extends Fragment_Article{

	/**
	 * Set when the page finishes, so image callbacks only re-measure the box once the page exists.
	 */
	protected boolean hasLoadedMpu = false;
	protected AdvertView mAdvert;
	/**
	 * Chosen by getAdvert and handed to the AdvertView in insertMpu.
	 */
	protected AppConfig_Advert mMpuAd;
	protected View mTimeStampContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		try{
			// Byline container, whose margin and height insertMpu adds to the advert's top offset.
			mTimeStampContainer = view.findViewById(R.id.article_byline_content);
		}catch(Exception e){e.printStackTrace();}

		return view;
	}

	/**
	 * The script in loadMpu sends 'left,top,width,height' in CSS pixels, and each value is scaled
	 * by screen density, so at density 2 a 300x250 box becomes 600x500 pixels.
	 */
	protected void insertMpu(String dimensions){
		try{
			if (isAdded()){
				if (!TextUtils.isEmpty(dimensions)){
					String[] coords = dimensions.split(",");
					if (coords.length>1){
						float density = DeviceUtils.getScreenDensityScale(getActivity());
						float left = Float.parseFloat(coords[0]);
						float top = Float.parseFloat(coords[1]);
						float width = Float.parseFloat(coords[2]);
						float height = Float.parseFloat(coords[3]);
						// The reported rectangle is measured from the WebView's own top, so the
						// margins and heights of the headline, sub headline, byline, image and
						// caption above it are summed to reach the same point in the scroll
						// container.
						int topMargin = 0;
						int leftMargin = 0;
						final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(width*density), Math.round(height*density));

						//Calculate top offset
						topMargin += ((RelativeLayout.LayoutParams)mHeadline.getLayoutParams()).topMargin; //Headline top margin
						topMargin += mHeadline.getHeight(); //Headline height

						topMargin += ((RelativeLayout.LayoutParams)mSubHeadline.getLayoutParams()).topMargin; //Sub headline top margin
						topMargin += mSubHeadline.getHeight(); //Sub headline height

						topMargin += ((RelativeLayout.LayoutParams)mTimeStampContainer.getLayoutParams()).topMargin; //Byline top margin
						topMargin += mTimeStampContainer.getHeight(); //Byline height

						topMargin += ((RelativeLayout.LayoutParams)mImage.getLayoutParams()).topMargin; //Image top margin
						topMargin += mImage.getHeight(); //Image height

						topMargin += ((RelativeLayout.LayoutParams)mImageCaption.getLayoutParams()).topMargin; //Image caption top margin
						topMargin += mImageCaption.getHeight(); //Image caption height

						topMargin += ((RelativeLayout.LayoutParams)mArticleContent.getLayoutParams()).topMargin; //Top offset margin
						topMargin += getResources().getDimensionPixelSize(R.dimen.item_offset);

						leftMargin += ((RelativeLayout.LayoutParams)mArticleContent.getLayoutParams()).leftMargin; //Left offset margin
						// Example: top 120 and left 400 at density 2 add 240 and 800 pixels to the
						// offsets built above.
						topMargin += Math.round(top*density);
						leftMargin += Math.round(left*density);
						params.topMargin = topMargin;
						params.leftMargin = leftMargin;

						// Created on the first report and reused after that, so later reports only
						// move it.
						if (mAdvert == null){
							mAdvert = new AdvertView(getActivity());
							mAdvert.setActivity(getActivity());
						}
						mAdvert.setAdConfig(mMpuAd);
						mAdvert.mAdSize = AdSize.MEDIUM_RECTANGLE;
						mAdvert.setApplication(application);

						// The first placement attaches the view and starts the ad request on a
						// later UI pass; when the view is already attached, only its position
						// changes and makeAdvert is not called again.
						if (mAdvert.getParent()==null){
							//Add advert to scroll view

							mScrollContainer.post(new Runnable() {

								public void run() {
									try{
										// Checked again inside the runnable because an earlier
										// posted run may already have attached it.
										if (mAdvert.getParent()==null){mScrollContainer.addView(mAdvert);}
										mAdvert.setLayoutParams(params);
										mAdvert.makeAdvert();
									}catch(Exception e){e.printStackTrace();}
								}
							});
						}else{
							mAdvert.post(new Runnable() {

								public void run() {
									try{
										mAdvert.setLayoutParams(params);
									}catch(Exception e){e.printStackTrace();}
								}
							});
						}
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	protected void pageFinished(WebView view, String url){
		super.pageFinished(view, url);
		try{
			hasLoadedMpu = true;
			loadMpu();
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	protected void addJavascriptInterface(){
		super.addJavascriptInterface();
		try{
			// Exposed to page script as window.advertInterface.
			mArticleContent.addJavascriptInterface(new Object() { 
		    	@JavascriptInterface
		    	@SuppressWarnings("unused")
		        public void sendMpuDimensions(final String dimensions) { 
		    		try{
		    			// Bridge calls arrive off the UI thread, so the view work in insertMpu is
		    			// posted to the WebView.
		    			mArticleContent.post(new Runnable() {
		    				public void run() {
		    					try{insertMpu(dimensions);}catch(Exception e){e.printStackTrace();}
		    				}
		    			});
		    		}catch(Exception e){e.printStackTrace();}
		        } 
		    }, "advertInterface");
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	protected String getAdvert(){
		// An empty result means no advert box is placed in the article.
		String advert = "";

		try{
			if (!application.isPhone && application.isAdsEnabled){
				if (NetworkUtils.isConnected(application)){
					if (application.mAppConfig != null && application.mAppConfig.mAdverts!=null){
						AppConfig_Advert mMpu = application.mAppConfig.mAdverts.mMpu;
						if (mMpu!=null && !TextUtils.isEmpty(mMpu.mAdUnit) && !TextUtils.isEmpty(mMpu.mNetwork)){
							mMpuAd = mMpu;
							// Only the RGB part of the colour is kept, so 0xFF336699 becomes
							// '#336699'.
							advert += "<div id='mpuBox' style='float:right;width:320;height:250;background-color:" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.advert_colour)) + ";margin-left:20px;margin-bottom:20px'>&nbsp;</div>";
						}
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}

		return advert;
	}

	@Override
	protected void imageLoaded(){
		super.imageLoaded();
		try{
			// A loaded image changes the height above the WebView, so the box is measured again,
			// but only after the page has finished.
			if (hasLoadedMpu){
				loadMpu();
			}
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	protected void imageFailed(){
		super.imageFailed();
		try{
			if (hasLoadedMpu){
				loadMpu();
			}
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Skipped until hasLoadedImage is set, so the box is not measured before the image above it is
	 * in place.
	 */
	protected void loadMpu(){
		try{
			if (!application.isPhone && application.isAdsEnabled){
				if (NetworkUtils.isConnected(application)){
					if (hasLoadedImage && mArticleContent != null){
						// The script reads mpuBox's bounding rectangle and passes it to
						// sendMpuDimensions as four comma-separated values.
						mArticleContent.loadUrl("javascript:function f(){ var r = document.getElementById('mpuBox').getBoundingClientRect(); window.advertInterface.sendMpuDimensions(''+r.left+','+r.top+','+r.width+','+r.height+''); } f();");
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			if (mAdvert !=null){mAdvert.onResume();}
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public void onPause() {
		super.onPause();
		try{
			if (mAdvert !=null){mAdvert.onPause();}
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public void onDestroy() {
		try{
			// The advert is torn down before the fragment's own destruction runs.
			if (mAdvert !=null){mAdvert.onDestroy();}
		}catch(Exception e){e.printStackTrace();}
		super.onDestroy();
	}
}
