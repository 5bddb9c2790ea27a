package com.sollario.subscriptionservice.subscription.component.helper;

import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

import java.util.ArrayList;

/**
 * Holds the app's login services and answers what their logins give access to: articles need a
 * logged-in service whose unlocks include "articles"; with no service the app has no login.
 */
public class SubscriptionsHelper {
    public static final String NO_LOGIN = "noLogin";
    public ArrayList<SubscriptionService> mServices = new ArrayList<>();

    /**
     * "noLogin" when no service is set up, else the name of the logged-in service's user, or ""
     * when none is logged in.
     */
    public String hasLogin() {
        if (mServices.isEmpty()) {
            return NO_LOGIN;
        }
        for (SubscriptionService service : mServices) {
            if (service.isLoggedIn) {
                return service.mUser;
            }
        }
        return "";
    }

    public boolean canAccessArticles() {
        for (SubscriptionService service : mServices) {
            if (service.hasUnlocks("articles")) {
                return true;
            }
        }
        return false;
    }
}
