/*
 * Sets up Google Play billing after a licence check has supplied the account email, then reports
 * readiness to the PS_BillingManager listener. The constructor starts the check, and each licence
 * outcome calls completeCheck. completeCheck stores any email as the current user, saves it to
 * shared preferences and calls intializeSetup. Purchases and inventory queries go through mHelper,
 * which is created only in intializeSetup, so they rely on the check having already completed.
 */
package com.sollario.subscriptionsdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.sollario.googlelicensing.Listeners;
import com.sollario.googlelicensing.SimpleChecker;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.R;

import java.util.List;

public class PS_GoogleBillingManager extends PS_BillingManager 
{
    /**
     * User name kept when the licence check returns no email.
     */
    private static final String DEFAULT_USER = "GOOGLE_PLAY_DEFAULT_USER";
    private static String TAG = "PS_GoogleBillingManager";
    /**
     * Request code shared by the subscription and one-time purchase flows.
     */
    private int RC_REQUEST = 10001; 
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseListener;
    private String SHARED_PREFS_FILE = "currentUser";
    private IabHelper mHelper;
	private SharedPreferences sharedPrefs;
	private SimpleChecker mSimpleChecker;
	@SuppressWarnings("unused")
	private boolean mCheckPSDatabase;
	private String publicKey;

	public PS_GoogleBillingManager(Activity context, PS_Misc.BillingReadyListener listener, String publicKey, IabHelper.OnIabPurchaseFinishedListener mPurchaseListenerIn) 
	{
		super(context, listener, null);
		
		try
		{
			this.publicKey = publicKey;
			mCurrentUser = DEFAULT_USER;			
			mPurchaseListener = mPurchaseListenerIn;
			
			// Any exception thrown in this block is printed and not rethrown.
			mCheckPSDatabase = context.getResources().getBoolean(R.bool.checkpsdatabase);
			
			sharedPrefs = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
			
			mSimpleChecker = new SimpleChecker(context, publicKey);
			
			// Success, failure and developer error are all handled the same way; only the email is
			// used afterwards.
			mSimpleChecker.doCheck(new Listeners.LicenceListener()
			{
				@Override
				public void success(int responseCode, String email)
				{
					completeCheck(responseCode, email);
				}
	
				@Override
				public void failed(int responseCode, String email)
				{		
					completeCheck(responseCode, email);
				}
				
				@Override
				public void developerError(int responseCode, String email)
				{
					completeCheck(responseCode, email);
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
		
	private void completeCheck(int responseCode, String email)
	{
		try {
			
			// The checker is released first, since it is not used again once a result has arrived.
			mSimpleChecker.onDestroy();
			
			// A null or empty email keeps the previous user, such as DEFAULT_USER, and nothing is
			// saved.
			if (!TextUtils.isEmpty(email))
			{
				mCurrentUser = email;
				saveUser(email);
			}

			intializeSetup();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveUser(String user)
	{
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("currentUser", user);
		// commit writes synchronously and returns only once the preferences are stored.
		editor.commit();
	}

	private void intializeSetup() 
	{
		Log.d("Robin", "Current user " + mCurrentUser);
		
		mHelper = new IabHelper(mContext, publicKey);
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				// With a non-empty user, onBillingReady is reported only when setup succeeds and
				// subscriptions are supported. With an empty user, the result is not checked and
				// ready is reported directly.
				if (!TextUtils.isEmpty(mCurrentUser))
				{
					if (result.isFailure() || !mHelper.subscriptionsSupported()) 
					{
						if (mBillingReadyListener != null)
						{
							// The reason code is always 0 here, whether setup failed or
							// subscriptions are unsupported.
							mBillingReadyListener.onBillingNotSupported(0);
						}
					} 
					else 
					{
						if (mBillingReadyListener != null)
						{
							mBillingReadyListener.onBillingReady(mCurrentUser);
						
							// Query our products straight away
							onProductsReady();
						}	
					}
				}
				else
				{
					//we dont have a google account - we dont have the permission to view this!
					
					Log.w("Casey", "mCurrentUser is null, most likely from denied accounts permission");
					
					if (mBillingReadyListener != null)
					{
						mBillingReadyListener.onBillingReady(mCurrentUser);	
						
						// Query our products straight away
						onProductsReady();
					}	
				}
			}
		});
	}

	/**
	 * Returns null if the helper throws, so callers must handle a missing inventory.
	 */
	public Inventory getSkuProductList(List<String> skuList) 
	{
		Inventory inventory = null;
		
		try 
		{
			inventory = mHelper.queryInventory(true, skuList);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return inventory;
	}
	
	@Override
	public void requestSubscriptionPurchase(Activity context, String sku, String uniquePayloadId) 
	{
		// uniquePayloadId is passed through as the flow's extra payload string, and the outcome is
		// delivered to mPurchaseListener.
		mHelper.launchSubscriptionPurchaseFlow(context, sku, RC_REQUEST, mPurchaseListener, uniquePayloadId);
	}

	@Override
	public void requestEditionPurchase(Activity context, String sku, String uniquePayloadId) 
	{
		mHelper.launchPurchaseFlow(context, sku, RC_REQUEST, mPurchaseListener, uniquePayloadId);
	}

	@Override
	public IabHelper getGooglePurchaseHelper() 
	{
		return mHelper;
	}

	@Override
	public void onTransactionsRestored() 
	{
	}

	@Override
	public void restoreTransactions(PS_Misc.TransactionRestoreListener transactionRestoreListener) 
	{
	}
}
