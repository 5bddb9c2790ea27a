/*
 * Tablet section front page that adds a banner advert, a cube advert in the panel adapter, and a
 * top offset that follows a header's height. onCreateView finds the banner view. onActivityCreated
 * then sets it up, reapplies any stored header height, and wires pull-to-refresh to refresh and
 * dismiss the new-content popup. getAdapter builds a white-styled panel adapter and falls back to
 * the superclass adapter if setup throws. onConfigurationChanged empties the adapter before the
 * superclass handles the change.
 */
package com.sollario.mustachetest.fragment.content.sections.neptune;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_News_FrontPage;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel;
import com.sollario.infinitypro.fragment.content.section.tablet.news.Fragment_News_FrontPage;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.widget.AdvertView;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.sections.Adapter_MixedSections_NeptuneTablet;
import com.sollario.mustachetest.component.Listeners;

public class Fragment_MixedSections_NeptuneTablet extends Fragment_News_FrontPage implements Listeners.Listener_HeaderChanged {

    protected ViewGroup mBannerAdContainer;

    protected MustacheApplication mApplication = MustacheApplication.getInstance();

    protected AdvertView mBannerAd;

    /**
     * Last height passed to headerLoaded; 0 until one arrives, and reapplied by onActivityCreated
     * when positive.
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

            // Reapplies a height stored by an earlier headerLoaded call, for when the refresh
            // layout was still null at that time.
            if(mHeaderHeight > 0) {
                headerLoaded(mHeaderHeight);
            }

            if(mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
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
    protected Adapter_SectionContent_Panel getAdapter() {
        try {
            // Typed as the front-page adapter so usesWhite and mCubeAd can be set; white styling
            // is turned on unconditionally here.
            Adapter_SectionContent_News_FrontPage adapter = new Adapter_MixedSections_NeptuneTablet(this.application, this.getActivity());
            adapter.usesWhite = true;

            if (application.isAdsEnabled) {
                // The mpu config, looked up for Sections then Default, serves as the single cube
                // advert; with none found, mCubeAd is left as the adapter set it.
                AppConfig_Advert cubeConfig = mApplication.getAdvertObject("mpu", "Sections");
                if(cubeConfig == null) {
                    cubeConfig = MustacheApplication.getInstance().getAdvertObject("mpu", "Default");
                }

                if (cubeConfig != null) {
                    adapter.mCubeAd = cubeConfig;
                }
            }
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the superclass adapter is used instead, without white
            // styling or a cube advert.
            return super.getAdapter();
        }
    }

    @Override
    public void headerLoaded(int headerHeight) {
        try {
            if(mSwipeRefreshLayout != null) {
                // The cast requires the refresh layout to sit in a RelativeLayout. Its top margin
                // becomes the header height, e.g. 120 gives a margin of 120.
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Empties the panel adapter before the superclass reacts to the new configuration; the
            // instanceof test also skips a null adapter.
            if(mArticlesAdapter instanceof Adapter_SectionContent_Panel) {
                ((Adapter_SectionContent_Panel) mArticlesAdapter).clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }
}
