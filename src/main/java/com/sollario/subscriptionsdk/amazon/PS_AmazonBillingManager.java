/*
 * Implements the billing manager on Amazon's in-app purchasing service. Each request goes out
 * through PurchasingService, and its answer arrives asynchronously in the one registered listener.
 * A user data response sets the current user and then asks for purchase updates. A product data
 * response either feeds the oldest queued ProductsGetter or starts a purchase for each returned
 * sku. A purchase response reports item purchases or failures. Purchase updates report active or
 * cancelled subscriptions; when no pages remain, they mark products ready and finish any restore.
 * PURCHASE_GUID and the getter queue are shared between requests and callbacks, so the order in
 * which responses arrive matters.
 */
package com.sollario.subscriptionsdk.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.subscriptionsdk.TXLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

public class PS_AmazonBillingManager extends PS_BillingManager
{
	private static final String OFFSET = "offset";
	private static final String TAG = "amazon";
	private PS_Misc.TransactionRestoreListener mTransactionRestoreListener;
	private ArrayList<ProductsGetter> mProductsGetterArray = new ArrayList<ProductsGetter>();

	public PS_AmazonBillingManager(Activity context, PS_Misc.BillingReadyListener BillingReadyListener, PS_Misc.ItemPurchaseListener itemPurchasedListener) {
		super(context, BillingReadyListener, itemPurchasedListener);
		// The listener is registered before any request is made, so every response below can reach
		// it.
		PurchasingService.registerListener(context, mDefaultPurchasingListener);
		PurchasingService.getUserData();
		PurchasingService.getPurchaseUpdates(false);
	}

	@Override
	public void restoreTransactions(PS_Misc.TransactionRestoreListener listener) {
		TXLogger.recordActivity(mContext, "Start Restore");
		// A restore starts over from user data: its success leads to getPurchaseUpdates(true), and
		// the outcome reaches this listener only when the last update page has been handled.
		mTransactionRestoreListener = listener;
		clearOffset();
		PurchasingService.getUserData();
	}

	@Override
	public void onTransactionsRestored() {
		TXLogger.recordActivity(mContext, "Finish Restore");
	}

	@Override
	public void destroy()
	{
		// Only the restore listener is cleared here; super is not called, so the fields cleared by
		// the base destroy keep their values.
		mTransactionRestoreListener = null;
	}
	
	@Override
	public void requestSubscriptionPurchase(Activity activity, String sku, String purchaseGuid) {
		// The purchase itself starts in onProductDataResponse when no getter is queued.
		// purchaseGuid is not stored, so PURCHASE_GUID keeps the value from the last edition
		// request.
		TXLogger.recordActivity(mContext, "Request subscription purchase: " + sku);
		HashSet<String> productSkuSet = new HashSet<String>();
		productSkuSet.add(sku);
		PurchasingService.getProductData(productSkuSet);
	}

	@Override
	public void requestEditionPurchase(Activity activity, String sku, String purchaseGuid) {
		// Kept so that onPurchaseResponse can pass it along with an entitled or consumable
		// receipt.
		PURCHASE_GUID = purchaseGuid;
		TXLogger.recordActivity(mContext, "Request single purchase: " + sku);
		HashSet<String> productSkuSet = new HashSet<String>();
		productSkuSet.add(sku);
		PurchasingService.getProductData(productSkuSet);
	}

	private String PURCHASE_GUID;

	protected PurchasingListener mDefaultPurchasingListener = new PurchasingListener()
	{
		@Override
		public void onUserDataResponse(UserDataResponse response)
		{
			// The sandbox flag is copied on every user data response, whether it succeeds or
			// fails.
			PS_SubscriptionManager.SANDBOX = PurchasingService.IS_SANDBOX_MODE;
			if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL)
			{
				String userId = response.getUserData().getUserId();
				mCurrentUser = userId;
				if(mBillingReadyListener != null)
				{
					mBillingReadyListener.onBillingReady(userId);
					mBillingReadyListener = null;
				}
				// true asks for the whole purchase history, not just changes since the last call.
				PurchasingService.getPurchaseUpdates(true);
			} else
			{
				// On failure the billing-ready listener gets code 1 but is not cleared. Products
				// are still marked ready, and a pending restore is reported as restored.
				if(mBillingReadyListener != null)
					mBillingReadyListener.onBillingNotSupported(1);
				onProductsReady();
				if(mTransactionRestoreListener != null)
					mTransactionRestoreListener.onTransactionsRestored();
			}
		}

		@Override
		public void onProductDataResponse(ProductDataResponse response) {
			final ProductDataResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
				case SUCCESSFUL:
					final Map<String, Product> productData = response.getProductData();
					// Getters are matched to responses only by arrival order: any successful
					// product data response goes to the oldest getter while the queue is
					// non-empty, even one that answers a purchase request.
					if(mProductsGetterArray != null && mProductsGetterArray.size() > 0)
					{
						mProductsGetterArray.get(0).getProducts(productData);
						mProductsGetterArray.remove(0);
					}
					else {
						// A purchase request asks for one sku, so this normally starts one
						// purchase.
						for (final String key : productData.keySet()) {
							PurchasingService.purchase(productData.get(key).getSku());
						}
					}
					break;
				case FAILED:
				case NOT_SUPPORTED:
					if(mItemPurchaseListener != null)
						mItemPurchaseListener.onPurchaseFailed();
					break;
			}
		}
		
		@Override
		public void onPurchaseResponse(PurchaseResponse response)
		{
			Log.i("amazon", "onPurchaseResponse");
			TXLogger.recordActivity(mContext, "onPurchaseResponse: " + response.toString());
			final String userId = response.getUserData().getUserId();
			final boolean forThisUser = userId.equals(mCurrentUser);		
			
			final PurchaseResponse.RequestStatus status = response.getRequestStatus();
			switch (status)
			{
			case SUCCESSFUL:
				final Receipt receipt = response.getReceipt();
				final ProductType pt = receipt.getProductType();
				switch(pt)
				{
				// The guid recorded by the last requestEditionPurchase is reported, then Amazon is
				// told the receipt was fulfilled.
				case ENTITLED:
				case CONSUMABLE:		
					if(mItemPurchaseListener != null)
						mItemPurchaseListener.onItemPurchased(receipt.getProductType(), PURCHASE_GUID, response.getUserData().getUserId(), receipt.getSku(), receipt.getReceiptId());
					PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
					break;
				// Subscriptions are not reported here; the purchase-updates request that follows
				// delivers them to onPurchaseUpdatesResponse.
				case SUBSCRIPTION:					
					PurchasingService.getPurchaseUpdates(false);
					break;
				}
				break;
			// An already-owned item is reported to the listener the same way as a failure.
			case ALREADY_PURCHASED:
			case FAILED:
			case INVALID_SKU:
				if(mItemPurchaseListener != null)
					mItemPurchaseListener.onPurchaseFailed();
				break;				
			}
		}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
		{
			String userId = response.getUserData().getUserId();
			
			TXLogger.recordActivity(mContext, "UserID: " + userId);
			getSharedPreferences(userId).edit();
			
			for(Receipt receipt : response.getReceipts())
			{
				// Cancelled receipts of any type are reported as revoked with a null token, before
				// the request status is checked.
				if(receipt.isCanceled())
				{
					String sku = receipt.getSku();
					TXLogger.recordActivity(mContext, "Item Revoked: " + sku);
				
					mItemPurchaseListener.onItemRevoked(userId, sku, null);
				}
			}

			// success is set only if an active subscription is found. finishedSearch becomes false
			// only when another page has been requested.
			boolean success = false;
			boolean finishedSearch = true;
			PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
			switch (status)
			{
			case SUCCESSFUL:
				for(Receipt receipt : response.getReceipts())
				{
					String sku = receipt.getSku();
					TXLogger.recordActivity(mContext, "Receipt: " + receipt.toString());
					TXLogger.recordActivity(mContext, "Type: " + receipt.getProductType());
					TXLogger.recordActivity(mContext, "SKU: " + sku);
					switch(receipt.getProductType())
					{
					case SUBSCRIPTION:
						receipt.getCancelDate();
						Date endDate = receipt.getCancelDate();
						// Line breaks are removed from the receipt id before it is used as the
						// token.
						String token = receipt.getReceiptId().replace("\n", "");
						TXLogger.recordActivity(mContext, "endDate: " + endDate);
						TXLogger.recordActivity(mContext, "token: " + token);
						// A null cancel date means the subscription is still active. Example: an
						// active receipt is reported as purchased with an empty guid and then
						// fulfilled, while a cancelled one is reported as revoked with its token.
						if(endDate == null)
						{
							mItemPurchaseListener.onItemPurchased(receipt.getProductType(), "", userId, sku, token);
							success = true;
							PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);		
						}
						else 
						{
							mItemPurchaseListener.onItemRevoked(userId, sku, token);
						}
						break;
					}
				}
				
				// With more pages pending, readiness and the restore result wait for the last
				// page.
				if(response.hasMore())
				{
					PurchasingService.getPurchaseUpdates(false);
					finishedSearch = false;
				}
				break;
			}
			
			// A failed status leaves finishedSearch true, so products are still marked ready and a
			// restore fails. A successful response without an active subscription also fails the
			// restore.
			if(finishedSearch)
			{
				onProductsReady();
				if(mTransactionRestoreListener != null)
				{
					if(success)
						mTransactionRestoreListener.onTransactionsRestored();
					else
						mTransactionRestoreListener.onTransactionsRestoreFailed();
				}				
			}	
		}		
	};
	

	/**
	 * The getter is queued before the request so it is in place when the response arrives.
	 * Exceptions, such as a null list given to the HashSet, are printed and swallowed.
	 */
	public void getSkuProductList (ArrayList<String> skuList, ProductsGetter productGetter)
	{
		try{
			HashSet<String> productSkuSet = new HashSet<String>(skuList);
			mProductsGetterArray.add(productGetter);
			PurchasingService.getProductData(productSkuSet);
		}catch(Exception e){ e.printStackTrace(); }
	}

	/**
	 * The preferences file is named by the current user id. commit writes the removal of the
	 * offset key synchronously.
	 */
	private void clearOffset()
	{
		Context context = mContext.getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences(mCurrentUser, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(OFFSET);
		editor.commit();	
	}
	
	/**
	 * Each user gets a private preferences file named by their user id.
	 */
	private SharedPreferences getSharedPreferences(String userId)
	{
		return mContext.getSharedPreferences(userId, Context.MODE_PRIVATE);
	}

	@Override
	public IabHelper getGooglePurchaseHelper() {
		// The Amazon store has no Google helper, so this always returns null.
		return null;
	}

	/**
	 * Callback for getSkuProductList; it receives the product data map of a successful response,
	 * keyed as the service returns it.
	 */
	public interface ProductsGetter{
		public void getProducts(Map<String, Product> productsData);
	}
	
}
