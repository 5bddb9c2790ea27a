/*
 * Shows one advert, described by an AppConfig_Advert, in the fragment's AdvertView, sized by
 * device class and orientation. onActivityCreated and onConfigurationChanged both call loadAdvert.
 * loadAdvert configures the view and then builds the advert 300 ms later. The pause, resume and
 * destroy lifecycle calls are forwarded to the view.
 */
package com.sollario.infinitypro.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.widget.AdvertView;
import com.sollario.utilities.DeviceUtils;

public class Fragment_Interstitial extends Fragment_Basic{

    //Views
    protected AdvertView mAdvert;

    //Data
    public AppConfig_Advert mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, parent, savedInstanceState);

        try{
            mAdvert = (AdvertView) v.findViewById(R.id.advert);
        }catch(Exception e){
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{
            if(mInterstitialAd != null && mAdvert != null){
                // The advert loads only if mInterstitialAd was assigned before the activity was
                // created and the layout has the advert view.
                loadAdvert(getResources().getConfiguration());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            // The advert is rebuilt so its size matches the new orientation. There is no null
            // check here, so a null mAdvert ends in loadAdvert's catch.
            loadAdvert(newConfig);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void loadAdvert(Configuration newConfig){
        try{
            // Activity, size, application and config are all set before the delayed makeAdvert
            // call reads them.
            mAdvert.setActivity(getActivity());
            mAdvert.mAdSize = getAdSize(newConfig);
            mAdvert.setApplication(application);
            mAdvert.setAdConfig(mInterstitialAd);
            mAdvert.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The fragment may be detached by the time the 300 ms delay ends, and then
                        // the build is skipped.
                        if(isAdded() && mAdvert != null){
                            mAdvert.makeAdvert();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 300);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected AdSize getAdSize(Configuration newConfig){
        try{
            // Extra-large tablets get 550x700 in portrait and 450x450 otherwise. Other devices get
            // 320x480 in portrait and 480x320 otherwise. Any orientation that is not portrait is
            // treated as landscape.
            if(DeviceUtils.isXLargeTablet(getActivity())){
                if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                    return new AdSize(550, 700);
                }else{
                    return new AdSize(450, 450);
                }
            }else{
                if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                    return new AdSize(320, 480);
                }else{
                    return new AdSize(480, 320);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // If size detection throws, the standard medium rectangle is used.
            return AdSize.MEDIUM_RECTANGLE;
        }
    }

    @Override
    protected int getLayout() {
        // Fragment_Basic inflates this layout, which supplies R.id.advert.
        return R.layout.fragment_interstitial;
    }

    @Override
    public void onPause() {
        try{
            if(mAdvert != null){
                // Pause is forwarded before super, while resume is forwarded after super.onResume.
                // This way the advert stops before the fragment pauses and starts only after it
                // resumes.
                mAdvert.onPause();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            if(mAdvert != null){
                mAdvert.onResume();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try{
            if(mAdvert != null){
                mAdvert.onDestroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
