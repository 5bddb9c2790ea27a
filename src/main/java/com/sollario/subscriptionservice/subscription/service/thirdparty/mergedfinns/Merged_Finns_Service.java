/*
 * Signs a user in to a subscription account by posting a JSON body to a URL taken from string
 * resources, then turns the JSON reply into a stored response holding the user, tokens, expiry,
 * login type and unlock list. login checks the inputs and builds the body, loginWithJSON posts it,
 * and parseResponse runs when the reply arrives, saves the result and tells the external listener.
 * Set-Cookie headers from a successful reply are kept in their own file, which getCustomCookies
 * reads back. loadUserCredentials rebuilds the session at start-up, either by posting stored
 * tokens, by logging in again, or by treating the user as logged in while offline. The same
 * mLoginResponse is read and written by parsing, saving, hasUnlocks and logout.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.mergedfinns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.LoginResult;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.object.thirdparty.mergedfinns.MergedFinnsResponse;
import com.sollario.subscriptionservice.subscription.object.thirdparty.mergedfinns.MergedFinnsUser;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.utilities.Consts;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

public class Merged_Finns_Service extends SubscriptionService {

    /**
     * Session state for the current user. It is replaced on each successful parse, restored by
     * loadUserCredentials and set to null by logout, so readers such as hasUnlocks must allow for
     * null.
     */
    private MergedFinnsResponse mLoginResponse;

    /**
     * File names passed to FileManipUtils: one holds the serialized login response, the other the
     * list of Set-Cookie values.
     */
    private static final String FILE_LOGIN = "mergedFinnsLogin",
            FILE_COOKIES = "mergedFinnsCookies";

    /**
     * Sent as "appID" in both the credential body and the token body, so the server receives the
     * same id on every post.
     */
    private final int mAppID;

    public Merged_Finns_Service(Context mContext, AppConfig_SubscriptionModule mSubscriptionConfig, int mAppID) {
        // Passes null as the third base-class argument, and mRootUrl is set only after the super
        // call returns.
        super(mContext, mSubscriptionConfig, null);
        this.mAppID = mAppID;
        mRootUrl = mContext.getString(R.string.urls_subscriptions_merged_finns);
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener) {
        // Uses the username and password the base class already holds, so the call fails with a
        // no-username or no-password result if none are stored yet.
        login(mUser, mPassword, listener);
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener, String... inputs) {
        login(mUser, mPassword, listener, inputs);
    }

    @Override
    public void login(String username, String password, Listeners.Listener_SubscriptionLogin listener, String... inputs) {
        try {
            // Username is checked before password, so when both are empty only FAILED_NO_USERNAME
            // is reported.
            if (!TextUtils.isEmpty(username)) {
                if (!TextUtils.isEmpty(password)) {
                    // Credentials and listener are stored before the post is sent, because
                    // parseResponse reports to mExternalListener and loadUserCredentials later
                    // logs in again with mUser and mPassword.
                    mUser = username;
                    mPassword = password;
                    mExternalListener = listener;
                    JSONObject mJObject = new JSONObject();
                    mJObject.put("username", username);
                    mJObject.put("password", password);
                    mJObject.put("appID", mAppID);
                    loginWithJSON(mJObject);
                } else if (listener != null) {
                    listener.failed(LOGIN_FAILURE.FAILED_NO_PASSWORD, null);
                }
            } else if (listener != null) {
                listener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by credential login and token refresh. Only the body differs, and both replies go
     * through parseResponse.
     */
    private void loginWithJSON(JSONObject mJObject) {
        try {
            mSubscriptionPoster = new SimplePoster();
            // The response listener is built once and reused, so every post from this instance
            // ends in parseResponse.
            if (mInternalListener == null) {
                mInternalListener = new SimpleHttp.HttpResponseListener() {
                    @Override
                    public void finished(SimpleResponse response) {
                        parseResponse(response);
                    }

                    @Override
                    public void cancelled() {
                    }
                };
            }
            mSubscriptionPoster.mUrl = mRootUrl;
            mSubscriptionPoster.mListener = mInternalListener;
            mSubscriptionPoster.mJObject = mJObject;
            // The post runs asynchronously, so this method returns before any listener callback
            // fires.
            mSubscriptionPoster.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseResponse(SimpleResponse response) {
        if (response != null) {
            try {
                if (response.mStatusCode == 200) {
                    if (!TextUtils.isEmpty(response.mContent) && response.mContent.startsWith("{")) {
                        JSONObject mJObject = new JSONObject(response.mContent);
                        mLoginResponse = new MergedFinnsResponse();
                        //Load in current (if there is one)
                        Object mObject = FileManipUtils.loadFile(mContext, FILE_LOGIN);
                        if (mObject instanceof MergedFinnsResponse) {
                            mLoginResponse = (MergedFinnsResponse) mObject;
                        }
                        //Update with the response values
                        mLoginResponse.user = parseUser(mJObject);
                        mLoginResponse.accessToken = mJObject.optString("accessToken");
                        mLoginResponse.refreshToken = mJObject.optString("refreshToken");
                        // The reply gives a lifetime in seconds. It becomes an absolute time in
                        // milliseconds, for example 3600 gives now + 3,600,000. The long factor
                        // keeps large values from overflowing int. A missing or zero value leaves
                        // the previous expiry in place.
                        int mSecondsExpiry = mJObject.optInt("expiresIn");
                        if (mSecondsExpiry > 0) {
                            mLoginResponse.expiresIn = System.currentTimeMillis() + (mSecondsExpiry * 1000L);
                        }
                        mLoginResponse.loginType = mJObject.optString("loginType");
                        mLoginResponse.error = mJObject.optString("error");
                        mLoginResponse.unlocks = parseUnlocks(mJObject);
                        // When the reply carries no headers at all, the cookie file and
                        // hasCommentsToken are left as they were. Cookies are only replaced or
                        // cleared when headers exist.
                        if(response.mHeaders != null && response.mHeaders.size()>0) {
                            ArrayList<String> mCookies = new ArrayList<>();
                            for(Pair<? extends String, ? extends String> mHeader : response.mHeaders){
                                // Header names are matched case-insensitively, and every
                                // Set-Cookie value is collected, so a reply with two such headers
                                // stores a list of two.
                                if("Set-Cookie".equalsIgnoreCase(mHeader.getFirst())){
                                    mCookies.add(mHeader.getSecond());
                                }
                            }
                            if(mCookies.size()>0) {
                                mCookies.trimToSize();
                                // The flag is set as soon as the file write is queued, before the
                                // background write finishes.
                                hasCommentsToken = true;
                                saveCustomCookies(mCookies);
                            } else {
                                clearCustomCookies();
                                hasCommentsToken = false;
                            }
                        }
                        //Store all information
                        saveUserCredentials();
                        isLoggedIn = true;
                        if (mExternalListener != null) {
                            mExternalListener.successful();
                        }
                    }
                } else {
                    if (Consts.isDebug) {
                        Log.e("Jordan", "An error occurred: " + response.mStatusCode);
                    }
                    // Only a 400 status whose body is a JSON object can be turned into a specific
                    // bad-credentials failure. Other 400 bodies fall through to the generic
                    // failure below.
                    if (response.mStatusCode == 400 && !TextUtils.isEmpty(response.mContent) && response.mContent.startsWith("{")) {
                        JSONObject mJObject = new JSONObject(response.mContent);
                        String error = mJObject.optString("error");
                        if("Invalid Credentials".equalsIgnoreCase(error)){
                            clearCustomCookies();
                            if (mExternalListener != null) {
                                mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_USERPASS,null);
                            }
                            // Returning here stops the generic failure below from also being sent,
                            // so the listener gets exactly one callback.
                            return;
                        }
                    }
                    if (mExternalListener != null) {
                        mExternalListener.failed(null, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mExternalListener != null) {
                    mExternalListener.failed(null, null);
                }
            }
        }
    }

    /**
     * Copies four string fields from the nested "user" object. If that object is absent, the
     * dereference throws, the exception is caught, and null is returned, which is then stored as
     * the response's user.
     */
    protected MergedFinnsUser parseUser(JSONObject mJson) {
        try {
            MergedFinnsUser mUser = new MergedFinnsUser();
            JSONObject mUserNode = mJson.optJSONObject("user");
            mUser.alias = mUserNode.optString("alias");
            mUser.email = mUserNode.optString("email");
            mUser.firstName = mUserNode.optString("firstName");
            mUser.lastName = mUserNode.optString("lastName");
            return mUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns a list, never null. A missing or empty "unlocks" array gives an empty list,
     * and a parse error partway through returns whatever entries were read before it.
     */
    protected ArrayList<String> parseUnlocks(JSONObject mJson) {
        ArrayList<String> unlocks = new ArrayList<>();
        try {
            JSONArray mEntitlements = mJson.optJSONArray("unlocks");
            if (mEntitlements != null) {
                int len = mEntitlements.length();
                if (len > 0) {
                    if (Consts.isDebug) {
                        Log.w("Jordan", "Products: " + mEntitlements.toString());
                    }
                    for (int i = 0; i < len; i++) {
                        // getString throws for a null entry, which ends the loop through the catch
                        // below.
                        unlocks.add(mEntitlements.getString(i));
                    }
                    unlocks.trimToSize();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unlocks;
    }

    /**
     * A null or empty list is ignored here. The caller clears the file in that case through
     * clearCustomCookies.
     */
    protected void saveCustomCookies(final  ArrayList<String> customCookies){
        try {
            if(customCookies != null && customCookies.size()>0) {
                // The file is written on a background thread, so a read by getCustomCookies
                // straight after may still see the old contents.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileManipUtils.saveToFile(mContext, customCookies, FILE_COOKIES);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void clearCustomCookies() {
        try {
            // Deletion also runs in the background, queued in the same way as the cookie save.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    FileManipUtils.deleteFile(mContext, FILE_COOKIES);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<String> getCustomCookies(){
        try {
            Object mObject = FileManipUtils.loadFile(mContext, FILE_COOKIES);
            if (mObject instanceof ArrayList<?>) {
                ArrayList<String> mCookies = (ArrayList<String>) mObject;
                return mCookies;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void saveUserCredentials() {
        try {
            if (mLoginResponse != null) {
                super.saveUserCredentials();
                //////////////////////////
                // Save private objects //
                //////////////////////////
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the background task runs, not when it is queued,
                        // so a logout in between can make it save null.
                        FileManipUtils.saveToFile(mContext, mLoginResponse, FILE_LOGIN);
                    }
                });
            } else {
                Log.e(getClass().getSimpleName(), "Error - mLoginResponse is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadUserCredentials() {
        try {
            super.loadUserCredentials();
            // A stored response from this service takes priority. The other two sources below are
            // only consulted when it is absent.
            Object mObject = FileManipUtils.loadFile(mContext, FILE_LOGIN);
            if (mObject instanceof MergedFinnsResponse) {
                mLoginResponse = (MergedFinnsResponse) mObject;
            } else {
                mLoginResponse = new MergedFinnsResponse();
                //WebCirix
                Object mWebCirixObj = FileManipUtils.loadFile(mContext, "webCirixLogin");
                // Only the presence of that object is used. Just the login type is set, with no
                // tokens, so the later restore path logs in again with the stored credentials.
                if (mWebCirixObj instanceof LoginResult) {
                    mLoginResponse.loginType = "webcirix";
                } else {
                    //Load payway details and convert it
                    SharedPreferences mPreferences = mContext.getSharedPreferences("paywayLogin", 0);
                    String accessToken = mPreferences.getString("accessToken", null);
                    if (!TextUtils.isEmpty(accessToken)) {
                        long expiresIn = mPreferences.getLong("expiresIn", 0);
                        String refreshToken = mPreferences.getString("refreshToken", null);
                        mLoginResponse.loginType = "tulo";
                        mLoginResponse.accessToken = accessToken;
                        mLoginResponse.refreshToken = refreshToken;
                        mLoginResponse.expiresIn = expiresIn;
                    } else {
                        // With no usable stored data the listener is told there is no username,
                        // and because loginType stays empty, the restore step below is skipped.
                        if (mExternalListener != null) {
                            mExternalListener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
                        }
                    }
                }
            }
            //Restore the session according to the login type
            if (mLoginResponse != null && !TextUtils.isEmpty(mLoginResponse.loginType)) {
                if (mLoginResponse.loginType.equalsIgnoreCase("tulo")) {
                    // A token that has not expired needs no network call. It is accepted as still
                    // logged in.
                    if (hasAccessTokenExpired()) {
                        //Refresh the expired token when connected, otherwise assume still logged in
                        if (NetworkUtils.isConnected(mContext)) {
                            JSONObject mJObject = new JSONObject();
                            mJObject.put("accessToken", mLoginResponse.accessToken);
                            mJObject.put("refreshToken", mLoginResponse.refreshToken);
                            mJObject.put("appID", mAppID);
                            // The token body goes through the same post path, so success or
                            // failure is reported by parseResponse as for a normal login.
                            loginWithJSON(mJObject);
                        } else {
                            // Offline with an expired token, the session is still treated as valid
                            // and the comments flag is set without checking the cookie file.
                            isLoggedIn = true;
                            hasCommentsToken=true;
                            if (mExternalListener != null) {
                                mExternalListener.successful();
                            }
                        }
                    } else {
                        isLoggedIn = true;
                        hasCommentsToken=true;
                        if (mExternalListener != null) {
                            mExternalListener.successful();
                        }
                    }
                } else {
                    //Log in again with the stored credentials when connected
                    if (NetworkUtils.isConnected(mContext)) {
                        // Uses whatever credentials the base class loaded, so empty ones end in a
                        // FAILED_NO_USERNAME or FAILED_NO_PASSWORD callback instead of a post.
                        login(mUser, mPassword, mExternalListener);
                    } else {
                        isLoggedIn = true;
                        hasCommentsToken=true;
                        if (mExternalListener != null) {
                            mExternalListener.successful();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats a response with no expiry (zero) as expired. If mLoginResponse is null, the exception
     * is caught and the token also counts as expired.
     */
    private boolean hasAccessTokenExpired() {
        try {
            if (System.currentTimeMillis() < mLoginResponse.expiresIn) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void verifyLogin() {
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    public boolean hasUnlocks(String unlock) {
        if (mLoginResponse != null && mLoginResponse.unlocks != null) {
            if (mLoginResponse.unlocks.contains("*")) {
                return super.hasUnlocks(unlock);
            } else {
                return mLoginResponse.unlocks.contains(unlock);
            }
        } else {
            return super.hasUnlocks(unlock);
        }
    }

    @Override
    public void logout() {
        // The base logout runs first, then this service's own state and files are cleared.
        super.logout();
        try {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Only the queued deletion is asynchronous. The in-memory state below is reset
                    // at once, so hasUnlocks falls back to the base class straight away.
                    FileManipUtils.deleteFile(mContext, FILE_LOGIN);
                }
            });
            mLoginResponse = null;
            hasCommentsToken=false;
            isLoggedIn = false;
            clearCustomCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
