/*
 * Keeps OAuth login state in the oauthPrefs shared preferences and mirrors the token and the user
 * name in two static fields. saveAccessToken and saveUser write the entries that isLoggedIn reads
 * back. isLoggedIn also refreshes both static fields, so callers read mCurrentUser after calling
 * it. requestUserInfo sends a bearer-authenticated request through Volley, and logout clears every
 * stored entry but leaves the static fields until the next isLoggedIn.
 */
package com.sollario.thirdparty.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sollario.downloads.RequestQueueSingleton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class OAuth
{
    public static final String OAUTH_PREFS = "oauthPrefs";

    public static final String OAUTH_ACCESS_TOKEN = "accessToken";
    public static final String OAUTH_EXPIRY_TIME = "expiryTime";
    public static final String OAUTH_USER = "loggedInUser";

    /**
     * Request and result codes for the login activity; the login web view sets
     * RESULT_CLOSE_REQUEST before finishing.
     */
    public static final int REQUEST_LOGIN = 12345;
    public static final int RESULT_LOGGED_IN = 12346;
    public static final int RESULT_CLOSE_REQUEST = 12347;

    /**
     * Static copies of the stored token and user name: isLoggedIn and the save methods write them,
     * while requestUserInfo and the analytics code read them.
     */
    public static String mAccessToken = null;
    public static String mCurrentUser = null;

    public static boolean isLoggedIn(Context context)
    {
        try
        {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences prefs = context.getSharedPreferences(OAUTH_PREFS, 0);

            mAccessToken = prefs.getString(OAUTH_ACCESS_TOKEN, null);
            mCurrentUser = prefs.getString(OAUTH_USER, null);

            String expiryTime = prefs.getString(OAUTH_EXPIRY_TIME, null);

            // Logged in only when a token and an expiry are both stored and the expiry is still in
            // the future; an expiry that cannot be parsed throws, and the method returns false.
            if (mAccessToken != null && expiryTime != null && hasExpired(expiryTime) == false)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * expiryTime is absolute Unix time in seconds, compared with the current UTC seconds; an
     * expiry of 1000 counts as expired when now is 1000, since equality counts, but not when now
     * is 999. A null or non-numeric value throws NumberFormatException to the caller.
     */
    public static boolean hasExpired(String expiryTime)
    {
        return Long.parseLong(expiryTime) <= (Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000);
    }

    /**
     * Caches the token in mAccessToken too, so requestUserInfo can use it at once; the expiry is
     * only stored, and commit writes synchronously.
     */
    public static void saveAccessToken(Context context, String accessToken, String expiryTime)
    {
        try
        {
            SharedPreferences prefs = context.getSharedPreferences(OAUTH_PREFS, 0);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(OAUTH_ACCESS_TOKEN, accessToken);
            mAccessToken = accessToken;

            editor.putString(OAUTH_EXPIRY_TIME, expiryTime);

            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes whatever mCurrentUser holds right now, so callers must set that field first.
     */
    public static void saveUser(Context context)
    {
        try
        {
            SharedPreferences prefs = context.getSharedPreferences(OAUTH_PREFS, 0);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(OAUTH_USER, mCurrentUser);

            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A GET request whose Authorization header is built when Volley asks for headers, from
     * mAccessToken at that moment, so the token must be saved or loaded before the request is
     * sent.
     */
    public static void requestUserInfo(String userInfoUrl, Response.Listener<String> successListener, Response.ErrorListener errorListener)
    {
        try
        {
            StringRequest request = new StringRequest(userInfoUrl, successListener, errorListener)
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Base headers are copied first, so the bearer header added next replaces any
                    // Authorization header they contain.
                    params.putAll(super.getHeaders());
                    params.put("Authorization", "Bearer " + mAccessToken);

                    return params;
                }
            };

            RequestQueueSingleton.getInstance().addToRequestQueue(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void logout(Context context)
    {
        try
        {
            SharedPreferences prefs = context.getSharedPreferences(OAUTH_PREFS, 0);

            if (prefs != null)
            {
                SharedPreferences.Editor editor = prefs.edit();

                if (editor != null)
                {
                    editor.clear();
                    editor.commit();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
