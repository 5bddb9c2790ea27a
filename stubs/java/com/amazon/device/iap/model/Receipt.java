/*
 * Stand-in for Amazon's in-app purchasing model (see com.amazon.device.iap.PurchasingService): a
 * bought product. The stand-in store is unpaid and hands none out. Only what this project's code
 * uses.
 */
package com.amazon.device.iap.model;

import java.util.Date;

public class Receipt {

    private final String mReceiptId;
    private final String mSku;
    private final ProductType mProductType;
    private final Date mCancelDate;

    public Receipt(String receiptId, String sku, ProductType productType, Date cancelDate) {
        mReceiptId = receiptId;
        mSku = sku;
        mProductType = productType;
        mCancelDate = cancelDate;
    }

    public String getReceiptId() {
        return mReceiptId;
    }

    public String getSku() {
        return mSku;
    }

    public ProductType getProductType() {
        return mProductType;
    }

    public boolean isCanceled() {
        return mCancelDate != null;
    }

    public Date getCancelDate() {
        return mCancelDate;
    }
}
