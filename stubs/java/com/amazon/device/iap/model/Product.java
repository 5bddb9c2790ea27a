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
}
