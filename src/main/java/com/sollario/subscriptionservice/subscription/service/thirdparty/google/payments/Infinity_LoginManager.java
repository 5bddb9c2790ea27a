package com.sollario.subscriptionservice.subscription.service.thirdparty.google.payments;

import com.sollario.subscriptionsdk.managers.login.PS_LoginManager;

/**
 * The login check that PaymentsHelper gives the subscription manager, with the app's purchases URL.
 */
public class Infinity_LoginManager extends PS_LoginManager {
    public String infinityURL;
}
