/*
 * Every login overload ends in the four-argument login, which checks the username and password,
 * keeps them in mUser and mPassword and posts them through post(). parseResponse then fills
 * mUnlocks, sets isLoggedIn, saves the credentials and tells mExternalListener, the listener of
 * the last login call. loadUserCredentials and verifyLogin run the same path again with the kept
 * username and password. hasUnlocks grants a key that the service's own list holds while logged
 * in, or one that the superclass grants.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.sollario;

import android.content.Context;
import android.text.TextUtils;

import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The publisher's own login service: a login posts the username, password and the publications
 * asked for, and gets the user's unlocks (the GUIDs that the user's subscriptions cover); 401 is a
 * bad username or password, 403 a user with no subscription to them. Its password requests change
 * a password (1), mail a forgotten one (2) or restore one with the user's security key (3).
 */
public class SollaRioCustomService extends SubscriptionService {

    /**
     * In the shown code, onRequestPassword reports only FAILED_INVALID.
     */
    public enum PASSWORD_FAILURE {
        FAILED_NO_USERNAME,
        FAILED_NO_PASSWORD,
        FAILED_NO_CONFIRMPASSWORD,
        FAILED_NO_PASSWORDS_MATCH,
        FAILED_NO_SECURITY,
        FAILED_INVALID
    }

    protected ArrayList<String> mUnlocks = new ArrayList<>();

    public SollaRioCustomService(Context context, AppConfig_SubscriptionModule moduleConfig) {
        super(context, moduleConfig, null);
        mRootUrl = context.getString(R.string.urls_subscriptions_sollariocustom);
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener) {
        // Passing no GUIDs gives an empty varargs array, so the body carries "publications": [].
        login(mUser, mPassword, listener);
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener, String... publicationGuids) {
        login(mUser, mPassword, listener, publicationGuids);
    }

    @Override
    public void login(String user, String password, Listeners.Listener_SubscriptionLogin listener, String... publicationGuids) {
        try {
            // The listener is stored before the checks, so it replaces any earlier one, and a null
            // here leaves parseResponse with no one to tell.
            mExternalListener = listener;
            if (TextUtils.isEmpty(user)) {
                if (listener != null) listener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
            } else if (TextUtils.isEmpty(password)) {
                if (listener != null) listener.failed(LOGIN_FAILURE.FAILED_NO_PASSWORD, null);
            } else {
                // These are kept before the reply comes, so verifyLogin and login(listener) retry
                // with them even after this attempt fails.
                mUser = user;
                mPassword = password;
                JSONObject body = new JSONObject().put("username", user).put("password", password)
                        .put("publications", new JSONArray(publicationGuids != null ? publicationGuids : new String[0]));
                post("login", body, new SimpleHttp.HttpResponseListener() {
                    @Override
                    public void finished(SimpleResponse response) {
                        parseResponse(response);
                    }

                    @Override
                    public void cancelled() {
                        if (mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_RESPONSE, null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseResponse(SimpleResponse response) {
        try {
            if (response.mStatusCode == 200) {
                // A missing "unlocks" array still counts as a login, with an empty unlock list.
                JSONArray unlocks = new JSONObject(response.mContent).optJSONArray("unlocks");
                mUnlocks.clear();
                for (int i = 0; unlocks != null && i < unlocks.length(); i++) {
                    mUnlocks.add(unlocks.getString(i));
                }
                isLoggedIn = true;
                saveUserCredentials();
                if (mExternalListener != null) mExternalListener.successful();
            } else if (mExternalListener != null) {
                // For example, 401 gives FAILED_BAD_USERPASS, 403 gives FAILED_NO_SUBSCRIPTION and
                // 500 gives FAILED_BAD_RESPONSE; a failed reply leaves isLoggedIn and mUnlocks as
                // they were.
                mExternalListener.failed(response.mStatusCode == 401 ? LOGIN_FAILURE.FAILED_BAD_USERPASS
                        : response.mStatusCode == 403 ? LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION : LOGIN_FAILURE.FAILED_BAD_RESPONSE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Content that is not a JSON object lands here.
            if (mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_RESPONSE, null);
        }
    }

    /**
     * A password request of type 1 (change: user, old password, new password), 2 (mail the
     * forgotten password to the user) or 3 (restore: user, new password, its confirmation, the
     * user's security key); the listener hears 200 as done, anything else as invalid.
     */
    public void onRequestPassword(final int type, String user, String password, String newPassword, String securityKey, final Listeners.Listener_SubscriptionPassword listener) {
        try {
            JSONObject body = new JSONObject().put("type", type).put("username", user);
            // Type 2 sends only the type and username. For type 3 the password argument is sent as
            // newPassword, and the newPassword argument is not sent.
            if (type == 1) {
                body.put("password", password).put("newPassword", newPassword);
            } else if (type == 3) {
                body.put("newPassword", password).put("securityKey", securityKey);
            }
            post("password", body, new SimpleHttp.HttpResponseListener() {
                @Override
                public void finished(SimpleResponse response) {
                    if (response.mStatusCode == 200) {
                        // The listener is called without a null check, so callers must pass one.
                        listener.successful(type);
                    } else {
                        // Every failure, including a cancelled post, passes loadingView as true.
                        listener.failed(type, true, PASSWORD_FAILURE.FAILED_INVALID);
                    }
                }

                @Override
                public void cancelled() {
                    listener.failed(type, true, PASSWORD_FAILURE.FAILED_INVALID);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void post(String path, JSONObject body, SimpleHttp.HttpResponseListener listener) {
        mSubscriptionPoster = new SimplePoster();
        // The path is appended with no separator, so mRootUrl must end where "login" or "password"
        // can follow directly.
        mSubscriptionPoster.mUrl = mRootUrl + path;
        mSubscriptionPoster.mJObject = body;
        mSubscriptionPoster.mListener = listener;
        mSubscriptionPoster.execute();
    }

    /** The saved login logs in again, unheard. */
    @Override
    public void loadUserCredentials() {
        super.loadUserCredentials();
        if (!TextUtils.isEmpty(mUser)) {
            // With a null listener this retry is silent; an empty saved password fails as
            // FAILED_NO_PASSWORD without notice.
            login(mUser, mPassword, null);
        }
    }

    @Override
    public void verifyLogin() {
        // Reuses the listener of the last login call, which may be null after loadUserCredentials.
        login(mUser, mPassword, mExternalListener);
    }

    @Override
    public boolean hasUnlocks(String unlocksKey) {
        // && binds tighter than ||, so the superclass can grant a key even when this service is
        // logged out.
        return isLoggedIn && mUnlocks.contains(unlocksKey) || super.hasUnlocks(unlocksKey);
    }

    @Override
    public void logout() {
        super.logout();
        // With mUnlocks empty, only super.hasUnlocks can still grant a key.
        mUnlocks.clear();
    }

    @Override
    public ArrayList<String> getCustomCookies() {
        return null;
    }
}
