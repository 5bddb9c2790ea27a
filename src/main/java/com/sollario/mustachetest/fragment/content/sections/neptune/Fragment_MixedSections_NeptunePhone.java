/*
 * Phone section screen in table form that adds a banner advert, MPU adverts in the article list,
 * and a top offset that follows a header's height. After onCreateView finds the banner view,
 * onActivityCreated sets up the banner, reapplies any header height received earlier and wires
 * pull-to-refresh. headerLoaded may arrive before the refresh layout exists, so the height is kept
 * in mHeaderHeight and applied again once the activity is created. Advert configs are looked up
 * for Sections first and fall back to Default.
 */
package com.sollario.mustachetest.fragment.content.sections.neptune;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Table;
import com.sollario.infinitypro.fragment.content.section.phone.table.Fragment_Section_Table;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.object.config.AppConfig_Adverts;
import com.sollario.infinitypro.widget.AdvertView;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.sections.Adapter_MixedSections_NeptunePhone;
import com.sollario.mustachetest.component.Listeners;

public class Fragment_MixedSections_NeptunePhone extends Fragment_Section_Table implements Listeners.Listener_HeaderChanged {

    protected ViewGroup mBannerAdContainer;

    protected MustacheApplication mApplication = MustacheApplication.getInstance();

    protected AdvertView mBannerAd;

    /**
     * Last header height passed to headerLoaded; 0 means none yet, which onActivityCreated treats
     * as nothing to apply.
     */
    protected int mHeaderHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        try {
            try {
                mBannerAdContainer = view.findViewById(R.id.banner_ad);
                if(mBannerAdContainer != null) {
                    // findViewById checks the view itself first, so with the same id this resolves
                    // to the container itself, which therefore must be an AdvertView.
                    mBannerAd = mBannerAdContainer.findViewById(R.id.banner_ad);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            return view;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            if(mBannerAdContainer != null) {
                setupBannerAd();
            }

            // Reapplies a height stored by an earlier headerLoaded call, covering the case where
            // the refresh layout was still null at that time.
            if(mHeaderHeight > 0) {
                headerLoaded(mHeaderHeight);
            }

            if(mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            // A pull both refreshes the content and dismisses the new-content
                            // popup.
                            onRefreshPulled();
                            mApplication.hideNewContentPopup(getActivity());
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

    protected void setupBannerAd() {
        try {
            if (mBannerAd != null) {
                mBannerAd.setActivity(getActivity());

                // If ads are off, or there is no Banner config for Sections or Default, the banner
                // is hidden with GONE so it takes no space.
                if (mApplication.isAdsEnabled) {
                    AppConfig_Advert bannerConfig = mApplication.getAdvertObject("Banner", "Sections");
                    if(bannerConfig == null) {
                        bannerConfig = mApplication.getAdvertObject("Banner", "Default");
                    }

                    if (bannerConfig != null) {
                        mBannerAd.setApplication(application);
                        mBannerAd.setAdConfig(bannerConfig);
                        // Extra-large tablets get a leaderboard and other devices the standard
                        // banner; the size is set before makeAdvert builds the ad.
                        if (!application.isXLargeTab) {
                            mBannerAd.mAdSize = AdSize.BANNER;
                        } else {
                            mBannerAd.mAdSize = AdSize.LEADERBOARD;
                        }
                        mBannerAd.makeAdvert();
                    } else {
                        mBannerAd.setVisibility(View.GONE);
                    }
                } else {
                    mBannerAd.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_section_neptune;
    }

    @Override
    protected Adapter_SectionContent_Table getArticlesAdapter() {
        Adapter_MixedSections_NeptunePhone adapter = new Adapter_MixedSections_NeptunePhone(this.application, this.getActivity());
        try {
            // When ads are on, the mpu config (Sections, else Default) becomes the adapter's only
            // advert config, and its mFreq is copied to mMpuFrequency. With no config, the adapter
            // gets no advert settings.
            if (application.isAdsEnabled) {
                AppConfig_Advert mpuConfig = mApplication.getAdvertObject("mpu", "Sections");
                if (mpuConfig == null) {
                    mpuConfig = MustacheApplication.getInstance().getAdvertObject("mpu", "Default");
                }

                if (mpuConfig != null) {
                    AppConfig_Adverts adsConfig = new AppConfig_Adverts();
                    adsConfig.mMpu = mpuConfig;

                    adapter.mAdvertsConfig = adsConfig;
                    adapter.mMpuFrequency = mpuConfig.mFreq;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    @Override
    public void headerLoaded(int headerHeight) {
        try {
            if(mSwipeRefreshLayout != null) {
                // The cast requires the refresh layout to sit in a RelativeLayout. Its top margin
                // is set to the header height, so a height of 120 gives a top margin of 120,
                // placing the content below the header.
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
                contentParams.topMargin = headerHeight;
                mSwipeRefreshLayout.setLayoutParams(contentParams);
            }
            // Stored even when the refresh layout is null, so onActivityCreated can apply it
            // later; if the cast throws, the value is not stored.
            mHeaderHeight = headerHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
