package com.sollario.subscriptionservice.subscription.object.config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The subscriptions part of an app config: the login services (a module each, by its type), the
 * login screen's images, privacy copy and button tint, the page where a subscription is bought
 * (its {{PBID}} the publication's GUID), the products that unlock content, and the copy of the
 * GDPR consent asked before a login (by the dialog's argument keys), when it is asked.
 */
public class AppConfig_Subscriptions {
    public ArrayList<AppConfig_SubscriptionModule> mModules;
    public String mHeaderImage;
    public String mHeroImage;
    public String mPolicyCopy;
    public String mPurchaseURL;
    public int mButtonTint;
    public AppConfig_ProductsUnlock mProductsUnlock;
    public HashMap<String, String> mGDPR;
}
