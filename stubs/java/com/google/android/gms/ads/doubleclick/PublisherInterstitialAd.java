/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt): a full-screen advert, which
 * fetches nothing.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherInterstitialAd {

    public void loadAd(PublisherAdRequest request) {}
}
