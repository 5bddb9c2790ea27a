/*
 * Groups the callback interfaces of the subscription code, nested in a class that holds no state
 * or logic of its own. Most report an outcome as a pair of methods, one for success and one for
 * failure, and the caller picks which one to run.
 */
package com.sollario.subscriptionsdk;

import com.amazon.device.iap.model.ProductType;
import com.sollario.subscriptionsdk.models.PS_EditionPurchase;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;

import java.util.ArrayList;

/**
 * The listeners of the subscription manager, its stores and the publisher API.
 */
public class PS_Misc {

	public interface APIFinishedListener {
		void finished();
		void failed();
	}

	public interface BillingReadyListener {
		void onBillingReady(String user);
		void onBillingNotSupported(int platform);
	}

	/**
	 * Same methods as V3_Listeners.GetAccessListener but a separate type, so an implementation of
	 * one cannot be passed where the other is expected.
	 */
	public interface GetAccessListener {
		void onAccessGranted();
		void onAccessDenied();
	}

	public interface GetProductsListener {
		void onSuccess(ArrayList<PS_SubscriptionProduct> products);
		void onFail();
	}

	public interface GetSinglePurchasesListener {
		void onSuccess(ArrayList<PS_EditionPurchase> purchases);
		void onFail();
	}

	/**
	 * Purchases carry the store's product type, user and token; the same listener also hears when
	 * an edition's product is revoked.
	 */
	public interface ItemPurchaseListener {
		void onItemPurchased(ProductType type, String editionGuid, String userId, String productId, String token);
		void onItemRevoked(String editionGuid, String productId, String token);
		void onPurchaseFailed();
	}

	public interface ItemRevokedListener {
		void onItemRevoked(String productId);
	}

	public interface PurchaseListener {
		void onPurchaseSuccess();
		void onPurchaseFail();
	}

	public interface ReadyListener {
		void onReady();
	}

	public interface SubsObserver {
		void onSubsUpdated();
	}

	/**
	 * PS_LoginManager calls onSubscriptionsVerified straight from doLoginCheck, so an
	 * implementation may run inside that call rather than later.
	 */
	public interface SubscriptionsVerifiedListener {
		void onSubscriptionsVerified();
		void onSubcriptionsFailed(int errorId);
	}

	public interface TransactionRestoreListener {
		void onTransactionsRestored();
		void onTransactionsRestoreFailed();
	}
}
