/*
 * Stand-in for the Play Billing sample helper (com.example.android.trivialdrivesample.util): the
 * store is a billing service and is not rebuilt. This one answers unpaid: setup succeeds and
 * subscriptions are supported, nothing is owned and every purchase fails. Each answer comes later,
 * on the main thread. Only what this project's code uses.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";

    static final int OK = 0;
    /** A purchase's result here: the stand-in takes no payment. */
    static final int UNPAID = 1;
    /** A consume's result here: nothing is owned. */
    static final int NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    /** The SKU lists whose details were asked for, in order. */
    public final List<List<String>> mDetailsAsked = new ArrayList<>();

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mMain.post(() -> listener.onIabSetupFinished(new IabResult(OK)));
    }

    public boolean subscriptionsSupported() {
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mMain.post(() -> listener.onQueryInventoryFinished(new IabResult(OK), new Inventory()));
    }

    /** The inventory, with the details of each of moreSkus when querySkuDetails is set. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
        Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            mDetailsAsked.add(new ArrayList<>(moreSkus));
            for (String sku : moreSkus) {
                inventory.mSkuDetails.put(sku, new SkuDetails(ITEM_TYPE_INAPP, sku));
            }
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        mMain.post(() -> listener.onIabPurchaseFinished(new IabResult(UNPAID), null));
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(activity, sku, requestCode, listener, extraData);
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mMain.post(() -> listener.onConsumeFinished(purchase, new IabResult(NOT_OWNED)));
    }

    /** False: the stand-in starts no purchase screen, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
