/*
 * Loads and shows a full-screen PublisherInterstitialAd without any view of its own. setConfig
 * sets the ad unit, and makeAdvert sends one request at a time through AdRequestManager, using
 * requestInProgress to block repeats. showAdvert shows a loaded advert at once; otherwise it sets
 * forceShow and requests one, so onAdLoaded shows it when it arrives. Closing an advert starts the
 * next request. A failure other than no-fill is retried up to reloadCount times. An orientation
 * change between request and load leads to advertChangeRequired or a new request.
 */
package com.sollario.mustachetest.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.sollario.infinitypro.component.AdRequestManager;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.readersdk.components.statics.ReaderManager;

public class InterstitialAdvertView {

    protected PublisherInterstitialAd mAdvert;
    protected AppConfig_Advert mAd;
    public Listeners.Listener_AdChanger mAdChangerListener;


    public boolean isLoaded = false;
    public boolean mIsPubAdView = false;
    public int orientation = 0;
    /**
     * Orientation recorded when a request is sent, and -1 when no loaded result is waiting.
     * onAdLoaded compares it with orientation.
     */
    protected int loadingOrientation = -1;

    protected int reloadCount = 2;
    /**
     * Set true when makeAdvert sends a request and cleared on load, failure or close. While it is
     * true, makeAdvert returns early.
     */
    protected Boolean requestInProgress = false;
    /**
     * Set by showAdvert when nothing is loaded, so that the next matching onAdLoaded shows the
     * advert once.
     */
    protected boolean forceShow = false;

    public InterstitialAdvertView(Context context){
        init(context);
    }

    protected void init(Context context){
        try{
            mAdvert = new PublisherInterstitialAd(context);
            mAdvert.setAdListener(getAdListener());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The listener drives the cycle: each close requests the next advert, and each load or failure
     * reports completion to AdRequestManager.
     */
    protected AdListener getAdListener(){
        return new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                try{
                    requestInProgress = false;
                    makeAdvert();
                }catch(Exception e){e.printStackTrace();}

            }

            @Override
            public void onAdFailedToLoad(int error) {
                try{
                    super.onAdFailedToLoad(error);
                    // No-fill ends the request without retrying. Other errors retry: with
                    // reloadCount 2, two retries are made, and the third error calls
                    // requestFailed.
                    switch(error){
                        case AdRequest.ERROR_CODE_NO_FILL:
                            requestFailed();
                            break;
                        default:
                            if(reloadCount > 0){
                                reloadCount--;
                                AdRequestManager.reduceActiveCount();
                                AdRequestManager.requestAdvert(mAdvert);
                            }else {
                                requestFailed();
                            }
                            break;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                try{
                    super.onAdLoaded();
                    isLoaded = true;
                    requestInProgress = false;
                    AdRequestManager.requestCompleted(mAdvert);

                    // A load from a different orientation is not shown. The listener, or a fresh
                    // request if there is none, takes over.
                    if(orientation == loadingOrientation){
                        if(mAdvert != null && forceShow){
                            forceShow = false;
                            mAdvert.show();
                        }
                        loadingOrientation = -1;
                    }else{
                        if(mAdChangerListener != null){
                            mAdChangerListener.advertChangeRequired();
                        }else {
                            makeAdvert();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        };
    }

    /**
     * Steps in order: no advert object means return; no config goes to hideAds; a request already
     * running means return; offline or an empty unit clears forceShow and returns. Otherwise it
     * records loadingOrientation and sends the request.
     */
    public void makeAdvert(){
        try{
            if(mAdvert == null) return;
            if(mAd == null){
                hideAds(false);
                return;
            }
            synchronized (requestInProgress){
                if(requestInProgress) return;
                onResume();

                if(!ReaderManager.isOnline() || TextUtils.isEmpty(mAd.mAdUnit)){
                    forceShow = false;
                    return;
                }

                requestInProgress = true;

                isLoaded = false;

                // setConfig normally sets the id already; this covers an advert whose id is still
                // empty.
                if(TextUtils.isEmpty(mAdvert.getAdUnitId())){
                    mAdvert.setAdUnitId("/" + mAd.mNetwork + "/" + mAd.mAdUnit);
                }

                Log.e("Tomas", "AdUnitId: "+mAdvert.getAdUnitId());


                loadingOrientation = orientation;

                AdRequestManager.requestAdvert(mAdvert);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the in-progress flag so that makeAdvert can send again, and tells AdRequestManager
     * that this request has ended.
     */
    protected void requestFailed(){
        try {
            requestInProgress = false;
            AdRequestManager.requestCompleted(mAdvert);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onPause(){
        try{
            if(mAdvert != null){

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onResume(){
        try{
            if(mAdvert != null){

            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onDestroy(){
        try {
            if (mAdvert != null) {
                AdRequestManager.removeAdRequest(mAdvert);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here; makeAdvert calls it when no config is set.
     */
    protected void hideAds(boolean forceUpdate){
    }

    public void setConfig(AppConfig_Advert adConfig){
        // A null config is ignored, so the previous config and ad unit id stay.
        if(adConfig == null) return;

        try{
            mAd = adConfig;
            if(mAdvert != null){
                mAdvert.setAdUnitId("/"+adConfig.mNetwork+"/"+adConfig.mAdUnit);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * When nothing is loaded, it asks for a load and lets onAdLoaded show it through forceShow.
     */
    public void showAdvert(){
        try{
            if(mAdvert.isLoaded()){
                mAdvert.show();
            }else{
                Log.e("Tomas", "Interstitial requested, but advert not loaded");
                forceShow = true;
                makeAdvert();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setOnTouchListener(View.OnTouchListener listener){
        try{
            if(mAdvert != null){

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
