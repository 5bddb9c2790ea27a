/*
 * Abstract base for store billing managers. It holds the activity, the billing-ready and purchase
 * listeners, and the current user id that subclasses set. It also gates product verification:
 * requestProductVerify runs its listener at once if onProductsReady has already fired, and
 * otherwise keeps it until a subclass calls onProductsReady. destroy drops the activity and
 * listener references.
 */
package com.sollario.subscriptionsdk;

import android.app.Activity;

import com.example.android.trivialdrivesample.util.IabHelper;

public abstract class PS_BillingManager 
{
	protected PS_Misc.ItemPurchaseListener mItemPurchaseListener;
	protected PS_Misc.BillingReadyListener mBillingReadyListener;

	private PS_Misc.ReadyListener mReadyListener;
	
	protected Activity mContext;
	private boolean mReady = false;
	protected String mCurrentUser;
	
	public String getCurrentUser()
	{
		return mCurrentUser;
	}
	
	public PS_BillingManager(Activity context, PS_Misc.BillingReadyListener BillingReadyListener, PS_Misc.ItemPurchaseListener itemPurchasedListener)
	{
		mContext = context;
		mBillingReadyListener = BillingReadyListener;
		mItemPurchaseListener = itemPurchasedListener;
	}
	
	public void requestProductVerify(PS_Misc.ReadyListener listener)
	{
		if(mReady)
			listener.onReady();
		else
			mReadyListener = listener;
	}
		
	public abstract void restoreTransactions(PS_Misc.TransactionRestoreListener listener);
	public abstract void onTransactionsRestored();
	
	public abstract IabHelper getGooglePurchaseHelper();

	public abstract void requestSubscriptionPurchase(Activity activity, String sku, String purchaseGuid);
	public abstract void requestEditionPurchase(Activity activity, String sku, String purchaseGuid);

	protected void onProductsReady()
	{
		mReady = true;
		if(mReadyListener != null)
		{
			mReadyListener.onReady();
			// Cleared after firing, so a stored listener runs at most once; later calls take the
			// mReady branch instead.
			mReadyListener = null;
		}
	}
	
	protected void destroy()
	{
		mContext = null;
		mBillingReadyListener = null;
		mItemPurchaseListener = null;
	}
}
