package com.sollario.subscriptionservice.subscription.object;

/**
 * The user that a login service logged in.
 */
public class SubscriptionUser {
}
