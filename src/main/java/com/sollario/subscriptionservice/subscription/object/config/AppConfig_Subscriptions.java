package com.sollario.subscriptionservice.subscription.object.config;

/**
 * The subscriptions part of an app config: the tint of its login and subscribe buttons.
 */
public class AppConfig_Subscriptions {
    public int mButtonTint;
}
