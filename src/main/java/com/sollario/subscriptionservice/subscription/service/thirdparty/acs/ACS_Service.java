/*
 * Runs the login, the stored-login check and the password reset as chains of HTTP requests whose
 * replies arrive through callbacks, using URLs and content types from the urls_acs and
 * contentType_acs string resources. A login posts JSON credentials; a 201 reply with a location in
 * its JSON body is followed by a GET, and a 200 JSON reply to that marks the user logged in, saves
 * the credentials and calls the caller's listener. Loading stored credentials starts a GET of the
 * login URL, and any status other than 200 there falls back to a full login with the stored pair.
 * A reset posts the username to its own URL. Each request replaces the shared poster or getter and
 * mInternalListener, and all results go to the shared mExternalListener, so replies still in
 * flight reach whichever login or reset stored it last.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.acs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.SubscriptionUser;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

import java.util.ArrayList;

import org.json.JSONObject;

public class ACS_Service extends SubscriptionService
{

    /**
     * Login and reset URLs are built in the constructor from string resources, with the domain
     * substituted.
     */
    protected String mLoginUrl;
    protected String mForgottenPasswordUrl;
    protected String mLoginGoTo;

    /**
     * Content types sent with the login post, the follow and validation GETs, and the reset post
     * respectively.
     */
    protected String mCustomContentTypeLogin;
    protected String mCustomContentTypeForgottenPassword;

    protected static final String FILE_USERNAME = "username";
    protected static final String FILE_PASSWORD = "password";
    protected static final String FILE_USER_LOGIN = "acsLogin";

    public ACS_Service(Context context, AppConfig_SubscriptionModule moduleConfig)
    {
        // Passes null as the services listener.
        super(context, moduleConfig, null);

        try
        {
            // getString throws if a resource is missing, and the catch then leaves the later
            // fields null.
            String acsRoot = context.getString(R.string.urls_acs_domain);

            mLoginUrl = context.getString(R.string.urls_acs_root_login);
            // Every {yourdomain} placeholder in the template is replaced by the domain resource.
            mLoginUrl = mLoginUrl.replace("{yourdomain}", acsRoot);
            mForgottenPasswordUrl = context.getString(R.string.urls_acs_root_forgottenPassword);
            mForgottenPasswordUrl = mForgottenPasswordUrl.replace("{yourdomain}", acsRoot);

            mCustomContentTypeLogin = context.getString(R.string.contentType_acs_request_login);
            mCustomContentTypeForgottenPassword = context.getString(R.string.contentType_acs_request_forgottenPassword);

            mLoginGoTo = context.getString(R.string.urls_acs_login_goto);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener)
    {
        try
        {
            // Reuses the stored credentials, so loadUserCredentials or an earlier login must have
            // filled mUser and mPassword; otherwise the full form reports FAILED_NO_USERNAME or
            // FAILED_NO_PASSWORD.
            login(mUser, mPassword, listener);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener, String... mCommentData)
    {
        // Same as the one-listener form, but it passes the comment data along.
        login(mUser, mPassword, listener, mCommentData);
    }

    @Override
    public void login(String user, String password, Listeners.Listener_SubscriptionLogin externalSubscriptionLogin, String... mCommentData)
    {
        try
        {
            //Make sure the arguments are valid
            if(!TextUtils.isEmpty(user))
            {
                // The username was checked first, so when both are empty only FAILED_NO_USERNAME
                // is reported.
                if(!TextUtils.isEmpty(password))
                {
                    // Credentials are stored in the fields before the request is sent, and written
                    // to preferences only after the follow-up GET succeeds.
                    this.mUser = user;
                    this.mPassword = password;
                    this.mExternalListener = externalSubscriptionLogin;

                    //Execute the call
                    mSubscriptionPoster = new SimplePoster();
                    // Each login builds a fresh poster and reply callback, replacing the shared
                    // fields.
                    mInternalListener = new SimpleHttp.HttpResponseListener()
                    {
                        public void finished(SimpleResponse response)
                        {
                            try
                            {
                                parseResponse(response);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancelled()
                        {
                            //TODO: Handle cancellations
                        }
                    };

                    //Set login json
                    JSONObject loginObj = new JSONObject();
                    // The body sent is {"rememberMe": true, "authCredentials": {"username": ...,
                    // "password": ...}}.
                    loginObj.put("rememberMe", true);

                    //Add user details
                    JSONObject userObj = new JSONObject();
                    userObj.put("username", mUser);
                    userObj.put("password", mPassword);
                    loginObj.put("authCredentials", userObj);

                    //Execute the call
                    mSubscriptionPoster.mUrl = mLoginUrl;
                    mSubscriptionPoster.mListener = mInternalListener;
                    mSubscriptionPoster.mCustomContentType = mCustomContentTypeLogin;
                    mSubscriptionPoster.mJObject = loginObj;
                    // The outcome comes back through the callback's finished method, which calls
                    // parseResponse.
                    mSubscriptionPoster.execute();
                }
                else
                {
                    // The listener is called here without a null check, so callers must pass one.
                    externalSubscriptionLogin.failed(SubscriptionService.LOGIN_FAILURE.FAILED_NO_PASSWORD, null);
                }
            }
            else
            {
                externalSubscriptionLogin.failed(SubscriptionService.LOGIN_FAILURE.FAILED_NO_USERNAME, null);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /*-------------------------------------------------------------------
    RESPONSE HANDLING
    -------------------------------------------------------------------*/

    //LOGIN
    @Override
    protected void parseResponse(SimpleResponse response)
    {
        try
        {
            // A null reply reports nothing to the listener.
            if(response != null)
            {
                // Only a 201 whose body is a JSON object with a non-empty location moves on to the
                // second step.
                if(response.mStatusCode == 201)
                {
                    //Make sure we got a valid response
                    if(!TextUtils.isEmpty(response.mContent) && response.mContent.startsWith("{"))
                    {
                        // Body text that starts with { but is not valid JSON throws here, and the
                        // catch reports nothing.
                        JSONObject innerObj = new JSONObject(response.mContent);
                        String followLocationUrl = innerObj.optString("location");
                        if(!TextUtils.isEmpty(followLocationUrl))
                        {
                            //Follow the returned location to complete the login
                            followLocation(followLocationUrl);
                            // Returning skips the failure report below; the result now comes from
                            // parseFollowLocationResponse.
                            return;
                        }
                    }
                }
                // Any other reply fails: a 201 without a usable location gives FAILED_INVALID,
                // while any other status, for example 401, gives FAILED_BAD_USERPASS.
                if(mExternalListener != null)
                {
                    mExternalListener.failed(response.mStatusCode == 201 ? SubscriptionService.LOGIN_FAILURE.FAILED_INVALID : SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void followLocation(String location)
    {
        try
        {
            // Follows the location with a GET that replaces the shared getter and reply callback.
            mSubscriptionGetter = new SimpleGetter();
            mInternalListener = new SimpleHttp.HttpResponseListener()
            {
                public void finished(SimpleResponse response)
                {
                    try
                    {
                        parseFollowLocationResponse(response);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void cancelled()
                {
                    //TODO: Handle cancellations
                }
            };
            mSubscriptionGetter.mUrl = location;
            mSubscriptionGetter.mListener = mInternalListener;
            // This GET reuses the login content type.
            mSubscriptionGetter.mCustomContentType = mCustomContentTypeLogin;
            mSubscriptionGetter.execute();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void parseFollowLocationResponse(SimpleResponse response)
    {
        if(response != null)
        {
            try
            {
                //A 200 response with JSON content completes the login
                if(response.mStatusCode == 200)
                {
                    //Make sure we got a valid response
                    if(!TextUtils.isEmpty(response.mContent) && response.mContent.startsWith("{"))
                    {
                        //Parsing throws on malformed JSON
                        try
                        {
                            // The body is parsed only to prove that it is valid JSON; the object
                            // itself is discarded.
                            new JSONObject(response.mContent);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            if(mExternalListener != null)
                            {
                                mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_INVALID, null);
                            }
                            return;
                        }
                        // Login counts as done only here, and this is the one place in this class
                        // where the credentials get saved.
                        isLoggedIn = true;
                        saveUserCredentials();
                        if(mExternalListener != null)
                        {
                            mExternalListener.successful();
                        }
                    }
                    else if(mExternalListener != null)
                    {
                        // A 200 whose body is empty or is not a JSON object counts as invalid.
                        mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_INVALID, null);
                    }
                }
                else if(response.mStatusCode != 302)
                {
                    // A 302 reply reaches no branch and reports nothing; every other non-200
                    // status counts as bad credentials.
                    if(mExternalListener != null)
                    {
                        mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadUserCredentials()
    {
        super.loadUserCredentials();
        try
        {
            SharedPreferences filePreferences = mContext.getSharedPreferences(SubscriptionService.FILE_USER_LOGIN, Context.MODE_PRIVATE);
            // Validation runs only when the credentials file holds a user entry and both fields
            // are non-empty after loading; otherwise nothing is sent and no listener is told.
            if(filePreferences.contains(SOLLARIO_USER) && !TextUtils.isEmpty(mUser) && !TextUtils.isEmpty(mPassword))
            {
                validateUserLogin();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void validateUserLogin()
    {
        try
        {
            //Check the stored login against the login url
            mSubscriptionGetter = new SimpleGetter();
            mInternalListener = new SimpleHttp.HttpResponseListener()
            {
                public void finished(SimpleResponse response)
                {
                    try
                    {
                        parseValidationResponse(response);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void cancelled()
                {
                    //TODO: Handle cancellations
                }
            };
            // A body-less GET of the login URL, whose status alone decides the outcome in
            // parseValidationResponse.
            mSubscriptionGetter.mUrl = mLoginUrl;
            mSubscriptionGetter.mListener = mInternalListener;
            mSubscriptionGetter.mCustomContentType = mCustomContentTypeLogin;
            mSubscriptionGetter.execute();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void parseValidationResponse(SimpleResponse response)
    {
        try
        {
            if(response != null)
            {
                // Only status 200 counts as valid, and the credentials are not saved again because
                // they came from the file.
                if(response.mStatusCode == 200)
                {
                    isLoggedIn = true;
                    // mExternalListener may still be null here, because loading credentials does
                    // not set it, so success can go unreported.
                    if(mExternalListener != null)
                    {
                        mExternalListener.successful();
                    }
                }
                else
                {
                    //If it fails due to invalid response, don't make any assumptions - attempt to login with locally stored data.
                    login(mUser, mPassword, mExternalListener);
                }
            }
            else
            {
                //If we get a null response. Alert the caller that we have malformed data.
                if(mExternalListener != null)
                {
                    mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_INVALID, null);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasUnlocks(String unlocksKey)
    {
        // Adds nothing to the base behaviour.
        return super.hasUnlocks(unlocksKey);
    }

    @Override
    protected void saveUserCredentials()
    {
        super.saveUserCredentials();
    }

    @Override
    public void logout()
    {
        // The base call clears the whole preferences file first.
        super.logout();
        try
        {
            mUser = null;
            mPassword = null;
            isLoggedIn = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void resetUserPassword(String username, Listeners.Listener_SubscriptionLogin listener)
    {
        try
        {
            // An empty or null username fails at once with FAILED_NO_USERNAME, if a listener was
            // given.
            if(!TextUtils.isEmpty(username))
            {
                // Replacing mExternalListener means a login reply still in flight will report to
                // this reset listener.
                this.mExternalListener = listener;
                mSubscriptionPoster = new SimplePoster();
                mInternalListener = new SimpleHttp.HttpResponseListener()
                {
                    public void finished(SimpleResponse response)
                    {
                        try
                        {
                            parsePasswordResetResponse(response);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancelled()
                    {
                        //TODO: Handle cancellations
                    }
                };

                //Set reset json
                JSONObject resetObj = new JSONObject();
                // The body sent is {"username": ...}.
                resetObj.put("username", username);

                //Execute the call
                mSubscriptionPoster.mUrl = mForgottenPasswordUrl;
                mSubscriptionPoster.mListener = mInternalListener;
                mSubscriptionPoster.mCustomContentType = mCustomContentTypeForgottenPassword;
                mSubscriptionPoster.mJObject = resetObj;
                mSubscriptionPoster.execute();
            }
            else
            {
                if(listener != null)
                {
                    listener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_NO_USERNAME, null);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void parsePasswordResetResponse(SimpleResponse response)
    {
        try
        {
            if(response != null)
            {
                // Only status 200 counts as a sent reset; any other status, or a null reply, gives
                // FAILED_INVALID, reusing the login failure codes.
                if(response.mStatusCode == 200)
                {
                    if(mExternalListener != null)
                    {
                        mExternalListener.successful();
                    }
                }
                else
                {
                    if(mExternalListener != null)
                    {
                        mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_INVALID, null);
                    }
                }
            }
            else
            {
                //If we get a null response. Alert the caller that we have malformed data.
                if(mExternalListener != null)
                {
                    mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_INVALID, null);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void verifyLogin()
    {
        // Calling this on this service always throws.
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    public ArrayList<String> getCustomCookies()
    {
        // This service provides no cookies and no user object.
        return null;
    }

    @Override
    public SubscriptionUser getUser()
    {
        return null;
    }
}
