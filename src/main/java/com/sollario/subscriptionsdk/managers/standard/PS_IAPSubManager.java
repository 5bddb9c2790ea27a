/*
 * Keeps the user's verified subscriptions in this map and fills it on demand for one of two
 * platforms. verifyProducts records the listener and user, then platform 0 queries the Google
 * inventory asynchronously through IabHelper. Platform 1 instead re-verifies each subscription
 * from the local data source with the server, reconciling the stored rows. Both paths write
 * results with put and report through the listener; the server path waits for every reply using
 * the inner countdown Semaphore.
 */
package com.sollario.subscriptionsdk.managers.standard;

import android.app.Activity;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.R;
import com.sollario.subscriptionsdk.TXLogger;
import com.sollario.subscriptionsdk.api.API_Helper;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;
import com.sollario.subscriptionsdk.sql.PS_SubsDataSource;
import com.sollario.utilities.NetworkUtils;
import com.sollario.utilities.component.IndexedHashMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PS_IAPSubManager extends LinkedHashMap<String, PS_SubscriptionPurchase> {
	
	protected static String TAG = "PS_SubscriptionManager";
	private static final long serialVersionUID = 1L;
	/**
	 * Fixed key for subscriptions bought without a developer payload; see containsKey.
	 */
	private static String APP_SUBSCRIPTION = "00000000-0000-0000-0000-000000000000";
	
	public ArrayList<String> consumableProducts;
	
	protected boolean isDestroyed = false;
	/**
	 * Read from the checkpsdatabase boolean resource; true limits the Google lookup to the SKUs in
	 * googleProducts, false scans every owned SKU.
	 */
	protected boolean mCheckPSDatabase = false;
	protected String mCurrentUser;
	protected int mPlatform;
	protected PS_SubsDataSource mDataSource;
	protected Activity mContext;
	protected IabHelper iabHelper;
	protected PS_Misc.SubscriptionsVerifiedListener subscriptionsVerifiedListener;
	protected ArrayList<PS_SubscriptionProduct> googleProducts;
	
	public PS_IAPSubManager(PS_SubsDataSource mDataSource, Activity mContext, int mPlatform, IabHelper mIabHelper) {
		this.mDataSource = mDataSource;
		this.mContext = mContext;
		this.mPlatform = mPlatform;
		this.iabHelper = mIabHelper;
		mCheckPSDatabase = mContext.getResources().getBoolean(R.bool.checkpsdatabase);
	}

	/**
	 * Once an APP_SUBSCRIPTION entry exists every key is reported present, so one payload-less
	 * subscription covers all keys; otherwise the normal map lookup applies.
	 */
	@Override
	public boolean containsKey(Object key) {
		if(super.containsKey(APP_SUBSCRIPTION)) {
			return true;
		}
		return super.containsKey(key);
	}
	
	/**
	 * Sets the flag that the Amazon callbacks and the Semaphore's finish handler test before doing
	 * any work.
	 */
	public void destroy() {
		isDestroyed = true;
		this.mContext = null;
		this.mDataSource = null;
	}

	/**
	 * Must run before any result arrives, since the callbacks use this listener and
	 * createSubPurchaseObject uses this user. A platform other than 0 or 1 does nothing, and the
	 * listener is never called.
	 */
	public void verifyProducts(PS_Misc.SubscriptionsVerifiedListener listener, String userID, ArrayList<PS_SubscriptionProduct> mItems_subs) {
		this.subscriptionsVerifiedListener = listener;
		this.mCurrentUser = userID;
		// 0 = Google, 1 = Amazon
		switch (mPlatform) {
		case 0:
			verifyGoogleProduct(mItems_subs);
			break;
		case 1:
			verifyAmazonProduct();
			break;
		}
	}

	protected void verifyGoogleProduct(ArrayList<PS_SubscriptionProduct> mItems_subs) {
			this.googleProducts =  mItems_subs;
			iabHelper.queryInventoryAsync(getInventoryListener());
	}
	
	protected IabHelper.QueryInventoryFinishedListener inventoryQueryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			
			// Is it a failure?			
	        if (result.isFailure()) {
	        	if(!isDestroyed) {
	        		subscriptionsVerifiedListener.onSubcriptionsFailed(result.getResponse());
	        	}
				return;
			}
	        
	        if(inventory == null) {
	        	subscriptionsVerifiedListener.onSubcriptionsFailed(result.getResponse());
	        	return;
	        }
	        else {
	        	String sku;
		        Purchase purchase;
		        // Check whether only the known products should be looked up
		        if(mCheckPSDatabase) {
					for (PS_SubscriptionProduct entry : googleProducts) {
						sku = entry.product_id;
						if(inventory.hasPurchase(sku)){
							purchase = inventory.getPurchase(sku);
							
							// Checking for Subscription
							if(purchase.getItemType().equals("subs")) {
								Log.d(TAG, "Checking SUBS Manager: Has sub " + purchase.getOriginalJson());
								// Check for old subs
								if(purchase.getDeveloperPayload().isEmpty()) {
									put(APP_SUBSCRIPTION, createSubPurchaseObject(purchase));
									
									// Log Subscribers
									TXLogger.recordActivity(mContext, "retrieveGoogleV3Subscription:upgrade:finished, purchase:" + purchase.getOriginalJson());
								}
								else {
									put(purchase.getDeveloperPayload(), createSubPurchaseObject(purchase));
									
									// Log Subscribers
									TXLogger.recordActivity(mContext, "retrieveGoogleV3Subscription:finished, purchase:" + purchase.getOriginalJson());
								}
								break;
							}
						}
						else{
							Log.d(TAG, "Checking SUBS Manager: NO Purchase");
						}
					}
		        }
		        else {
					List<String> skus = inventory.getAllOwnedSkus();
					if( skus != null && skus.size() > 0 )
					{
						for(String owned_sku : skus){
							purchase = inventory.getPurchase(owned_sku);
							
							// Checking for Subscription
							if(purchase.getItemType().equals("subs")) {
								Log.d(TAG, "Checking SUBS Manager: Has sub " + purchase.getOriginalJson());
								// Check for old subs
								if(purchase.getDeveloperPayload().isEmpty()) {
									put(APP_SUBSCRIPTION, createSubPurchaseObject(purchase));
									
									// Log Subscribers
									TXLogger.recordActivity(mContext, "retrieveGoogleV3Subscription:upgrade:finished, purchase:" + purchase.getOriginalJson());
								}
								else {
									put(purchase.getDeveloperPayload(), createSubPurchaseObject(purchase));
									
									// Log Subscribers
									TXLogger.recordActivity(mContext, "retrieveGoogleV3Subscription:finished, purchase:" + purchase.getOriginalJson());
								}
								break;
							}
						}
					}
		        }
	        }
	        // Reached after either branch even when nothing was found, so an empty map still
	        // reports success.
	        if(!isDestroyed) subscriptionsVerifiedListener.onSubscriptionsVerified();
		}
	};
	
	protected IabHelper.QueryInventoryFinishedListener getInventoryListener() {
		return inventoryQueryListener;
	}

	protected void verifyAmazonProduct() {
		// When offline or destroyed, verification is skipped and the listener is told at once.
		if(NetworkUtils.isConnected(mContext) && !isDestroyed) {
			
			IndexedHashMap<String, PS_SubscriptionPurchase> subs = mDataSource.getSubscriptions();
			int count = subs.size();
			// Sized to the number of stored subscriptions, it fires onSubscriptionsVerified once
			// each has counted down; with none stored it fires during construction.
			final Semaphore semaphore = new Semaphore(count, new SemaphoreListener() {
				
				@Override
				public void onFinished() {
					if(!isDestroyed) subscriptionsVerifiedListener.onSubscriptionsVerified();
				}
			});
			
			for (int i = 0; i < subs.size(); i++) {
				final PS_SubscriptionPurchase unverifiedSubscription = subs.getByIndex(i);
				// When the platform is not Google, a stored subscription for another user is not
				// sent to the server and only counts down.
				if (!unverifiedSubscription.user_id.equals(mCurrentUser) && mPlatform != 0) {
					semaphore.count();	
				}
				else {
					API_Helper.verifyAmazonSubscription(unverifiedSubscription.product_id, unverifiedSubscription.user_id,
							unverifiedSubscription.google_token, mContext.getPackageName(), mContext,
							new API_Helper.VerifySubscriptionListener() {
								
								@Override
								public void onVerified(PS_SubscriptionPurchase result) {
									if (!isDestroyed) {
										// A returned purchase goes into the map by publication
										// GUID, and if its token differs from the stored one the
										// stored row is replaced by the result. A null result
										// deletes the stored row.
										if (result != null) {
											put(result.publication_guid, result);
											if (!result.google_token.equals(unverifiedSubscription.google_token)) {
												mDataSource.deleteSubscription(unverifiedSubscription.id);
												mDataSource.createSubscription(result);
											}
										}
										else {
											mDataSource.deleteSubscription(unverifiedSubscription.id);
										}
										semaphore.count();
									}
								}
							});
				}
			}
		}
		else {
			if(!isDestroyed) subscriptionsVerifiedListener.onSubscriptionsVerified();
		}
	}
	
	/**
	 * Fields stay unset when purchase is null, and any exception is printed and the partly filled
	 * object returned. user_id is the user set in verifyProducts.
	 */
	protected PS_SubscriptionPurchase createSubPurchaseObject(Purchase purchase){
		PS_SubscriptionPurchase subPurchase = new PS_SubscriptionPurchase();
		try{
			if (purchase != null) {	
				subPurchase.user_id = mCurrentUser;
				subPurchase.edition_guid = purchase.getDeveloperPayload();
				subPurchase.google_token = purchase.getToken();
				subPurchase.product_id = purchase.getSku();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return subPurchase;
	}
	
	/**
	 * A countdown, not a lock: each count() lowers the total and the listener fires whenever it
	 * reaches zero or below. With a count of 3 the third call fires it, and a fourth call would
	 * fire it again.
	 */
	protected class Semaphore {
		
		private int count;
		private SemaphoreListener listener;
		
		public Semaphore (int count, SemaphoreListener listener) {
			this.count = count;
			this.listener = listener;
			
			if (count <= 0) {
				listener.onFinished();
			}
		}
		
		public void count() {
			count--;
			if (count <= 0 && listener != null) {
				listener.onFinished();
			}
		}
		
	}
	
	protected interface SemaphoreListener {
		
		public void onFinished();
		
	}

}
