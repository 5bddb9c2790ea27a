/*
 * Gathers single-edition (in-app, non-subscription) purchases from the store inventory, from
 * unverified records saved locally, and from the web service, records each one through the
 * inherited put, then signals the inherited verification listener. The inventory listener handles
 * each in-app purchase it finds. It reports or consumes the purchase and counts a semaphore once
 * per item, and when that semaphore finishes it calls checkExistingProducts. On Amazon,
 * checkExistingProducts re-sends each stored unverified purchase to the API and chains through a
 * second semaphore to getSinglePurchasesFromWeb, which merges purchases held by the server and
 * calls onSubscriptionsVerified. The isDestroyed flag is checked before the network steps and
 * before notifying, so callbacks that arrive after teardown stop the chain.
 */
package com.sollario.subscriptionsdk.managers.standard;

import android.app.Activity;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.TXLogger;
import com.sollario.subscriptionsdk.api.API_Helper;
import com.sollario.subscriptionsdk.models.PS_EditionPurchase;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;
import com.sollario.subscriptionsdk.sql.PS_SubsDataSource;
import com.sollario.utilities.NetworkUtils;
import com.sollario.utilities.component.IndexedHashMap;

import java.util.ArrayList;
import java.util.List;

public class PS_SingleEditionManager extends PS_IAPSubManager {

    private static final long serialVersionUID = 1L;
    /**
     * Package identifier sent with each Amazon single purchase in checkExistingProducts; the web
     * fetch sends the context's package name instead.
     */
    private String bundleID;

    public PS_SingleEditionManager(PS_SubsDataSource aSource, Activity aContext, int aPlatform, IabHelper aHelper, String aBundleID) {
        super(aSource, aContext, aPlatform, aHelper);
        bundleID = aBundleID;
    }

    @Override
    protected void verifyAmazonProduct() {
        // Amazon verification skips the Google inventory query and goes straight to reconciling
        // the stored unverified purchases.
        checkExistingProducts();
    }

    @Override
    protected IabHelper.QueryInventoryFinishedListener getInventoryListener() {
        // Supplies the single-edition listener below as the callback for the inherited inventory
        // query.
        return singleInventoryQueryListener;
    }

    protected IabHelper.QueryInventoryFinishedListener singleInventoryQueryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result,
                                                     Inventory inventory) {

                    // On a failed query the stored records are still reconciled, and the failure
                    // code is reported at once without waiting for that asynchronous work.
                    if (result.isFailure()) {
                        checkExistingProducts();
                        subscriptionsVerifiedListener.onSubcriptionsFailed(result.getResponse());
                        return;
                    }
                    if (inventory != null) {
                        // With mCheckPSDatabase set, only products listed in googleProducts are
                        // checked, and each in-app purchase is reported to the service before it
                        // is consumed; otherwise every owned SKU is handled locally.
                        if (mCheckPSDatabase) {
                            int iabProductCount = googleProducts.size();
                            // Every branch in the loop calls count exactly once per product,
                            // including the nested API and consume callbacks, matching the size
                            // given here; for three products with one in-app purchase, two counts
                            // come immediately and the third only after both the API call and the
                            // consume return.
                            final Semaphore semaphore = new Semaphore(iabProductCount, new SemaphoreListener() {
                                @Override
                                public void onFinished() {
                                    checkExistingProducts();
                                }
                            });

                            for (PS_SubscriptionProduct product : googleProducts) {
                                String productID = product.product_id;
                                if (inventory.hasPurchase(productID)) {

                                    final Purchase purchase = inventory.getPurchase(productID);

                                    // Only in-app items are processed here; a subscription item
                                    // under the same product ID is just counted.
                                    if (purchase.getItemType().equals(IabHelper.ITEM_TYPE_INAPP)) {
                                        Log.d(TAG, "Purchased: " + purchase.getOriginalJson());

                                        String packageName = purchase.getPackageName();
                                        String googleProductID = purchase.getSku();
                                        String purchaseToken = purchase.getToken();
                                        String guid = purchase.getDeveloperPayload();
                                        String orderID = purchase.getOrderId();

                                        // Keyed by the developer payload, which is also the value
                                        // sent to the API as the guid.
                                        put(guid, createSubPurchaseObject(purchase));

                                        API_Helper.addGoogleSinglePurchase(mContext, packageName, mCurrentUser,
                                                googleProductID, purchaseToken, guid, orderID, new PS_Misc.APIFinishedListener() {
                                                    // Consumption happens only after the service has
                                                    // recorded the purchase, so an item that never
                                                    // reaches the API stays unconsumed and appears again
                                                    // in a later inventory query.
                                                    @Override
                                                    public void finished() {
                                                        //Consume for future purchases, API add has been confirmed
                                                        iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                                            public void onConsumeFinished(Purchase purchase, IabResult result) {

                                                                if (result.isFailure()) {
                                                                    Log.d(TAG, "Failure consuming. Try again on app start");
                                                                } else {
                                                                    Log.d(TAG, "Consumed single purchase");
                                                                }
                                                                // Counted whether consumption succeeded or failed,
                                                                // so a consume error still supplies this product's
                                                                // count.
                                                                semaphore.count();
                                                            }
                                                        });

                                                    }

                                                    @Override
                                                    public void failed() {
                                                        //Do NOT consume if the API add failed
                                                        Log.d(TAG, "Failure consuming. Try again on app start");
                                                        // The purchase stays unconsumed, but it was already
                                                        // put above, so it remains available through that
                                                        // entry for this session.
                                                        semaphore.count();
                                                    }
                                                });

                                    } else {
                                        //A normal Subscription to the product
                                        Log.d(TAG, "Checking Single Edition: HAS SUB");
                                        semaphore.count();
                                    }
                                } else {
                                    Log.d(TAG, "Checking Single Edition: NO Purchase");
                                    semaphore.count();
                                }
                            }
                        } else {
                            // Without the database check, purchases are keyed by SKU rather than
                            // by payload, and a null or empty list skips the semaphore and goes
                            // straight to checkExistingProducts.
                            List<String> ownedSkus = inventory.getAllOwnedSkus();
                            if (ownedSkus != null && ownedSkus.size() > 0) {
                                int iabProductCount = ownedSkus.size();
                                final Semaphore semaphore = new Semaphore(iabProductCount, new SemaphoreListener() {
                                    @Override
                                    public void onFinished() {
                                        checkExistingProducts();
                                    }
                                });
                                for (String sku : ownedSkus) {
                                    final Purchase purchase = inventory.getPurchase(sku);

                                    if (purchase.getItemType().equals(IabHelper.ITEM_TYPE_INAPP)) {
                                        Log.d(TAG, "Purchased: " + purchase.getOriginalJson());

                                        String googleProductID = purchase.getSku();
                                        put(googleProductID, createSubPurchaseObject(purchase));

                                        boolean isConsumable = false;
                                        // Linear scan over consumableProducts; a SKU listed there
                                        // is consumed after being recorded, and any other SKU is
                                        // left owned.
                                        for (String consumableProduct : consumableProducts) {
                                            if (consumableProduct.equals(googleProductID)) {
                                                isConsumable = true;
                                            }
                                        }
                                        //If consumable, consume purchases as they are single editions
                                        if (isConsumable) {
                                            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                                public void onConsumeFinished(Purchase purchase, IabResult result) {

                                                    if (result.isFailure()) {
                                                        Log.d(TAG, "Failure consuming. Try again on app start");
                                                    } else {
                                                        Log.d(TAG, "Consumed single purchase");
                                                    }
                                                    semaphore.count();
                                                }
                                            });
                                        } else {
                                            Log.d(TAG, "Non-consumed single purchase");
                                            semaphore.count();
                                        }

                                    } else {
                                        //A normal Subscription to the product
                                        Log.d(TAG, "Checking Single Edition: HAS SUB");
                                        semaphore.count();
                                    }
                                }
                            } else {
                                Log.d(TAG, "No Single Editions");
                                checkExistingProducts();
                            }
                        }
                    } else {
                        // A successful result with a null inventory is reported as a failure and,
                        // unlike the failure branch, does not reconcile the stored records.
                        subscriptionsVerifiedListener.onSubcriptionsFailed(result.getResponse());
                    }
                }
            };

    protected void checkExistingProducts() {
        // Single purchases saved locally that have not yet been confirmed by the service; on
        // Amazon each one is re-sent below.
        final IndexedHashMap<String, PS_SubscriptionPurchase> unverifiedSPurchases = mDataSource.getSingles();
        int unverifiedCount = unverifiedSPurchases.size();

        Log.d(TAG, "Unverified count " + unverifiedCount);
        // Sized to the number of unverified records; each Amazon callback below counts once, and
        // when all have counted the web fetch runs.
        final Semaphore semaphore = new Semaphore(unverifiedCount, new SemaphoreListener() {
            @Override
            public void onFinished() {
                getSinglePurchasesFromWeb();
            }
        });

        // Platform 1 is Amazon
        if (mPlatform == 1 && unverifiedCount > 0) {
            //Add any unverified purchases
            if (NetworkUtils.isConnected(mContext) && !isDestroyed) {
                // All records are sent back to back with their stored token and edition guid,
                // before any result comes back.
                for (int i = 0; i < unverifiedSPurchases.size(); i++) {
                    final PS_SubscriptionPurchase unverifiedSubscription = unverifiedSPurchases.getByIndex(i);
                    API_Helper.addAmazonSinglePurchase(mContext, bundleID, mCurrentUser, unverifiedSubscription.product_id, unverifiedSubscription.google_token,
                            unverifiedSubscription.edition_guid, new PS_Misc.APIFinishedListener() {
                                @Override
                                public void finished() {
                                    //Only Delete from local DB on successful add to PS
                                    mDataSource.deleteSinglePurchase(unverifiedSubscription.edition_guid);
                                    semaphore.count();
                                }

                                @Override
                                public void failed() {
                                    // On failure the local record is kept for a later retry, and a
                                    // copy is put under its edition guid so the purchase can still
                                    // be used this session.
                                    TXLogger.recordActivity(mContext, "Amazon could not add: " + unverifiedSubscription.edition_guid);
                                    PS_SubscriptionPurchase subPurchaseObject = new PS_SubscriptionPurchase();
                                    subPurchaseObject.user_id = mCurrentUser;
                                    subPurchaseObject.edition_guid = unverifiedSubscription.edition_guid;
                                    subPurchaseObject.google_token = unverifiedSubscription.google_token;
                                    subPurchaseObject.product_id = unverifiedSubscription.product_id;
                                    put(unverifiedSubscription.edition_guid, subPurchaseObject);
                                    semaphore.count();
                                }
                            });
                }
            }else if(!isDestroyed){
                // When offline with unverified records, the Amazon upload is skipped and the
                // records stay stored; the web fetch then finds no connection too and simply
                // reports verification.
                getSinglePurchasesFromWeb();
            }
        }
    }

    private void getSinglePurchasesFromWeb() {

        // Every path out of this method ends in onSubscriptionsVerified unless the manager was
        // destroyed, so a web failure or a missing network still completes verification with
        // whatever was put so far.
        if (NetworkUtils.isConnected(mContext) && !isDestroyed) {
            //Fetch any purchases from the web
            API_Helper.getSinglePurchase(mContext, mCurrentUser, mPlatform, mContext.getPackageName(),
                    new PS_Misc.GetSinglePurchasesListener() {
                        @Override
                        public void onSuccess(ArrayList<PS_EditionPurchase> purchases) {
                            //Add the purchases returned from the web
                            for (PS_EditionPurchase singlePurchase : purchases) {
                                // Server-held purchases are put under their edition guid, the same
                                // key used by the Amazon retry and by the inventory path when
                                // mCheckPSDatabase is set.
                                PS_SubscriptionPurchase subPurchaseObject = new PS_SubscriptionPurchase();
                                subPurchaseObject.user_id = mCurrentUser;
                                subPurchaseObject.edition_guid = singlePurchase.editionGuid;
                                subPurchaseObject.google_token = singlePurchase.token;
                                subPurchaseObject.product_id = singlePurchase.productId;
                                put(singlePurchase.editionGuid, subPurchaseObject);
                                Log.d(TAG, "Putting " + singlePurchase.editionGuid);
                            }
                            // Checked after the loop because the response can arrive after the
                            // manager has been torn down.
                            if (!isDestroyed) {
                                subscriptionsVerifiedListener.onSubscriptionsVerified();
                            }
                        }

                        @Override
                        public void onFail() {
                            if (!isDestroyed) {
                                subscriptionsVerifiedListener.onSubscriptionsVerified();
                            }
                        }
                    });
        }else{
            if(!isDestroyed){
                subscriptionsVerifiedListener.onSubscriptionsVerified();
            }
        }
    }

}
