package com.sollario.infinitypro.object.config;

/**
 * One product of the config's Payments.
 */
public class AppConfig_Product {
    public String mName;
    public String mProductID;
    public String mType;
    public String mProductBundleAndroid;
}
