/*
 * Stand-in for Amazon's in-app purchasing model (see com.amazon.device.iap.PurchasingService): a
 * product the store was asked about, known by its SKU alone, since the stand-in store holds no
 * catalogue. Only what this project's code uses.
 */
package com.amazon.device.iap.model;

public class Product {

    private final String mSku;

    public Product(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    /** The store's catalogue would give these; the stand-in holds none. */
    public ProductType getProductType() {
        return null;
    }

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
