package com.sollario.infinitypro.object.config;

import java.util.ArrayList;

/**
 * The config's Payments: its Android products, and whether any of them is an app subscription
 * (Type APP) or a single payment (Type SINGLE).
 */
public class AppConfig_Payments {
    public boolean hasAppSubscriptions;
    public boolean hasAppSinglePayments;
    public ArrayList<AppConfig_Product> mProductList;
}
