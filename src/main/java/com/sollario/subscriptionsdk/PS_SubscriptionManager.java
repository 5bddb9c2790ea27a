/*
 * Tracks what the user has bought from Google or Amazon and answers access questions. The
 * constructor picks a billing manager; its ready callback builds the data source and the login,
 * legacy, subscription and single-edition managers. initialize then runs a chain of optional
 * product download, legacy check, subscription check, single-edition check and login check, with
 * each step setting a flag and calling initialize again until the verified listener fires. Store
 * purchase callbacks record the purchase in the matching manager, may report it to the API, may
 * consume it on Google, and then notify the current PurchaseListener. After destroy, isDestroyed
 * makes the pending callbacks that check it return early.
 */
package com.sollario.subscriptionsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.model.ProductType;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabHelper.OnConsumeFinishedListener;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.sollario.subscriptionsdk.PS_Misc.APIFinishedListener;
import com.sollario.subscriptionsdk.PS_Misc.BillingReadyListener;
import com.sollario.subscriptionsdk.PS_Misc.GetAccessListener;
import com.sollario.subscriptionsdk.PS_Misc.GetProductsListener;
import com.sollario.subscriptionsdk.PS_Misc.ItemPurchaseListener;
import com.sollario.subscriptionsdk.PS_Misc.ItemRevokedListener;
import com.sollario.subscriptionsdk.PS_Misc.PurchaseListener;
import com.sollario.subscriptionsdk.PS_Misc.ReadyListener;
import com.sollario.subscriptionsdk.PS_Misc.SubsObserver;
import com.sollario.subscriptionsdk.PS_Misc.SubscriptionsVerifiedListener;
import com.sollario.subscriptionsdk.PS_Misc.TransactionRestoreListener;
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager;
import com.sollario.subscriptionsdk.api.API_Helper;
import com.sollario.subscriptionsdk.api.API_Helper.VerifySubscriptionListener;
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager;
import com.sollario.subscriptionsdk.managers.legacy.PS_LegacyManager;
import com.sollario.subscriptionsdk.managers.login.PS_LoginManager;
import com.sollario.subscriptionsdk.managers.standard.PS_IAPSubManager;
import com.sollario.subscriptionsdk.managers.standard.PS_SingleEditionManager;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;
import com.sollario.subscriptionsdk.sql.PS_SubsDataSource;

import java.util.ArrayList;
import java.util.Set;

public class PS_SubscriptionManager {
	
	private static String TAG = "PS_SubscriptionManager";
	
	/**
	 * Set by the constructor only for the GOOGLE and AMAZON platform values; mDataSource is
	 * created per user in onBillingIntialized.
	 */
	private PS_BillingManager mBillingManager;
	private PS_SubsDataSource mDataSource; 
	
	//Hold all products loaded form API
	protected ArrayList<PS_SubscriptionProduct> purchaseProducts;
	/**
	 * The same list object is given to both purchase managers, so SKUs added here are seen by the
	 * Google consume step and by those managers.
	 */
	protected ArrayList<String> consumableProducts = new ArrayList<String>();
	/**
	 * Filled from purchaseProducts by item_type in downloadProducts; subscriptionProducts takes
	 * "subscription" items and singleProducts takes everything else.
	 */
	protected ArrayList<PS_SubscriptionProduct> subscriptionProducts = new ArrayList<PS_SubscriptionProduct>(); 
	protected ArrayList<PS_SubscriptionProduct> singleProducts = new ArrayList<PS_SubscriptionProduct>();
	
	private PS_IAPSubManager mIAPSubManager;
	private PS_SingleEditionManager mSingleEditionsManager;
	private PS_LoginManager mLoginManager;
	/**
	 * Instantiated reflectively in onBillingIntialized, so it must be PS_LoginManager or a
	 * subclass with an accessible no-argument constructor.
	 */
	protected Class mLoginManagerClass = PS_LoginManager.class;
	private PS_LegacyManager mLegacyManager;
	
	/**
	 * Counts the Amazon subscription verifications still in flight; the pending restore listener
	 * fires once this drops to zero or below.
	 */
	private int mOutstandingRequests = 0;
	
	/**
	 * Progress flags for the initialize chain: each is set once its step reports back, whether
	 * that step succeeded or failed.
	 */
	private boolean mLegacyCheck = false;
	private boolean mSubcheck = false;
	private boolean mSingleCheck = false;
	private boolean mLoginCheck = false;
	private boolean mSkipLegacy = false;
	
	private String mCurrentUser;
	
	/**
	 * Both are Boolean objects; mBillingAvailable is null until billing reports either way, so
	 * isBillingAvailable can return null. mCheckPSDatabase comes from a resource and controls the
	 * product download, the legacy check and the API reporting.
	 */
	private Boolean mBillingAvailable, mCheckPSDatabase;
	
	private Activity mContext;
	
	public static final int GOOGLE = 0;
	public static final int AMAZON = 1;
	public static boolean SANDBOX = false;
	
	/**
	 * Compared with each product's item_type; CONSUMBLE and ENTITLEMENT are not read in this
	 * class.
	 */
	public static String SUBSCRIPTION = "subscription";
	public static String CONSUMBLE = "consumable";
	public static String ENTITLEMENT = "entitlement";
	
	private ArrayList<SubsObserver> mObservers = new ArrayList<PS_Misc.SubsObserver>();
	
	private SubscriptionsVerifiedListener mSubscriptionsVerifiedListener;
	private TransactionRestoreListener mTransactionRestoreListener;
	/**
	 * Only one purchase listener is held at a time, and each new purchase request replaces the
	 * previous one.
	 */
	private PurchaseListener mCurrentPurchaseListener;
	
	private int mPlatform;
	private String mBundleID;
	
	private ItemRevokedListener mItemRevokedListener;
	
	private boolean isDestroyed = false;

	/**
	 * Wraps the caller's BillingReadyListener so that availability is recorded and the managers
	 * exist before the caller hears that billing is ready.
	 */
	public PS_SubscriptionManager(Activity context, int platform, String bundleID, boolean skipLegacy, Class loginManagerClass, BillingReadyListener _bl, String googleKey,  final ItemRevokedListener revokedListener){
		mSkipLegacy = skipLegacy;
		mContext = context;
		mPlatform = platform;
		mBundleID = bundleID;
		mCheckPSDatabase = context.getResources().getBoolean(R.bool.checkpsdatabase);
		
		mItemRevokedListener = revokedListener;

		final BillingReadyListener billingReadyListener = _bl;

		final BillingReadyListener bl = new BillingReadyListener(){

			@Override
			public void onBillingReady(String user) {
				mBillingAvailable = true;
				// Runs before forwarding, so the caller's onBillingReady can already use the
				// managers and the data source.
				onBillingIntialized(user);
				if(billingReadyListener != null) billingReadyListener.onBillingReady(user);
			}

			@Override
			public void onBillingNotSupported(int platform) {
				mBillingAvailable = false;
				// Forwards mPlatform, not the platform value the billing manager passed in.
				if(billingReadyListener != null) billingReadyListener.onBillingNotSupported(mPlatform);
			}
		};
		
		if(loginManagerClass != null) mLoginManagerClass = loginManagerClass;
		
		//Init billing manager
		switch(mPlatform){
		case GOOGLE:
			mBillingManager = new PS_GoogleBillingManager(context, bl, googleKey, mGooglePurchaseListener);
			break;
		case AMAZON:
			mBillingManager = new PS_AmazonBillingManager(context, bl, mAmazonItemPurchaseListener);
			break;
		}
	}
	
	public PS_LoginManager getLoginManager(){
		return mLoginManager;
	}
	
	public Boolean isBillingAvailable(){
		return mBillingAvailable;
	}
	
	/**
	 * Builds the per-user state once the store reports a user. Instantiation errors are only
	 * printed, and mLoginManager then keeps its previous value, which is null on the first call.
	 */
	private void onBillingIntialized(String user){
		
		mCurrentUser = user;
		mDataSource = new PS_SubsDataSource(mContext, mCurrentUser);
		
		try {
			mLoginManager = (PS_LoginManager) mLoginManagerClass.newInstance();
			mLoginManager.initialise(mContext);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
        // The Google purchase helper is passed to both purchase managers; it is fetched only when
        // a billing manager exists.
        IabHelper helper = null;
        if (mBillingManager != null) {
            helper = mBillingManager.getGooglePurchaseHelper();
        }

		mLegacyManager = new PS_LegacyManager(mContext, mBundleID);
		mIAPSubManager = new PS_IAPSubManager(mDataSource, mContext, mPlatform, helper);
        mSingleEditionsManager = new PS_SingleEditionManager(mDataSource, mContext, mPlatform, helper ,mBundleID);

		// Hands over the shared consumable list, so SKUs registered before billing was ready also
		// reach the new managers.
		if(mIAPSubManager != null){
			mIAPSubManager.consumableProducts = consumableProducts;
		}
		if(mSingleEditionsManager != null){
			mSingleEditionsManager.consumableProducts = consumableProducts;
		}
	}
	
	/**
	 * Stores the listener for the end of the chain. The chain uses the managers made in
	 * onBillingIntialized, so they must exist by the time onReady fires.
	 */
	public void initialize(SubscriptionsVerifiedListener _svl){
		
		mSubscriptionsVerifiedListener = _svl;		
		mBillingManager.requestProductVerify(new ReadyListener(){

			@Override
			public void onReady() {
				if(mCheckPSDatabase){
					downloadProducts();
				} else {
					initialize();
				}
			}
			
		});
	}
	
	/**
	 * Fetches products (cached or from the API), splits them by type and then starts the
	 * verification chain.
	 */
	protected void downloadProducts(){
	
		getProducts(new GetProductsListener(){

			@Override
			public void onSuccess(ArrayList<PS_SubscriptionProduct> products) {
				PS_SubscriptionManager.this.purchaseProducts = products;
				for(PS_SubscriptionProduct product : products){
					
					// For example, an item_type of "subscription" goes to subscriptionProducts,
					// while "consumable" or "entitlement" goes to singleProducts.
					if(product.item_type.equals(SUBSCRIPTION)){
						subscriptionProducts.add(product);
					} else {
						singleProducts.add(product);
					}
					

				}
				initialize();
			}

			@Override
			public void onFail() {
				// On failure the user sees a toast, and the listener still reports success so the
				// app can continue; none of the later checks run.
				Toast.makeText(mContext, "Could not verify subscriptions at this time. Please reload the app to try again", Toast.LENGTH_LONG).show();
				if(!isDestroyed) mSubscriptionsVerifiedListener.onSubscriptionsVerified();
				
			}
		});
	}
	
	//Called at different points to continue on if at any point we get interupted waiting on billing response
	protected void initialize(){
		
		if(isDestroyed) return;
		
		// The user is read again on each pass, so every step uses the billing manager's current
		// user.
		mCurrentUser = mBillingManager.getCurrentUser();
		
		if(mCheckPSDatabase && !mLegacyCheck && !mSkipLegacy){
			
			mLegacyManager.doLegacyCheck(new SubscriptionsVerifiedListener(){

				@Override
				public void onSubscriptionsVerified() {
					mLegacyCheck = true;
					initialize();
				}

				@Override
				public void onSubcriptionsFailed(int errorId) {
					mLegacyCheck = true;
					initialize();
				}
				
			});
			// Returning here stops the subscription step from starting before the legacy callback
			// has set mLegacyCheck.
			return;
		}
		
		if(!mSubcheck){

			mIAPSubManager.verifyProducts(new SubscriptionsVerifiedListener(){

				@Override
				public void onSubscriptionsVerified() {
					mSubcheck = true;
					initialize();
				}

				@Override
				public void onSubcriptionsFailed(int errorId) {
					mSubcheck = true;
					initialize();
					
				}
				
			}, mCurrentUser, purchaseProducts);

		} else if(!mSingleCheck){
			
			// Single editions are verified only when the subscription manager holds no entries;
			// otherwise the step is marked done without any request.
			if(mIAPSubManager.isEmpty()){

				mSingleEditionsManager.verifyProducts( new SubscriptionsVerifiedListener(){

					@Override
					public void onSubscriptionsVerified() {
						mSingleCheck = true;
						initialize();
					}

					@Override
					public void onSubcriptionsFailed(int errorId) {
						mSingleCheck = true;
						initialize();
					}

				}, mCurrentUser, purchaseProducts);

			} else {

				mSingleCheck = true;
				initialize();

			}

		} else if(!mLoginCheck){
			
			mLoginManager.doLoginCheck(new SubscriptionsVerifiedListener(){

				@Override
				public void onSubscriptionsVerified() {
					mLoginCheck = true;
					initialize();
				}

				@Override
				public void onSubcriptionsFailed(int errorId) {
					mLoginCheck = true;
					initialize();
				}
				
			});
			
		} else {
			// Reached only after all four steps have set their flags, or after the legacy step was
			// skipped by configuration.
			mSubscriptionsVerifiedListener.onSubscriptionsVerified();
		}
	}

    /**
     * Registers productID as consumable only when developGuid is true and the ID is not empty.
     * Duplicates are ignored: adding "a" twice leaves one entry. Any exception is printed and
     * swallowed.
     */
    public void checkIfConsumeable(boolean developGuid, String productID){
        try {
            if(developGuid && !TextUtils.isEmpty(productID)){

                boolean exists = false;
                for(String existingProduct : consumableProducts){
                    if(existingProduct.equals(productID)){
                        exists = true;
                    }
                }

                if(!exists) {
                    consumableProducts.add(productID);
                    if(mIAPSubManager != null){
                        mIAPSubManager.consumableProducts = consumableProducts;
                    }
                    if(mSingleEditionsManager != null){
                        mSingleEditionsManager.consumableProducts = consumableProducts;
                    }
                }

            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * Returns false before billing is ready, because the manager does not exist yet.
	 */
	public boolean doesAppUseSubscription(){
		if(mIAPSubManager != null) return !mIAPSubManager.isEmpty();
		return false;
	}
	
	public boolean doesAppHaveSinglePurchases(){
		if(mSingleEditionsManager != null) return !mSingleEditionsManager.isEmpty();
		return false;	
	}
		
	/**
	 * Returns null until onBillingIntialized has created the single-edition manager.
	 */
	public Set<String> getPurchasedEditions(){
		
		if(mSingleEditionsManager != null){
			return mSingleEditionsManager.keySet();
		}
		else return null;
	}

	/**
	 * A null purchase gives an empty object. The developer payload becomes edition_guid and the
	 * store token is kept in google_token.
	 */
	protected PS_SubscriptionPurchase createSubPurchaseObject(Purchase purchase){
		
		PS_SubscriptionPurchase thisPurchase = new PS_SubscriptionPurchase();
        if(purchase!=null) {
            try {
                thisPurchase.edition_guid = purchase.getDeveloperPayload();
                thisPurchase.google_token = purchase.getToken();
                thisPurchase.product_id = purchase.getSku();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return thisPurchase;
	}
	
	protected void doSuccessfulPurchase(){
		if(mCurrentPurchaseListener!=null) mCurrentPurchaseListener.onPurchaseSuccess();
	}
	
	private IabHelper.OnIabPurchaseFinishedListener mGooglePurchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {

	    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
	    {  
	        // On failure only the purchase listener is told, and nothing is stored; the destroyed
	        // check guards only the success path.
	        if(result.isFailure()){
	            if(mCurrentPurchaseListener != null) mCurrentPurchaseListener.onPurchaseFail();
	        } else if(!isDestroyed) {

	        	String packageName, editionGuid, sku, token, orderID;
	            packageName = purchase.getPackageName();
	            sku = purchase.getSku();
	            token = purchase.getToken();
	            editionGuid = purchase.getDeveloperPayload(); 
	            orderID = purchase.getOrderId();
	        	
	            // Google item type "subs" is treated as a subscription; any other type is treated
	            // as a single purchase.
	            if(purchase.getItemType().equals("subs")){
	    			PS_SubscriptionPurchase thisPurchase = createSubPurchaseObject(purchase);
	    			// Stored under the developer payload (the edition GUID), not under the SKU.
	    			mIAPSubManager.put(purchase.getDeveloperPayload(), thisPurchase);
	    			
	    			if(mCheckPSDatabase){
	    	    		// The purchase is already held in memory, so the API result does not
	    	    		// matter and both outcomes report success.
	    	    		API_Helper.addGoogleSubscription(mContext, packageName, mCurrentUser, sku, token, orderID, new APIFinishedListener(){
	    	
	    					@Override
	    					public void finished() {
	    						doSuccessfulPurchase();
	    					}
	
	    					@Override
	    					public void failed() {
	    						doSuccessfulPurchase();
	    					}
	    	    			
	    	    		});
	    			} else {
	    				doSuccessfulPurchase();
	    			}
    		
	            } else {
	            	
        			Log.d(TAG, "Purchased: " + purchase.getOriginalJson());
	            	
	            	//Add to our Purchase Manager
	    			PS_SubscriptionPurchase thisPurchase = createSubPurchaseObject(purchase);
	    			mSingleEditionsManager.put(editionGuid , thisPurchase);
	    			
	    			if(mCheckPSDatabase){	    			
	    				// With database checks on, every single purchase is consumed after the API
	    				// accepts it, whatever the consumable list says; if the API call fails it
	    				// is not consumed.
	    				API_Helper.addGoogleSinglePurchase(mContext, packageName, mCurrentUser, sku, token, editionGuid, orderID, new APIFinishedListener(){
	    		
		    				@Override
			    			public void finished() {
				    			//Consume Purchase, this will mean the product can be purchased again
				                mBillingManager.getGooglePurchaseHelper().consumeAsync(purchase, new OnConsumeFinishedListener(){
		
			    					@Override
				    				public void onConsumeFinished(Purchase purchase, IabResult result) {
				    					// A failed consume is only logged; the purchase listener
				    					// is told of success either way.
				    					if(result.isFailure()){
					    					TXLogger.recordActivity(mContext, "consumeGooglePurchase:failed, purchase:"+purchase.getOriginalJson());
					    					Log.d(TAG, "Failure consuming. Try again on app start");
				    					} else {
					    					TXLogger.recordActivity(mContext, "consumeGooglePurchase:finished, purchase:"+purchase.getOriginalJson());
				    				    	Log.d(TAG, "Consumed single purchase");
				    					}
				    					doSuccessfulPurchase();
				    				}
					                	
					            });
		    	    		}
	
		    				@Override
			    			public void failed() {
				            	Log.d(TAG, "Failure consuming. Try again on app start");
					    		TXLogger.recordActivity(mContext, "consumeGooglePurchase:failed");
			    				doSuccessfulPurchase();
			    			}
		
		    	    	});
	    			} else { //Only consume consumable products
		    	
	    				// Without database checks, only SKUs in consumableProducts are consumed;
	    				// any other SKU stays owned in the store.
	    				boolean isConsumable = false;
	    				for(String product : consumableProducts){
	    					if(product.equals(sku)){
	    						isConsumable = true;
	    					}
	    				}
	    				
	    				if(isConsumable){
			    			//Consume Purchase, this will mean the product can be purchased again
			                mBillingManager.getGooglePurchaseHelper().consumeAsync(purchase, new OnConsumeFinishedListener(){

			    				@Override
			    				public void onConsumeFinished(Purchase purchase, IabResult result) {
			    					
			    					if(result.isFailure()){
				    					TXLogger.recordActivity(mContext, "consumeGooglePurchase:failed, purchase:"+purchase.getOriginalJson());
			    						Log.d(TAG, "Failure consuming. Try again on app start");	
			    					} else {
				    					TXLogger.recordActivity(mContext, "consumeGooglePurchase:finished, purchase:"+purchase.getOriginalJson());
			    				    	Log.d(TAG, "Consumed single purchase");
			    					}
			    					
			    					doSuccessfulPurchase();
			    				}
			                	
			                	
			                });
		                } else {
		                	 doSuccessfulPurchase();
		                }
	    			}    
	            }	
	        }
	    }
	};
	
	/**
	 * Receives Amazon store events and routes them by product type.
	 */
	private ItemPurchaseListener mAmazonItemPurchaseListener = new ItemPurchaseListener(){

		@Override
		public void onItemPurchased(ProductType type, final String eGuid, final String user_id, final String product_id, final String purchase_token) {
			
			if(isDestroyed) return;
			
			// A purchase can arrive before initialize has read the user, so the user is fetched
			// here if it is missing.
			if(mCurrentUser == null){
				mCurrentUser = mBillingManager.getCurrentUser();
			}
			
			// CONSUMABLE and ENTITLED purchases are single editions; any other type goes down the
			// subscription path.
			if(type == ProductType.CONSUMABLE || type == ProductType.ENTITLED){
				
				//Store Locally first
				final PS_SubscriptionPurchase purchase = new PS_SubscriptionPurchase();
				purchase.edition_guid = eGuid;
                purchase.google_token = purchase_token;
                purchase.product_id = product_id;
				purchase.user_id = user_id;
				
				mSingleEditionsManager.put(eGuid, purchase);
				
	    		API_Helper.addAmazonSinglePurchase(mContext, mBundleID, user_id, product_id, purchase_token, eGuid, new APIFinishedListener(){
	
					@Override
					public void finished() {
						doSuccessfulPurchase();
					}
					
					@Override
					public void failed() {
						doSuccessfulPurchase();
						
						// The purchase is written to the local data source only when the API call
						// fails; on success only the in-memory manager holds it.
						if(mDataSource != null)	mDataSource.createSingleEdition(product_id, eGuid, user_id, purchase_token);
					}
	    			
	    		});
				
			} else {
				
				// A provisional row with empty fields is written before server verification. On
				// success it is replaced by deleting the row by token and inserting the verified
				// purchase; on a null result it is deleted.
				if(mDataSource != null)	mDataSource.createSubscription(product_id, purchase_token, "", "", user_id, "");
				
				// Incremented before the asynchronous call and decremented in its callback.
				// Example: restoring two subscriptions raises the counter to 2, and the restore
				// listener fires after the second callback.
				mOutstandingRequests++;

				//Authenticate with server, then store the result in a local array
				API_Helper.verifyAmazonSubscription(product_id, user_id, purchase_token, mContext.getPackageName(), mContext, new VerifySubscriptionListener(){
	
					@Override
					public void onVerified(PS_SubscriptionPurchase purchase) {
						
						if(isDestroyed) return; 
						
						if(purchase != null){
							
							if(mDataSource != null) {
								mDataSource.deleteSubscriptionByToken(purchase.google_token);
								mDataSource.createSubscription(purchase);
							}
							
							// Access in memory is granted only when the purchase belongs to the
							// current user; the local row is saved for any user.
							if(mCurrentUser.equals(user_id)) mIAPSubManager.put(purchase.publication_guid, purchase);

							notifyObservers();
							
							doSuccessfulPurchase();
					
						} else {
							
							mDataSource.deleteSubscriptionByToken(purchase_token);
							if(mCurrentPurchaseListener != null) mCurrentPurchaseListener.onPurchaseFail();
						}
						
						mOutstandingRequests--;
						
						// Clearing the listener after calling it means it fires only once, even if
						// the restore wrapper in restoreTransactions also completes.
						if(mTransactionRestoreListener != null && mOutstandingRequests <= 0){
							mTransactionRestoreListener.onTransactionsRestored();
							mTransactionRestoreListener = null;
						}
					}
					
				});
			}
		}

		// With a token, the matching subscription row is deleted; without one, the product ID is
		// passed on to the app's revoked listener.
		@Override
		public void onItemRevoked(final String editionGuid, final String productId, final String purchase_token) {
			if(purchase_token != null) {
				if(mDataSource != null)	mDataSource.deleteSubscriptionByToken(purchase_token);
			} else {
                if(mItemRevokedListener != null) mItemRevokedListener.onItemRevoked(productId);
            }
		}

		@Override
		public void onPurchaseFailed() {
			if(mCurrentPurchaseListener != null) mCurrentPurchaseListener.onPurchaseFail();
		}
		
	};
	
	/**
	 * Does nothing after destroy, because mBillingManager is then null; otherwise it replaces the
	 * current purchase listener.
	 */
	public void requestSubscriptionPurchase(Activity context, String itemID, String editionGuid, PurchaseListener _listener){
		if(mBillingManager != null){
			mCurrentPurchaseListener = _listener;
			mBillingManager.requestSubscriptionPurchase(context, itemID, editionGuid);
		}
	}
	
	public void requestSinglePurchase(Activity context, String itemID, String editionGuid, PurchaseListener _listener){
		if(mBillingManager != null){
			mCurrentPurchaseListener = _listener;
			mBillingManager.requestEditionPurchase(context, itemID, editionGuid);
		}
	}

	public void clearPurchaseListener(){
		mCurrentPurchaseListener = null;
	}
	
	/**
	 * Completion can come from this wrapper or from the Amazon verification counter; whichever
	 * comes first calls and clears the listener. Setting mSubcheck keeps the initialize chain from
	 * verifying subscriptions again. On failure the caller's listener is not called.
	 */
	public void restoreTransactions(final TransactionRestoreListener _tl){
		if(mBillingManager != null){
			mTransactionRestoreListener = _tl;
			mBillingManager.restoreTransactions(new TransactionRestoreListener(){

				@Override
				public void onTransactionsRestored() {
					if(isDestroyed) return;
					mSubcheck = true;
					if(mTransactionRestoreListener != null) {
						mTransactionRestoreListener.onTransactionsRestored();
						mTransactionRestoreListener = null;
					}
				}

				@Override
				public void onTransactionsRestoreFailed() {
				}
				
			});
		}
	}
	
	/**
	 * Only the product GUID is lowercased. Checks run in this order: legacy subscription, standard
	 * subscription, login by product or by edition credit, then an owned edition. The first match
	 * grants access, and denial comes only after all checks miss.
	 */
	public void requestPermission(String productGuid, String editionGuid, GetAccessListener _gal){
		productGuid = productGuid.toLowerCase();
		
		//See if we have a legacy subscription
		if(mLegacyManager != null){
			if(mLegacyManager.containsKey(productGuid)){
				_gal.onAccessGranted();
				return;
			}
		}
		
		//See if we have a standard subscription
		if(mIAPSubManager != null){
			if(mIAPSubManager.containsKey(productGuid)){
				_gal.onAccessGranted();
				return;
			}
		}
		
		if(mLoginManager != null){
			if(mLoginManager.containsKey(productGuid)){
				_gal.onAccessGranted();
				return;
			} else if(mLoginManager.containsCredit(editionGuid)){
				_gal.onAccessGranted();
				return;
			}			
		}
		
		//See if we own this edition
		if(mSingleEditionsManager != null){
			
			if(mSingleEditionsManager.containsKey(editionGuid)){
				_gal.onAccessGranted();
				return;
			}
		}
		
		//Return
		_gal.onAccessDenied();	
	}
	
	/**
	 * Synchronous form of the check above, with the same order and the same lowercasing of only
	 * the product GUID.
	 */
	public boolean requestPermission(String productGuid, String editionGuid){
		productGuid = productGuid.toLowerCase();
				
		//See if we have a legacy subscription
		if(mLegacyManager != null){
			if(mLegacyManager.containsKey(productGuid)){
				return true;
			}
		}
		
		//See if we have a standard subscription
		if(mIAPSubManager != null){
			if(mIAPSubManager.containsKey(productGuid)){
				return true;
			}
		}
		
		if(mLoginManager != null){
			if(mLoginManager.containsKey(productGuid)){
				return true;
			} else if(mLoginManager.containsCredit(editionGuid)){
				return true;
			}			
		}
		
		//See if we own this edition
		if(mSingleEditionsManager != null){
			
			if(mSingleEditionsManager.containsKey(editionGuid)){
				return true;
			}
		}
		
		//Return
		return false;
	}
	
	/**
	 * Looks only at edition ownership (login credit or single purchase) and ignores every
	 * subscription.
	 */
	public boolean isEditionPurchased(String editionGuid){
		
		if(mLoginManager != null && mLoginManager.containsCredit(editionGuid)){
			return true;
		}			
		
		//See if we own this edition
		if(mSingleEditionsManager != null && mSingleEditionsManager.containsKey(editionGuid)){
			return true;
		}
		
		return false;
	}
	
	
	public void addObserver(SubsObserver _o){
		mObservers.add(_o);
	}
	
	private void notifyObservers(){

		for(SubsObserver obs : mObservers){
			obs.onSubsUpdated();
		}
	}
	
	/**
	 * Runs the Amazon subscription verification for the fixed user "testuser" and stores any
	 * result only in memory, not in the data source.
	 */
	public void simulatePuchase(String productID, String token){
		//Authenticate with server, then store the result in a local array
		API_Helper.verifyAmazonSubscription(productID, "testuser", token, mContext.getPackageName(), mContext, new VerifySubscriptionListener(){

			@Override
			public void onVerified(PS_SubscriptionPurchase purchase) {
				
				
				if(purchase != null){
			
					//Add value to associated array
					mIAPSubManager.put(purchase.publication_guid, purchase);
					notifyObservers();
				}
			}
			
		});
	}

	//Helper methods to make external access to all/subs products easier
	public void getProducts(GetProductsListener _listener){
		
		if(purchaseProducts != null){
			_listener.onSuccess(purchaseProducts);
		} else {
			API_Helper.getProducts(mPlatform, mBundleID, mContext, _listener);
		}
		
		
	}
	
	/**
	 * Returns null until downloadProducts succeeds; the subscription and single lists below start
	 * empty, so they are never null.
	 */
	public ArrayList<PS_SubscriptionProduct> getProductList(){
		if(purchaseProducts != null){
			return purchaseProducts;
		}
		
		return null;
	}
	
	public ArrayList<PS_SubscriptionProduct> getSubscriptionList(){
		if(subscriptionProducts != null){
			return subscriptionProducts;
		}
		
		return null;
	}
	
	public ArrayList<PS_SubscriptionProduct> getSingleProductList(){
		if(singleProducts != null){
			return singleProducts;
		}
		
		return null;
	}
	
	public PS_IAPSubManager getSubsManager(){
		return mIAPSubManager;
	}
	
	public PS_SingleEditionManager getSingleEditionManager(){
		return mSingleEditionsManager;
	}
	
	/**
	 * Returns null unless billing has reported that it is available; both null and false give
	 * null.
	 */
	public PS_BillingManager getBillingManager(){
		if(Boolean.TRUE.equals(isBillingAvailable())) return mBillingManager;
		return null;
	}
	
	/**
	 * The flag is set first so that callbacks which check it return early. The purchase listener
	 * and the observers are not cleared here.
	 */
	public void destroy(){
		
		isDestroyed = true;
		
		mContext = null;
		if(mBillingManager != null) mBillingManager.destroy();
		mBillingManager = null;
		if(mDataSource != null) mDataSource.destroy();
		mDataSource = null;
		if(mLegacyManager != null) mLegacyManager.destroy();
		mLegacyManager = null;
		if(mLoginManager != null) mLoginManager.destroy();
		mLoginManager = null;
		if(mIAPSubManager != null) mIAPSubManager.destroy();
		mIAPSubManager = null;
		
		if(mSingleEditionsManager != null) mSingleEditionsManager.destroy();
		mSingleEditionsManager = null;
		
		mSubscriptionsVerifiedListener = null;
		
		mTransactionRestoreListener = null;
	}

	/**
	 * Opens a temporary data source with an empty user, counts the stored subscription rows for
	 * all users and closes it again; any row at all gives true.
	 */
	public boolean hasUnverifiedSubscription() {
		PS_SubsDataSource datasource = new PS_SubsDataSource(mContext, "");
		boolean unverified = false;
		int unverifiedCount = datasource.getAllSubscriptionsMapAnyUser().size();

		if(unverifiedCount > 0){
			unverified = true;
		}
		datasource.destroy();
		return unverified;
	}
}
