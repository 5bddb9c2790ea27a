/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt): what an advert tells about its
 * loading. The stand-in's adverts only ever report that they loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
