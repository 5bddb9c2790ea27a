package com.sollario.subscriptionservice.subscription.component.helper;

import android.content.Context;

import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.subscriptionservice.subscription.service.thirdparty.acs.ACS_Service;
import com.sollario.subscriptionservice.subscription.service.thirdparty.mergedfinns.Merged_Finns_Service;
import com.sollario.subscriptionservice.subscription.service.thirdparty.mg2.MG2_Service;
import com.sollario.subscriptionservice.subscription.service.thirdparty.piano.PianoOauthHandler;
import com.sollario.subscriptionservice.subscription.service.thirdparty.sollario.SollaRioCustomService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the app's login services, by the type of their config module, and answers what their
 * logins give access to: articles need a logged-in service whose unlocks include "articles".
 */
public class SubscriptionsHelper {
    public static final String NO_LOGIN = "noLogin";
    public LinkedHashMap<String, SubscriptionService> mServices = new LinkedHashMap<>();

    /**
     * Sets up the service of each module (MergedFinns, ACS, SollaRioCustom, MG2, Oauth: the Piano
     * sign-in), each of which logs in again with the login it saved.
     */
    public void setupServices(Context context, ArrayList<AppConfig_SubscriptionModule> modules, int appId) {
        mServices.clear();
        for (AppConfig_SubscriptionModule module : modules != null ? modules : new ArrayList<AppConfig_SubscriptionModule>()) {
            SubscriptionService service = null;
            if ("MergedFinns".equals(module.mType)) {
                service = new Merged_Finns_Service(context, module, appId);
            } else if ("ACS".equals(module.mType)) {
                service = new ACS_Service(context, module);
            } else if ("SollaRioCustom".equals(module.mType)) {
                service = new SollaRioCustomService(context, module);
            } else if ("MG2".equals(module.mType)) {
                service = new MG2_Service(context, module);
            } else if ("Oauth".equals(module.mType)) {
                service = new PianoOauthHandler(context);
            }
            if (service != null) {
                mServices.put(module.mType, service);
                service.loadUserCredentials();
            }
        }
    }

    /** The type of the logged-in service, else "noLogin". */
    public String hasLogin() {
        for (String type : mServices.keySet()) {
            if (mServices.get(type).isLoggedIn) {
                return type;
            }
        }
        return NO_LOGIN;
    }

    public boolean canAccessArticles() {
        for (SubscriptionService service : mServices.values()) {
            if (service.hasUnlocks("articles")) {
                return true;
            }
        }
        return false;
    }

    /** Whether a login unlocks the edition (by its GUID). */
    public boolean canAccessEdition(String editionGuid) {
        for (SubscriptionService service : mServices.values()) {
            if (service.hasUnlocks(editionGuid)) {
                return true;
            }
        }
        return false;
    }

    /** Logs in with the first service; with none, the login fails. */
    public void login(String user, String password, Listeners.Listener_SubscriptionLogin listener, String... publicationGuids) {
        if (mServices.isEmpty()) {
            listener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_INVALID, null);
        } else {
            mServices.values().iterator().next().login(user, password, listener, publicationGuids);
        }
    }

    public void logout() {
        for (SubscriptionService service : mServices.values()) {
            service.logout();
        }
    }
}
