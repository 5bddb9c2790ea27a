package com.sollario.subscriptionservice.subscription.object.config;

import java.util.HashMap;

/**
 * A login service's settings: what a logged-in user unlocks, by lower-case key, and whether the
 * login asks for a password.
 */
public class AppConfig_SubscriptionModule {
    public HashMap<String, String> mUnlocks;
    public boolean mPasswordEnabled;
}
