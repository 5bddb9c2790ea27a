/*
 * Abstract base for a subscription login service: it holds the login flag, credentials, HTTP
 * helpers, listeners and module configuration that subclasses fill and read, and it leaves login,
 * reply parsing, verification and cookies to them. Credentials persist in the private
 * SharedPreferences file named by FILE_USER_LOGIN: saveUserCredentials writes them,
 * loadUserCredentials reads them back and logout wipes them. The remaining methods are defaults
 * that report success, return false or null, or log a warning until a subclass overrides them.
 */
package com.sollario.subscriptionservice.subscription.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.SubscriptionUser;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;

import java.util.ArrayList;
import java.util.Locale;

public abstract class SubscriptionService
{

    /**
     * Set true by a subclass once a login or validation succeeds, and cleared by logout;
     * hasUnlocks answers false while it is false.
     */
    public boolean isLoggedIn;
    /**
     * Credentials of the current user, filled by a login call or by loadUserCredentials and
     * persisted by saveUserCredentials.
     */
    public String mUser;
    public String mPassword;
    public boolean hasCommentsToken;

    protected String mRootUrl;

    protected Listeners.Listener_Services mServicesListener;
    /**
     * Caller's callback for the request in progress; ACS_Service replaces it on each login or
     * reset, so replies report to the most recent caller.
     */
    public Listeners.Listener_SubscriptionLogin mExternalListener;
    protected SimpleHttp.HttpResponseListener mInternalListener;
    protected SimpleGetter mSubscriptionGetter;
    protected SimplePoster mSubscriptionPoster;

    protected AppConfig_SubscriptionModule mModuleConfig;
    protected Context mContext;

    /**
     * Keys of the two entries written to the preferences file named by FILE_USER_LOGIN.
     */
    protected static final String SOLLARIO_USER = "user";
    protected static final String SOLLARIO_PASS = "password";
    public static final String FILE_USER_LOGIN = "sollaRioLogin";

    public boolean isVerifyingLogin;

    /*-------------------------------------------------------------------
    REQUIRED METHODS
    -------------------------------------------------------------------*/

    public SubscriptionService(Context context, AppConfig_SubscriptionModule moduleConfig, Listeners.Listener_Services servicesListener)
    {
        super();
        try
        {
            this.mModuleConfig = moduleConfig;
            this.mContext = context;
            this.mServicesListener = servicesListener;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * In ACS_Service the shorter forms forward the stored mUser and mPassword to the full form.
     */
    public abstract void login(final Listeners.Listener_SubscriptionLogin listener);

    public abstract void login(final String user, final String password, final Listeners.Listener_SubscriptionLogin externalSubscriptionLogin, final String... mCommentData);

    public abstract void login(final Listeners.Listener_SubscriptionLogin listener, final String... mCommentData);

    public abstract void verifyLogin();

    protected abstract void parseResponse(SimpleResponse response);

    public abstract ArrayList<String> getCustomCookies();

    /*-------------------------------------------------------------------
    REQUIRED FOR SOME - OPTIONALLY OVERRIDEN
    -------------------------------------------------------------------*/

    public void loadUserCredentials()
    {
        try
        {
            SharedPreferences filePreferences = mContext.getSharedPreferences(FILE_USER_LOGIN, Context.MODE_PRIVATE);
            // Both keys must exist; otherwise mUser and mPassword keep whatever values they
            // already had.
            if (filePreferences.contains(SOLLARIO_USER) && filePreferences.contains(SOLLARIO_PASS))
            {
                mUser = filePreferences.getString(SOLLARIO_USER, null);
                mPassword = filePreferences.getString(SOLLARIO_PASS, null);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void saveUserCredentials()
    {
        try
        {
            SharedPreferences filePreferences = mContext.getSharedPreferences(FILE_USER_LOGIN, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = filePreferences.edit();
            editor.putString(SOLLARIO_USER, mUser);
            editor.putString(SOLLARIO_PASS, mPassword);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logout()
    {
        try
        {
            SharedPreferences filePreferences = mContext.getSharedPreferences(FILE_USER_LOGIN, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = filePreferences.edit();
            // clear removes every entry in the file, not just the two credential keys, and commit
            // writes synchronously before the fields are reset.
            editor.clear();
            editor.commit();
            isLoggedIn = false;
            mUser = null;
            mPassword = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean hasUnlocks(String unlocksKey)
    {
        boolean hasUnlocks = false;
        try
        {
            // There are no unlocks while logged out, or when the configuration has no unlock map
            // or an empty one.
            if(isLoggedIn && mModuleConfig != null && mModuleConfig.mUnlocks != null && mModuleConfig.mUnlocks.size() > 0)
            {
                // Only the caller's key is lowercased, so "Premium" becomes "premium" and the
                // map's keys must already be lower case to match; a null key throws here, and the
                // method then returns false.
                hasUnlocks = mModuleConfig.mUnlocks.containsKey(unlocksKey.toLowerCase(Locale.ENGLISH));
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return hasUnlocks;
    }

    /*-------------------------------------------------------------------
    OPTIONALLY IMPLEMENTED METHODS
    -------------------------------------------------------------------*/

    public void checkSinglePurchaseOption(Activity context, final String purchaseId, final Listeners.Listener_PaymentResponse paymentListener)
    {
        if(paymentListener != null)
        {
            try
            {
                // By default any purchase id is reported as successful at once, with -1 as the
                // second value, and nothing is checked.
                paymentListener.onSuccess(purchaseId, -1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults for services that have no locks and no expiry.
     */
    public boolean hasLocks(String lockKey)
    {
        return false;
    }

    public boolean hasAuthorisationExpired()
    {
        return false;
    }

    /**
     * The default only logs a warning and never calls the listener.
     */
    public void resetUserPassword(String username, Listeners.Listener_SubscriptionLogin listener)
    {
        Log.w(this.getClass().getSimpleName(), "Error - resetUserPassword not impleemented");
    }

    public SubscriptionUser getUser()
    {
        Log.w(this.getClass().getSimpleName(), "Error - getUser not impleemented");
        return null;
    }

    /*-------------------------------------------------------------------
    ENUMS
    -------------------------------------------------------------------*/

    public enum LOGIN_FAILURE
    {
        /**
         * Reasons passed to a login listener's failed callback; ACS_Service uses the no-username,
         * no-password, bad-userpass and invalid values.
         */
        FAILED_NO_USERNAME,
        FAILED_NO_PASSWORD,
        FAILED_BAD_USERPASS,
        FAILED_NO_SUBSCRIPTION,
        FAILED_INVALID,
        FAILED_BAD_RESPONSE,
        FAILED_LIMIT_EXCEEDED,
        FAILED_CUSTOM
    }

}
