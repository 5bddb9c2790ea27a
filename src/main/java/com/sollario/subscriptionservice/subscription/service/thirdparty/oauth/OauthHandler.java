package com.sollario.subscriptionservice.subscription.service.thirdparty.oauth;

import android.content.Context;
import android.net.Uri;

import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.thirdparty.oauth.OAuth;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An OAuth login by the authorization code: the sign-in page (getCodeEndpointUrl) sends the
 * browser to the redirect URI with a code, which getAccessToken trades at the token endpoint for
 * an access token. The token and its expiry are kept as thirdparty.oauth.OAuth keeps them; the
 * login holds while the token has not expired.
 */
public class OauthHandler extends SubscriptionService {

    public String mRedirectScheme;
    protected String mClientId;
    protected String mRedirectUri;
    protected String mCodeEndpoint;
    protected String mTokenEndpoint;

    public OauthHandler(Context context, String clientId, String redirectUri, String codeEndpoint, String tokenEndpoint) {
        super(context, null, null);
        mClientId = clientId;
        mRedirectUri = redirectUri;
        mRedirectScheme = Uri.parse(redirectUri).getScheme();
        mCodeEndpoint = codeEndpoint;
        mTokenEndpoint = tokenEndpoint;
    }

    /** The sign-in page, which answers the redirect URI with a code. */
    public String getCodeEndpointUrl() {
        return Uri.parse(mCodeEndpoint).buildUpon().appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", mClientId).appendQueryParameter("redirect_uri", mRedirectUri).build().toString();
    }

    /** Trades the code for an access token; mExternalListener hears how it went. */
    public void getAccessToken(String code) {
        try {
            mSubscriptionPoster = new SimplePoster();
            mSubscriptionPoster.mUrl = mTokenEndpoint;
            mSubscriptionPoster.mJObject = new JSONObject().put("grant_type", "authorization_code").put("code", code)
                    .put("client_id", mClientId).put("redirect_uri", mRedirectUri);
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
                JSONObject token = new JSONObject(response.mContent);
                OAuth.saveAccessToken(mContext, token.getString("access_token"),
                        String.valueOf(System.currentTimeMillis() / 1000 + token.getLong("expires_in")));
                isLoggedIn = true;
                if (mExternalListener != null) mExternalListener.successful();
            } else if (mExternalListener != null) {
                mExternalListener.failed(LOGIN_FAILURE.FAILED_INVALID, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_RESPONSE, null);
        }
    }

    /** Logged in while the saved token holds. */
    @Override
    public void loadUserCredentials() {
        isLoggedIn = OAuth.isLoggedIn(mContext);
    }

    @Override
    public boolean hasAuthorisationExpired() {
        return !OAuth.isLoggedIn(mContext);
    }

    /** The sign-in is the web page's: these only tell whether the saved token holds. */
    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener) {
        loadUserCredentials();
        if (listener != null) {
            if (isLoggedIn) {
                listener.successful();
            } else {
                listener.failed(LOGIN_FAILURE.FAILED_INVALID, null);
            }
        }
    }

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
        loadUserCredentials();
    }

    @Override
    public void logout() {
        super.logout();
        OAuth.logout(mContext);
    }

    @Override
    public ArrayList<String> getCustomCookies() {
        return null;
    }
}
