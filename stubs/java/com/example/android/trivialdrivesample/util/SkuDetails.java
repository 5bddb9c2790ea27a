/*
 * Stand-in for the Play Billing sample helper's SkuDetails (see IabHelper): a product the store
 * was asked about, known by its SKU and type alone, since the stand-in store holds no catalogue.
 */
package com.example.android.trivialdrivesample.util;

public class SkuDetails {

    private final String mItemType;
    private final String mSku;

    SkuDetails(String itemType, String sku) {
        mItemType = itemType;
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mItemType;
    }

    /** The store's catalogue would give these; the stand-in holds none. */
    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getPrice() {
        return null;
    }
}
