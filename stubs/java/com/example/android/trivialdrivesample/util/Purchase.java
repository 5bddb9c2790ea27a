/*
 * Stand-in for the Play Billing sample helper's Purchase (see IabHelper): an owned item. The
 * stand-in store is unpaid and hands none out. Only what this project's code uses.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String mItemType;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;
    private final String mOrderId;
    private final String mPackageName;

    public Purchase(String itemType, String sku, String token, String developerPayload, String orderId, String packageName) {
        mItemType = itemType;
        mSku = sku;
        mToken = token;
        mDeveloperPayload = developerPayload;
        mOrderId = orderId;
        mPackageName = packageName;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /** The purchase as JSON, for the log. */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", mOrderId).put("packageName", mPackageName).put("productId", mSku)
                    .put("purchaseToken", mToken).put("developerPayload", mDeveloperPayload).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
