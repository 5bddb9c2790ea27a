/*
 * Stand-in for Amazon's in-app purchasing service (com.amazon.device.iap, IAP v2): the store is a
 * billing service and is not rebuilt. This one answers unpaid: its one user's data, no receipts,
 * the product of each SKU asked for, and a failure to every purchase. Each answer comes later, on
 * the main thread, to the listener registered last. Only what this project's code uses.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PurchasingService {

    /** The stand-in store is no sandbox: the code's live publisher API stays in use. */
    public static final boolean IS_SANDBOX_MODE = false;

    /** The store's one account. */
    public static final String USER_ID = "amzn1.account.sample-reader";

    private static PurchasingListener sListener;

    public static void registerListener(Context context, PurchasingListener listener) {
        sListener = listener;
    }

    public static void getUserData() {
        answer(() -> sListener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, new UserData(USER_ID))));
    }

    public static void getPurchaseUpdates(boolean reset) {
        answer(() -> sListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                new UserData(USER_ID), new ArrayList<Receipt>(), false)));
    }

    public static void getProductData(Set<String> skus) {
        final Map<String, Product> products = new LinkedHashMap<>();
        for (String sku : skus) {
            products.put(sku, new Product(sku));
        }
        answer(() -> sListener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products)));
    }

    public static void purchase(String sku) {
        answer(() -> sListener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, new UserData(USER_ID), null)));
    }

    /** Nothing to fulfil: the stand-in store hands out no receipts. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
    }

    private static void answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }
}
