/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt): a full-screen advert, which
 * fetches nothing and so never loads.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

    public PublisherInterstitialAd(Context context) {}

    public void setAdListener(AdListener listener) {}

    public void loadAd(PublisherAdRequest request) {}

    private String mAdUnitId;

    public String getAdUnitId() { return mAdUnitId; }

    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }

    /** Never: nothing is fetched. */
    public boolean isLoaded() { return false; }

    /** Shows nothing, as nothing is loaded. */
    public void show() {}
}
