/*
 * Stand-in for Amazon's in-app purchasing model (see com.amazon.device.iap.PurchasingService): the
 * answer to getProductData, a product for each SKU. Only what this project's code uses.
 */
package com.amazon.device.iap.model;

import java.util.Map;

public class ProductDataResponse {

    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus mStatus;
    private final Map<String, Product> mProductData;

    public ProductDataResponse(RequestStatus status, Map<String, Product> productData) {
        mStatus = status;
        mProductData = productData;
    }

    public RequestStatus getRequestStatus() {
        return mStatus;
    }

    public Map<String, Product> getProductData() {
        return mProductData;
    }
}
