/*
 * Throttles ad loading across the app with static shared state. requestAdvert counts every
 * request, then either loads it or pushes it onto a waiting stack once more than nine are
 * outstanding. requestCompleted lowers the count and loads at most one waiting request.
 * setListenerAndLoadAd wraps a banner's listener so that a successful load or a final failure
 * calls requestCompleted, with retries on failure in between. Each counted request needs a
 * matching requestCompleted or reduceActiveCount, or the count stays high and later requests keep
 * queuing.
 */
package com.sollario.infinitypro.component;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.sollario.infinitypro.R;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.ArrayList;
import java.util.Stack;

public class AdRequestManager
{
    /**
     * Queued banners and interstitials. pop takes the newest entry, so waiting requests load
     * last-in first-out.
     */
    protected static Stack<Object> waitStack = new Stack<>();
    /**
     * Counts outstanding requests, including queued ones, so it can rise above 9. A queued request
     * is counted when it is pushed, not when it is later loaded.
     */
    protected static int activeCount = 0;
    protected static ArrayList<Integer> loadingList = new ArrayList<>();

    /**
     * Shared default request, used whenever a caller passes a null request.
     */
    protected static PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

    public static void requestAdvert(PublisherAdView adView)
    {
        requestAdvert(adView,null);
    }

    public static void requestAdvert(PublisherAdView adView, PublisherAdRequest request)
    {
        try {
            activeCount++;
            // A tag of false marks the banner as pending. requestCompleted sets it to true.
            adView.setTag(false);
            // Example: with nine requests outstanding, the tenth makes activeCount 10, which is
            // greater than 9, so it is queued instead of loaded.
            if (activeCount > 9) {
                waitStack.add(adView);
            }
            else {
                if (request != null)
                    adView.loadAd(request);
                else
                    adView.loadAd(adRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void requestAdvert(PublisherInterstitialAd adView)
    {
        try {
            requestAdvert(adView, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void requestAdvert(PublisherInterstitialAd adView, PublisherAdRequest request)
    {
        try {
            activeCount++;
            if (activeCount > 9) {
                waitStack.add(adView);
            } else {
                if (request != null)
                    adView.loadAd(request);
                else
                    adView.loadAd(adRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only removes the entry from the queue. activeCount is changed separately, through
     * reduceActiveCount.
     */
    public static void removeAdRequest(Object adView)
    {
        try {
            if (waitStack != null && waitStack.size() > 0)
                waitStack.remove(adView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void reduceActiveCount()
    {
        try {
            activeCount--;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void requestCompleted(Object adView)
    {
        requestCompleted(adView,null);
    }

    public static void requestCompleted(Object adView,PublisherAdRequest request)
    {
        try {
            if (adView instanceof View) {
                ((View)adView).setTag(true);
            }
            // Frees one slot and then starts at most one waiting request. The popped request loads
            // directly, without another increment, because it was already counted when queued.
            activeCount--;
            if (waitStack.size() > 0) {
                Object adReq = waitStack.pop();
                if (adReq instanceof PublisherAdView) {
                    PublisherAdView av = (PublisherAdView) adReq;
                    // The request passed in for the completed ad is reused for the popped entry.
                    // The popped entry's own request was not stored.
                    if (request != null)
                        av.loadAd(request);
                    else
                        av.loadAd(adRequest);
                }
                else if (adReq instanceof PublisherInterstitialAd)
                {
                    PublisherInterstitialAd av = (PublisherInterstitialAd) adReq;
                    if (request != null)
                        av.loadAd(request);
                    else
                        av.loadAd(adRequest);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setListenerAndLoadAd(final PublisherAdView adView, final Context context)
    {
        setListenerAndLoadAd(adView, context, null, true);
    }

    public static void setListenerAndLoadAd(final PublisherAdView adView, final Context context, final PublisherAdRequest request, boolean hide) {
        try {
            // The previous listener is captured so that closed, left-application and loaded events
            // are forwarded to it. Failures are not forwarded.
            final AdListener adListener = adView.getAdListener();
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        if (adListener != null)
                            adListener.onAdClosed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    try {
                        // Without the reload tag this is the first failure. Trace: the first
                        // failure sets the budget to 2 and retries, the second sets 1 and retries,
                        // the third sets 0 and retries, and the fourth gives up. That allows at
                        // most three retries. Each retry decrements activeCount before
                        // requestAdvert increments it, so the count stays level. Retries happen
                        // only when online.
                        if (adView.getTag(R.id.advertreloadcnt) == null) {
                            adView.setTag(R.id.advertreloadcnt, 2);
                            activeCount--;
                            // Retries keep this listener, use the default request and hide with
                            // GONE, whatever the original call passed.
                            adView.setVisibility(View.GONE);
                            if (ReaderManager.isOnline())
                                requestAdvert(adView);
                        } else {
                            int reloadCount = (int) adView.getTag(R.id.advertreloadcnt);
                            if (reloadCount > 0) {
                                reloadCount--;
                                    adView.setTag(R.id.advertreloadcnt, reloadCount);
                                activeCount--;
                                adView.setVisibility(View.GONE);
                                if (ReaderManager.isOnline())
                                    requestAdvert(adView);
                            } else {
                                // Gives up: hides the banner and marks it done. Clearing the
                                // counter means a later load starts with a fresh retry budget.
                                // requestCompleted frees the slot.
                                if (adView != null && adView.getVisibility() != View.GONE)
                                    adView.setVisibility(View.GONE);
                                adView.setTag(true);
                                adView.setTag(R.id.advertreloadcnt, null);
                                requestCompleted(adView,request);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    try {
                        if (adListener != null)
                            adListener.onAdLeftApplication();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        if (adView != null && adView.getVisibility() != View.VISIBLE)
                            adView.setVisibility(View.VISIBLE);
                        adView.setTag(true);
                        // Frees the slot before forwarding onAdLoaded to the previous listener.
                        requestCompleted(adView,request);
                        adView.invalidate();
                        if (adListener != null)
                            adListener.onAdLoaded();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            // GONE takes up no layout space while loading. INVISIBLE keeps the banner's space
            // reserved.
            if (hide)
                adView.setVisibility(View.GONE);
            else
                adView.setVisibility(View.INVISIBLE);

            // When offline, nothing loads and activeCount is left unchanged.
            if (ReaderManager.isOnline())
                requestAdvert(adView,request);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
