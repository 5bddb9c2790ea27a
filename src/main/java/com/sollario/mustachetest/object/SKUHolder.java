package com.sollario.mustachetest.object;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.example.android.trivialdrivesample.util.SkuDetails;

/**
 * A store's details of a product, from either store: its SKU, type ("subs" for a Google
 * subscription), title, description and price.
 */
public class SKUHolder {
    public String sku;
    public String type;
    public String title;
    public String description;
    public String price;

    public SKUHolder(Product product) {
        sku = product.getSku();
        type = product.getProductType() == ProductType.SUBSCRIPTION ? "subs" : null;
        title = product.getTitle();
        description = product.getDescription();
        price = product.getPrice();
    }

    public SKUHolder(SkuDetails details) {
        sku = details.getSku();
        type = details.getType();
        title = details.getTitle();
        description = details.getDescription();
        price = details.getPrice();
    }
}
