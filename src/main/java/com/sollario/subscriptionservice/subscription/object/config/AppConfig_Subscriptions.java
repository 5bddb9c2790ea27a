package com.sollario.subscriptionservice.subscription.object.config;

import java.util.ArrayList;

/**
 * The subscriptions part of an app config: the login services (a module each, by its type), the
 * login screen's images, privacy copy and button tint, the page where a subscription is bought
 * (its {{PBID}} the publication's GUID), and the products that unlock content.
 */
public class AppConfig_Subscriptions {
    public ArrayList<AppConfig_SubscriptionModule> mModules;
    public String mHeaderImage;
    public String mHeroImage;
    public String mPolicyCopy;
    public String mPurchaseURL;
    public int mButtonTint;
    public AppConfig_ProductsUnlock mProductsUnlock;
}
