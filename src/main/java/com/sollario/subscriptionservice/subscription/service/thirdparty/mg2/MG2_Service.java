package com.sollario.subscriptionservice.subscription.service.thirdparty.mg2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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
 * The MG2 login: the user signs in on its web page (urls_mg2_login), which sends the browser on to
 * a page whose address carries a token; the handshake trades the token for the user and the GUIDs
 * that the user's subscriptions unlock. The token is what is saved, and it logs in again.
 */
public class MG2_Service extends SubscriptionService {

    protected static final String FILE_MG2_LOGIN = "mg2Login";
    protected static final String MG2_TOKEN = "token";

    protected String mToken;
    protected ArrayList<String> mUnlocks = new ArrayList<>();

    public MG2_Service(Context context, AppConfig_SubscriptionModule moduleConfig) {
        super(context, moduleConfig, null);
        mRootUrl = context.getString(R.string.urls_mg2_handshake);
    }

    /** Whether url is the page that the sign-in sends the browser to, with its token, which is kept. */
    public boolean parseToken(String url) {
        try {
            Uri uri = Uri.parse(url);
            String token = uri.getQueryParameter(MG2_TOKEN);
            if (url.startsWith(mContext.getString(R.string.urls_mg2_loggedIn)) && !TextUtils.isEmpty(token)) {
                mToken = token;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Trades the token for the user and unlocks; mExternalListener hears how it went. */
    public void doHandshake() {
        try {
            mSubscriptionPoster = new SimplePoster();
            mSubscriptionPoster.mUrl = mRootUrl;
            mSubscriptionPoster.mJObject = new JSONObject().put(MG2_TOKEN, mToken);
            mSubscriptionPoster.mListener = new SimpleHttp.HttpResponseListener() {
                @Override
                public void finished(SimpleResponse response) {
                    parseResponse(response);
                }

                @Override
                public void cancelled() {
                    if (mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_RESPONSE, null);
                }
            };
            mSubscriptionPoster.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseResponse(SimpleResponse response) {
        try {
            if (response.mStatusCode == 200) {
                JSONObject reply = new JSONObject(response.mContent);
                mUser = reply.getJSONObject("user").optString("email");
                JSONArray unlocks = reply.optJSONArray("unlocks");
                mUnlocks.clear();
                for (int i = 0; unlocks != null && i < unlocks.length(); i++) {
                    mUnlocks.add(unlocks.getString(i));
                }
                isLoggedIn = true;
                if (mExternalListener != null) mExternalListener.successful();
            } else {
                mToken = null;
                if (mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_INVALID, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_RESPONSE, null);
        }
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener) {
        mExternalListener = listener;
        if (!TextUtils.isEmpty(mToken)) {
            doHandshake();
        } else if (listener != null) {
            listener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
        }
    }

    /** The sign-in is the web page's: a username and password log in no other way than the saved token does. */
    @Override
    public void login(String user, String password, Listeners.Listener_SubscriptionLogin listener, String... data) {
        login(listener);
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener, String... data) {
        login(listener);
    }

    @Override
    public void verifyLogin() {
        login(mExternalListener);
    }

    @Override
    public void saveUserCredentials() {
        mContext.getSharedPreferences(FILE_MG2_LOGIN, Context.MODE_PRIVATE).edit().putString(MG2_TOKEN, mToken).apply();
    }

    /** The saved token logs in again, unheard. */
    @Override
    public void loadUserCredentials() {
        mToken = mContext.getSharedPreferences(FILE_MG2_LOGIN, Context.MODE_PRIVATE).getString(MG2_TOKEN, null);
        if (!TextUtils.isEmpty(mToken)) {
            login(null);
        }
    }

    @Override
    public boolean hasUnlocks(String unlocksKey) {
        return isLoggedIn && mUnlocks.contains(unlocksKey) || super.hasUnlocks(unlocksKey);
    }

    @Override
    public void logout() {
        super.logout();
        SharedPreferences.Editor editor = mContext.getSharedPreferences(FILE_MG2_LOGIN, Context.MODE_PRIVATE).edit();
        editor.clear().apply();
        mToken = null;
        mUnlocks.clear();
    }

    @Override
    public ArrayList<String> getCustomCookies() {
        return null;
    }
}
