/*
 * Wraps a subscription manager that talks to Google Play or Amazon billing, chosen by the device
 * manufacturer. It sets billing up, looks up an account identifier, runs single and subscription
 * purchases, and answers whether an edition is unlocked. Each purchase that succeeds adds its SKU
 * to a string set stored under "recordedpayments" in the "currentUser" preferences. The revoke
 * listener removes SKUs from that set, and the access checks read it. Each pending purchase keeps
 * its context in mPurchaseListeners, keyed by its own listener object, so the callback can find
 * and then drop it. initializePayments must run before any purchase, since mSubscriptionManager is
 * null until then.
 */
package com.sollario.subscriptionservice.subscription.component.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.example.android.trivialdrivesample.util.Base64;
import com.sollario.googlelicensing.SimpleChecker;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.ProductUnlock;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_ProductsUnlock;
import com.sollario.subscriptionservice.subscription.service.thirdparty.google.payments.Infinity_LoginManager;
import com.sollario.subscriptionservice.subscription.service.thirdparty.google.payments.PublicKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaymentsHelper {

    public static final String COMPLETEPRODUCTSLIST = "googlecompleteproductslist";
    public static final String UNIVERSAL_SUB = "00000000-0000-0000-0000-000000000000";
	/**
	 * Static, so every instance shares it, and each constructor call overwrites it. It is true
	 * unless Build.MANUFACTURER equals "amazon" ignoring case. initializePayments uses it to pick
	 * the store and setupAccountId uses it to pick the account lookup.
	 */
	public static boolean isGoogle;
	
	/**
	 * Null until initializePayments builds one, and replaced on every later call.
	 */
	public PS_SubscriptionManager mSubscriptionManager;

    /**
     * Created anew for each Google account lookup and destroyed in whichever licence callback
     * fires.
     */
    private SimpleChecker mSimpleChecker;
    protected String PACKAGE_NAME;


    protected Application mApplication;
	/**
	 * Copied into the login manager only when billing reports ready, so it must be set before
	 * initializePayments is called.
	 */
	public String purchasesURL;
	
	/**
	 * Starts true and becomes false only in onBillingNotSupported. The next onBillingReady sets it
	 * back to true.
	 */
	public boolean mBillingSupported = true;
	
	/**
	 * Sentinel account id that getAccountId and getUncodedAcountId treat as having no real
	 * account.
	 */
	public static final String DEFAULT_USER = "GOOGLE_PLAY_DEFAULT_USER";
	
	/**
	 * Loaded in the constructor. When the not-supported reason is 0, mBillingNotSupportedForGoogle
	 * is appended to it before the toast is shown.
	 */
	public String mBillingNotSupported;
	public String mBillingNotSupportedForGoogle;
	public String mSelectPrimaryGoogleAccount;
	/**
	 * Edition unlock configuration. While it is null, getProductSku returns "", isItemLocked
	 * returns false and isAccessAllowed(edition) returns false.
	 */
	public AppConfig_ProductsUnlock mProductsUnlock;
	public String accountId;
	/**
	 * Maps each in-flight purchase listener to {sku, request code or second sku, caller callback}.
	 * The callbacks look up their entry with `this` and remove it.
	 */
	public HashMap<Object, Object[]> mPurchaseListeners;

	/**
	 * Called when a purchase is revoked. It drops that SKU from the recorded set, so
	 * allowSpecificAccess stops counting it. A SKU that was never recorded leaves preferences
	 * untouched.
	 */
	private PS_Misc.ItemRevokedListener mItemRevokedListener = new PS_Misc.ItemRevokedListener(){

        @Override
        public void onItemRevoked(String s) {
            SharedPreferences preferences = mApplication.getSharedPreferences("currentUser", 0);
            Set<String> prodListRaw = preferences.getStringSet("recordedpayments", null);
            if(prodListRaw != null && prodListRaw.contains(s)) {
                prodListRaw.remove(s);
                // The remaining SKUs are copied into a new HashSet, and that copy is what gets
                // written back.
                Set<String> permanentStore = new HashSet<String>(prodListRaw);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("recordedpayments");
                editor.putStringSet("recordedpayments", permanentStore);
                // commit writes synchronously, so the removal is on disk before the callback
                // returns.
                editor.commit();
            }
        }
    };

    /**
     * If any resource lookup throws, the exception is printed and the remaining fields, including
     * isGoogle, keep their previous or default values.
     */
    public PaymentsHelper(Application app){
        try {
            this.mApplication = app;

            this.mPurchaseListeners = new HashMap<Object, Object[]>();

            this.mBillingNotSupported = this.mApplication.getString(R.string.str_failed_to_initialize);
            this.mBillingNotSupportedForGoogle = this.mApplication.getString(R.string.str_failed_to_initialize_google);
            this.mSelectPrimaryGoogleAccount = this.mApplication.getString(R.string.play_services_selectPrimary);
            // For example, "Amazon" or "AMAZON" gives false, and any other manufacturer gives
            // true.
            isGoogle = !"amazon".equalsIgnoreCase(Build.MANUFACTURER);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a fresh manager for the current store and returns it at once; readiness arrives later
     * through the listener. On a supported store the listener's paymentsReady or paymentsFailed
     * comes only after item verification. If construction throws, the return value is whatever the
     * field held before.
     */
    public PS_SubscriptionManager initializePayments(Activity ctx, Listeners.PaymentsListener paymentsListener){
        try {
            // Store code 0 selects Google and 1 selects Amazon, based on isGoogle.
            int mStore = isGoogle ? 0 : 1;

            //Attempt to clean up app if need be
            if(this.mSubscriptionManager != null){
                // The previous manager is released before initilizeSubscriptionManager overwrites
                // the field.
                this.mSubscriptionManager.destroy();
            }

            // The skip-legacy flag comes from the ps_skip_legacy boolean resource.
            initilizeSubscriptionManager(ctx, mStore, mApplication.getResources().getBoolean(R.bool.ps_skip_legacy),  new PS_Misc.BillingReadyListener() {
                @Override
                public void onBillingReady(String store) {
                    try {
                        mBillingSupported = true;
                        ((Infinity_LoginManager) mSubscriptionManager.getLoginManager()).infinityURL = purchasesURL;

                        // With a null listener, billing is marked supported but item verification
                        // is never started.
                        if(paymentsListener != null){
                            initializePaymentItemVerification(paymentsListener);
                        }
                    } catch (Exception ex) {
                        // If anything above throws, the listener is still told payments are ready.
                        paymentsListener.paymentsReady();
                        ex.printStackTrace();

                    }
                }

                @Override
                public void onBillingNotSupported(int reason) {
                    try {
                        mBillingSupported = false;
                        String errMessage =  mBillingNotSupported;

                        // Reason 0 adds the Google-specific explanation to the base message. Any
                        // other reason shows only the base text.
                        if (reason == 0) {
                            errMessage = errMessage + mBillingNotSupportedForGoogle;
                        }

                        Toast.makeText(ctx, errMessage, Toast.LENGTH_LONG).show();
                        if(paymentsListener != null){
                            paymentsListener.paymentsFailed();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return this.mSubscriptionManager;
    }

	/**
	 * Records the package name and builds the manager with the store code, the login manager
	 * class, the billing listener, the public key and the revoke listener. If construction throws,
	 * the exception is printed and mSubscriptionManager keeps its previous value.
	 */
	protected void initilizeSubscriptionManager(Activity ctx, int mStore, boolean skip_legacy, PS_Misc.BillingReadyListener billingReadyListener){
		try {
			//Start payment manager
			this.PACKAGE_NAME = this.mApplication.getPackageName();

             this.mSubscriptionManager = new PS_SubscriptionManager(ctx, mStore,
                     this.PACKAGE_NAME, skip_legacy, Infinity_LoginManager.class,
                     billingReadyListener, getPublicKey(), mItemRevokedListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Starts the manager's verification of owned items and maps its outcome to paymentsReady or
	 * paymentsFailed. If no manager exists, neither callback is ever called.
	 */
	protected void initializePaymentItemVerification(final Listeners.PaymentsListener paymentsListener){
        try {
 			if(mSubscriptionManager != null){
 				this.mSubscriptionManager.initialize(new PS_Misc.SubscriptionsVerifiedListener() {
                     @Override
                    public void onSubscriptionsVerified() {
						try {
                            if(paymentsListener != null){
                                paymentsListener.paymentsReady();
                            }
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

                     @Override
					public void onSubcriptionsFailed(int error) {
                         if(paymentsListener != null){
                             paymentsListener.paymentsFailed();
                         }
					}
                 });
 			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}      
	}
	
	/**
	 * Protected so a subclass can supply a different key to the manager. The Google licence check
	 * in setupAccountId reads PublicKey directly instead.
	 */
	protected String getPublicKey(){
		return PublicKey.GOOGLE_PUBLIC_KEY;
	}

	/**
     * Attempt to get user id in order to use it as identifier.
     */
    public void setupAccountId(Context ctx, Listeners.AccountListener accountListener){
        try {
            // On Amazon, accountListener is called only when the user data request succeeds.
            // FAILED and NOT_SUPPORTED leave accountId unchanged and never notify.
            if(!isGoogle) {
                PurchasingService.registerListener(ctx, new PurchasingListener() {
                    @Override
                    public void onUserDataResponse(UserDataResponse response) {
                        try {
                            final UserDataResponse.RequestStatus status = response.getRequestStatus();
                            switch (status) {
                                case SUCCESSFUL:
                                    String accId = response.getUserData().getUserId();
                                    accountId = accId;
                                    accountListener.accountIdFound();
                                    break;
                                case FAILED:
                                case NOT_SUPPORTED:
                                    break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onProductDataResponse(ProductDataResponse response) {

                    }

                    @Override
                    public void onPurchaseResponse(PurchaseResponse response) {
                    }

                    @Override
                    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
                    }
                });
                // The listener is registered first so that the response to this request reaches
                // it.
                PurchasingService.getUserData();
            }else{
                // On Google, all three licence outcomes do the same thing. Each keeps a non-empty
                // account id, destroys the checker and notifies the listener, so this path always
                // reports back, even with accountId unchanged.
                this.mSimpleChecker = new SimpleChecker(ctx, PublicKey.GOOGLE_PUBLIC_KEY);
                this.mSimpleChecker.doCheck(new com.sollario.googlelicensing.Listeners.LicenceListener() {
                    @Override
                    public void success(int code, String accountID) {
                        if(!TextUtils.isEmpty(accountID)) {
                            accountId = accountID;
                        }
                        mSimpleChecker.onDestroy();
                        accountListener.accountIdFound();
                    }

                    @Override
                    public void failed(int i, String accountID) {
                        if(!TextUtils.isEmpty(accountID)) {
                            accountId = accountID;
                        }
                        mSimpleChecker.onDestroy();
                        accountListener.accountIdFound();
                    }

                    @Override
                    public void developerError(int i, String accountID) {
                        if(!TextUtils.isEmpty(accountID)) {
                            accountId = accountID;
                        }
                        mSimpleChecker.onDestroy();
                        accountListener.accountIdFound();
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
	
	/**
	 * Writes the user under the "currentUser" key of the "currentUser" preferences.
	 * getUncodedAcountId reads that same key as its fallback.
	 */
	protected void saveUser(String user){
		try{
			Context localContext = this.mApplication;
            SharedPreferences preferences = localContext.getSharedPreferences("currentUser", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("currentUser", user);
            editor.commit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the account id as Base64 of its platform-default-charset bytes, with every '='
	 * padding character removed. For example, "ab" encodes to "YWI=" and is returned as "YWI".
	 * Returns null when the id is empty or equals DEFAULT_USER, ignoring case.
	 */
	public String getAccountId(){
		try{
             if(!TextUtils.isEmpty(this.accountId) && !DEFAULT_USER.equalsIgnoreCase(this.accountId)) {
                 return Base64.encode(this.accountId.getBytes()).replace("=", "");
             }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * When the in-memory id is missing or the sentinel, it is replaced by the saved user, or by
	 * DEFAULT_USER if none is saved. The result is cached in accountId. A saved empty string falls
	 * through to returning DEFAULT_USER.
	 */
	public String getUncodedAcountId(){
        try{
            if(TextUtils.isEmpty(this.accountId) || DEFAULT_USER.equalsIgnoreCase(this.accountId)) {
                this.accountId = mApplication.getSharedPreferences("currentUser", 0).getString("currentUser", DEFAULT_USER);
            }

            if(!TextUtils.isEmpty(this.accountId)) {
                return this.accountId;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return DEFAULT_USER;
    }

	/**
	 * Stores {sku, callbackCode, callback} under a new listener, then asks the manager for a
	 * single purchase. On success the SKU is added to the recorded set and onSuccess(sku, code) is
	 * called. A null SKU or a failed purchase calls onFailure.
	 */
	public void doSinglePurchase(final Activity activity, String productSku, final int callbackCode, final Listeners.Listener_PaymentResponse paymentCallback){
		try{
			PS_Misc.PurchaseListener purchaseListener = new PS_Misc.PurchaseListener(){
				
				@Override
				public void onPurchaseSuccess() {
					try{
						// Inside the anonymous class `this` is the listener object, the same key
						// put into the map below.
						Object[] params = mPurchaseListeners.get(this);
						if(params != null){
							String productSku = (String) params[0];
							int requestCode = (Integer) params[1];
							Listeners.Listener_PaymentResponse paymentCallback = (Listeners.Listener_PaymentResponse) params[2];
							
							if(productSku != null){
								SharedPreferences preferences = mApplication.getSharedPreferences("currentUser", 0);
								Set<String> prodListRaw = preferences.getStringSet("recordedpayments", null);
								List<String> prodList = new ArrayList<String>();
								
								if(prodListRaw != null) {
									for(String each: prodListRaw){
										prodList.add(each);
									}
								}

								// Building a HashSet removes duplicates. For example, recorded {A,
								// B} plus B is stored as {A, B}.
								prodList.add(productSku);
								Set<String> permanentStore = new HashSet<String>(prodList);
								SharedPreferences.Editor editor = preferences.edit();
								// remove then put in the same editor, so the key ends up holding
								// only the new set.
								editor.remove("recordedpayments");
								editor.putStringSet("recordedpayments", permanentStore);		
								editor.commit();
								
								if(paymentCallback != null){
									paymentCallback.onSuccess(productSku, requestCode);	
								}
							}else{
								if(paymentCallback != null){
									paymentCallback.onFailure();
								}
							}
							// The entry is removed once the purchase is handled, so the map does
							// not keep completed purchases.
							mPurchaseListeners.remove(this);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onPurchaseFail() {
					try{
						Object[] params = mPurchaseListeners.get(this);
						if(params != null){
							Listeners.Listener_PaymentResponse paymentCallback = (Listeners.Listener_PaymentResponse) params[2];
							if(paymentCallback != null){
								paymentCallback.onFailure();
							}
						}
						// The removal runs whether or not an entry was found.
						mPurchaseListeners.remove(this);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			};
			
			// The order of this array must match the indices read in the callbacks: 0 is the SKU,
			// 1 is the request code, 2 is the callback.
			Object[] params = new Object[]{productSku, callbackCode, paymentCallback};
			mPurchaseListeners.put(purchaseListener, params);
			// The SKU goes in the third argument with "" in the second, whereas the consumable
			// overload passes the SKU second and "" third.
			this.mSubscriptionManager.requestSinglePurchase(activity, "", productSku, purchaseListener);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

    /**
     * Same flow as the four-argument overload, but the item's consumable flag is sent to the
     * manager first. With no manager, the callback fails immediately and the map entry is removed.
     */
    public void doSinglePurchase(final Activity activity, String productSku, final int callbackCode, boolean consumeItem, final Listeners.Listener_PaymentResponse paymentCallback){
        try{
            PS_Misc.PurchaseListener purchaseListener = new PS_Misc.PurchaseListener(){

                @Override
                public void onPurchaseSuccess() {
                    try{
                        Object[] params = mPurchaseListeners.get(this);
                        if(params != null){
                            String productSku = (String) params[0];
                            int requestCode = (Integer) params[1];
                            Listeners.Listener_PaymentResponse paymentCallback = (Listeners.Listener_PaymentResponse) params[2];

                            if(productSku != null){
                                SharedPreferences preferences = mApplication.getSharedPreferences("currentUser", 0);
                                Set<String> prodListRaw = preferences.getStringSet("recordedpayments", null);
                                List<String> prodList = new ArrayList<String>();

                                if(prodListRaw != null) {
                                    for(String each: prodListRaw){
                                        prodList.add(each);
                                    }
                                }

                                prodList.add(productSku);
                                Set<String> permanentStore = new HashSet<String>(prodList);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.remove("recordedpayments");
                                editor.putStringSet("recordedpayments", permanentStore);
                                editor.commit();

                                if(paymentCallback != null){
                                    paymentCallback.onSuccess(productSku, requestCode);
                                }
                            }else{
                                if(paymentCallback != null){
                                    paymentCallback.onFailure();
                                }
                            }
                            mPurchaseListeners.remove(this);
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPurchaseFail() {
                    try{
                        Object[] params = mPurchaseListeners.get(this);
                        if(params != null){
                            Listeners.Listener_PaymentResponse paymentCallback = (Listeners.Listener_PaymentResponse) params[2];
                            if(paymentCallback != null){
                                paymentCallback.onFailure();
                            }
                        }
                        mPurchaseListeners.remove(this);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };

            Object[] params = new Object[]{productSku, callbackCode, paymentCallback};
            mPurchaseListeners.put(purchaseListener, params);
            if(this.mSubscriptionManager != null) {
                // The consumable flag is passed to the manager before the purchase request that
                // follows.
                this.mSubscriptionManager.checkIfConsumeable(consumeItem, productSku);
                this.mSubscriptionManager.requestSinglePurchase(activity, productSku, "", purchaseListener);
            }else{
                paymentCallback.onFailure();
                mPurchaseListeners.remove(purchaseListener);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Do a subscription purchase.
     */
    public void doSubscriptionPurchase(final Activity activity, final String productSku, final String sku, final PS_Misc.PurchaseListener paymentee){
        // Runs a subscription purchase and reports to the caller through a
        // PS_Misc.PurchaseListener rather than a payment response. Slot 1 holds the second sku,
        // which the callbacks do not read. A success records productSku in the same set as single
        // purchases, so allowSpecificAccess treats both alike.
        try{
            PS_Misc.PurchaseListener purchaseListener = new PS_Misc.PurchaseListener(){

                @Override
                public void onPurchaseSuccess() {
                    try{
                        Object[] params = mPurchaseListeners.get(this);
                        if(params != null){
                            String productSku = (String) params[0];
                            PS_Misc.PurchaseListener paymentCallback = (PS_Misc.PurchaseListener) params[2];

                            if(productSku != null){
                                SharedPreferences preferences = mApplication.getSharedPreferences("currentUser", 0);
                                Set<String> prodListRaw = preferences.getStringSet("recordedpayments", null);
                                List<String> prodList = new ArrayList<String>();

                                if(prodListRaw != null) {
                                    for(String each: prodListRaw){
                                        prodList.add(each);
                                    }
                                }

                                prodList.add(productSku);
                                Set<String> permanentStore = new HashSet<String>(prodList);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.remove("recordedpayments");
                                editor.putStringSet("recordedpayments", permanentStore);
                                editor.commit();

                                if(paymentCallback != null){
                                    paymentCallback.onPurchaseSuccess();
                                }
                            }else{
                                if(paymentCallback != null){
                                    paymentCallback.onPurchaseFail();
                                }
                            }
                            mPurchaseListeners.remove(this);
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPurchaseFail() {
                    try{
                        Object[] params = mPurchaseListeners.get(this);
                        if(params != null){
                            PS_Misc.PurchaseListener paymentCallback = (PS_Misc.PurchaseListener) params[2];
                            if(paymentCallback != null){
                                paymentCallback.onPurchaseFail();
                            }
                        }
                        mPurchaseListeners.remove(this);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };

            Object[] params = new Object[]{productSku, sku, paymentee};
            mPurchaseListeners.put(purchaseListener, params);
            // With no manager, the caller is told the purchase failed, and the map entry is
            // removed.
            if(this.mSubscriptionManager != null) {
                this.mSubscriptionManager.requestSubscriptionPurchase(activity, productSku, sku, purchaseListener);
            }else{
                paymentee.onPurchaseFail();
                mPurchaseListeners.remove(purchaseListener);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
	
	/**
	 * @return the productSku of the first non-subscription product that unlocks this edition, or an empty string if there is none.
	 */
	public String getProductSku(String edition){
		// Products are scanned in list order and subscriptions are skipped. For example,
		// [subscription X, one-time Y, one-time Z] yields "Y". A missing edition, empty list or
		// all-subscription list returns "".
		String productSku = "";
		
		try{
			if(this.mProductsUnlock != null) {
				if (this.mProductsUnlock.mEditionProductList != null &&
						this.mProductsUnlock.mEditionProductList.size() > 0 &&
						this.mProductsUnlock.mEditionProductList.containsKey(edition)) {
					
					ArrayList<ProductUnlock> products = this.mProductsUnlock.mEditionProductList.get(edition);
					if (products != null && products.size() > 0) {
						for (ProductUnlock each : products) {
							if(!each.isSubscription) {
								productSku = each.productSku;
								break;
							}
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return productSku;
	}
	
	/**
	 * Returns true when at least one SKU in products appears in the recorded-payments set, and
	 * false when no set has been stored yet.
	 */
	protected boolean allowSpecificAccess(ArrayList<ProductUnlock> products){
		boolean isAllowed = true;
		
		try {
            SharedPreferences preferences = this.mApplication.getSharedPreferences("currentUser", 0);
            Set<String> prodListRaw = preferences.getStringSet("recordedpayments", null);
            if(prodListRaw != null){

                boolean isPermited = false;
                // Every product is compared with every recorded SKU, with no early exit. For
                // example, products [A, B] against recorded {B, C} gives true through B.
                for(ProductUnlock each : products){
                    for(String item : prodListRaw){
                        if(each.productSku.equals(item)){
                            isPermited = true;
                        }
                    }
                }

                if(isPermited){
                    isAllowed = true;
                }else{
                    isAllowed = false;
                }
            }else{
                isAllowed = false;
            }
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
		return isAllowed;
	}
	
	/**
	 * "Locked" means only that the edition has an entry in the product list. It does not look at
	 * purchases, so an owned edition still reports true.
	 */
	public boolean isItemLocked(String edition){
		boolean isLocked = false;
		try {
            if(this.mProductsUnlock != null) {
                if (this.mProductsUnlock.mEditionProductList != null &&
                        this.mProductsUnlock.mEditionProductList.size() > 0 &&
                        this.mProductsUnlock.mEditionProductList.containsKey(edition)) {
                    isLocked = true;
                }
            }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return isLocked; 
	}

	/**
	 * Free editions win first. Otherwise access depends on whether any of the edition's products
	 * were recorded as purchased. An edition in neither list returns false.
	 */
	public boolean isAccessAllowed(String edition){
        boolean isAllowed = false;
        try {
            if(this.mProductsUnlock != null) {
                if(this.mProductsUnlock.mFreeEditions != null && this.mProductsUnlock.mFreeEditions.size() > 0 && this.mProductsUnlock.mFreeEditions.contains(edition)){
                     isAllowed = true;
                } else {
                    if (this.mProductsUnlock.mEditionProductList != null &&
                            this.mProductsUnlock.mEditionProductList.size() > 0 &&
                            this.mProductsUnlock.mEditionProductList.containsKey(edition)) {
                        ArrayList<ProductUnlock> products = this.mProductsUnlock.mEditionProductList.get(edition);
                        isAllowed = allowSpecificAccess(products);
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return isAllowed;
    }
	
	/**
	 * Defaults to true when there is no manager or either argument is null. Otherwise it returns
	 * the manager's permission answer, with sku passed as both arguments; edition is only checked
	 * for null.
	 */
	public boolean isAccessAllowed(String sku, String edition){
		boolean isAllowed = true;
        try {
            if(this.mSubscriptionManager != null && sku != null && edition != null) {
                if (this.mSubscriptionManager.requestPermission(sku, sku)) {
                    isAllowed = true;
                }else{
                    isAllowed = false;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
		
		return isAllowed;
	}
}
