package com.sollario.subscriptionservice.subscription.object.config;

import com.sollario.subscriptionservice.subscription.object.ProductUnlock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The products that unlock the app, the reader and each edition (by its GUID), and the editions
 * that are free.
 */
public class AppConfig_ProductsUnlock implements Serializable {
    public ArrayList<ProductUnlock> mApp;
    public ArrayList<ProductUnlock> mReader;
    public HashMap<String, ArrayList<ProductUnlock>> mEditionProductList;
    public ArrayList<String> mFreeEditions;
    public boolean hasUpdated;
}
