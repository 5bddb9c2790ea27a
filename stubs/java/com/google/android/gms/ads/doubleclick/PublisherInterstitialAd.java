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
}
