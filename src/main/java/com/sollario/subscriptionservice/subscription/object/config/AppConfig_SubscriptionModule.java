package com.sollario.subscriptionservice.subscription.object.config;

import java.util.HashMap;

/**
 * A login service's settings: its type (the service that SubscriptionsHelper sets up for it:
 * MergedFinns, ACS, SollaRioCustom, MG2 or Oauth), what a logged-in user unlocks, by lower-case
 * key, and whether the login asks for a password.
 */
public class AppConfig_SubscriptionModule {
    public String mType;
    public HashMap<String, String> mUnlocks;
    public boolean mPasswordEnabled;
}
