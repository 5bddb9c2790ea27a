/*
 * Stand-in for the Play Billing sample helper's Inventory (see IabHelper): the details of the SKUs
 * asked for, and no purchases, since the stand-in store is unpaid. Only what this project's code
 * uses.
 */
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    final Map<String, SkuDetails> mSkuDetails = new LinkedHashMap<>();

    public boolean hasPurchase(String sku) {
        return false;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>();
    }

    public List<String> getAllSkus() {
        return new ArrayList<>(mSkuDetails.keySet());
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }
}
