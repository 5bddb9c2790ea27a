/*
 * Checks a username and password locally, posts them to the login URL and reads the JSON reply to
 * decide whether the login succeeded. Every outcome goes to mLoginListener. Validation errors,
 * HTTP failure, cancellation and a rejected or unreadable reply all go to loginFailure with a
 * message string. Success stores the credentials in preferences and passes the raw reply to
 * loginSuccess. The listener should be set before performLogin; cancelPost cancels the post in
 * progress.
 */
package com.sollario.infinitypro.component.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpPosterV2;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginHelper {

    /**
     * The post from the latest performLogin call; cancelPost uses it.
     */
    protected PS_HttpPosterV2 poster;
    /**
     * Receives every result; each call site checks it for null, so results are dropped when it is
     * unset.
     */
    public Listeners.Listener_Login mLoginListener;

    /**
     * Returns at once with the validation message when local checks fail; otherwise it sends the
     * post, and the result arrives later through the listener.
     */
    public void performLogin(final Context context, final String username, final String password) {
        try {
            String validation = validateLogin(context, username, password);
            if (validation != null) {//Validation Error
                if (mLoginListener != null) {
                    mLoginListener.loginFailure(null, validation);
                }
                return;
            }

            // The login URL is the root URL resource followed by the login path resource.
            String postURL = context.getResources().getString(R.string.root_url) + context.getResources().getString(R.string.urls_login);

            String applicationID = context.getResources().getString(R.string.config_applicationId);

            List<Pair<String, String>> postValues = new ArrayList<Pair<String, String>>();
            postValues.add(new Pair<String, String>(context.getResources().getString(R.string.login_node_username), username));
            postValues.add(new Pair<String, String>(context.getResources().getString(R.string.login_node_password), password));
            // The bundle field is always the fixed string "com.example.newsreader", whatever the
            // running package is.
            postValues.add(new Pair<String, String>(context.getResources().getString(R.string.login_node_bundle), "com.example.newsreader"));
            postValues.add(new Pair<String, String>(context.getResources().getString(R.string.login_node_appid), applicationID));

            //Listen for the login response
            PS_HttpPosterV2.HttpPosterListener mListener = new PS_HttpPosterV2.HttpPosterListener() {
                @Override
                public void finished(String response) {
                    try {
                        parseLoginResponse(context, username, password, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(DownloaderException ex) {
                    try {
                        if (mLoginListener != null) {
                            // The retriever's exception is passed along with the generic failure
                            // message.
                            mLoginListener.loginFailure(ex, context.getResources().getString(R.string.login_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void cancelled() {
                    try {
                        if (mLoginListener != null) {
                            mLoginListener.loginFailure(null, context.getResources().getString(R.string.login_canceled));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            //Perform post
            poster = new PS_HttpPosterV2(context, postURL, postValues, mListener);
            poster.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A login counts as valid only when the reply has "access" set to true; a null reply, a
     * missing key or false all report failure.
     */
    protected void parseLoginResponse(Context context, String username, String password, String jsonResponse) {
        try {

            Boolean validLogin = false;
            String expiryDate = null;

            if (jsonResponse != null) {
                JSONObject rootReader = new JSONObject(jsonResponse);

                if (rootReader.has("access")) {
                    validLogin = rootReader.optBoolean("access", false);
                }

                if (rootReader.has("expiryDate")) {
                    expiryDate = rootReader.optString("expiryDate", null);
                }
            }

            if (!validLogin) {
                if (mLoginListener != null) {
                    mLoginListener.loginFailure(null, context.getString(R.string.login_failed));
                }
            } else {
                if (expiryDate != null) {
                    // The parsed date is not kept; a value that does not match the pattern throws,
                    // and the catch below reports failure.
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(expiryDate);
                }
                SharedPreferences mPrefs = context.getSharedPreferences("prefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editCountFile = mPrefs.edit();
                // "loginExpiry" is set to the current time, not to the value from the reply.
                editCountFile.putLong("loginExpiry", System.currentTimeMillis());
                editCountFile.putString("loginEmail", username);
                editCountFile.putString("loginPassword", password);
                editCountFile.commit();

                if (mLoginListener != null) {
                    mLoginListener.loginSuccess(jsonResponse);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A JSON, date or preference error after the post ends here as a login failure.
            if (mLoginListener != null) {
                mLoginListener.loginFailure(null, context.getResources().getString(R.string.login_failed));
            }
        }
    }

    /**
     * Cancels the post from the latest performLogin call, if there is one.
     */
    public void cancelPost() {
        try {
            if (poster != null) {
                poster.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first error message found, or null if the input passes. Checks run in order:
     * empty username, empty password, then a username shorter than 5 characters. For example,
     * "abcd" with a password gives the too-short message. An exception also returns null, so the
     * login goes ahead.
     */
    private String validateLogin(Context context, String userName, String password) {
        try {
            if (TextUtils.isEmpty(userName)) {
                return context.getString(R.string.login_missing_email);
            }

            if (TextUtils.isEmpty(password)) {
                return context.getString(R.string.login_missing_password);
            }

            if (userName.length() < 5) {
                return context.getString(R.string.login_tooshort_email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
