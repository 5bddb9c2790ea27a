/*
 * Registers and unregisters the device for push messages and keeps the resulting registration id
 * in the private "GCMPrefs" preferences. A register call stores the caller's listener in the
 * shared static successListener, rejects the "amazon" platform and checks Google Play services.
 * When no usable id is stored, it obtains a GCM id through RegisterGCM, then passes the id to
 * registerWithServer. The "id" in the server's reply is saved by setRegistrationId together with
 * the current app version code, and getRegistrationId returns it only while that version code
 * still matches. Unregistering removes the stored id once the server call finishes, and failures
 * show toasts that use the static message strings when non-empty and string resources otherwise.
 */
package com.sollario.pushsuite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.pushsuite.component.Interfaces;
import com.sollario.pushsuite.gcm.RegisterGCM;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfinityPushSDK {
    /**
     * Request code handed to the Play services error dialog that checkPlayServices shows when the
     * caller passed an Activity.
     */
    protected static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    protected static final String TAG = "InfinityPushSDK";

    protected static final String PREFS_NAME = "GCMPrefs";
    /**
     * Key for the versionCode saved next to the id; getRegistrationId compares it with the running
     * app's versionCode.
     */
    protected static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Set to true by the two-argument setRegistrationId and left untouched by clearRegistration.
     */
    public static final String PROPERTY_HAS_REGISTERED = "has_registered";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * checkUserPreference tests only whether this key exists, so a stored false still counts as a
     * preference having been made.
     */
    public static final String USER_PREFERENCE = "user_preference";

    /**
     * Optional message texts; each toast uses the matching one when it is non-empty and falls back
     * to a string resource otherwise.
     */
    public static String mRegisterSuccessful;
    public static String mRegisterFailed;

    public static String mUnregisterSuccessful;
    public static String mUnregisterFailed;

    public static String mUnsupported;

    /**
     * Shared by every caller: each register or unregister call replaces it, and the listener
     * stored when a save or clear completes is the one notified.
     */
    public static Interfaces.SuccessListener successListener;

    /**
     * Compared with operatingSystem through operatingSystem.equals, so a null operatingSystem
     * throws NullPointerException in both entry points.
     */
    public static String AMAZON = "amazon";

    public InfinityPushSDK() {
        super();
    }

    public static void registerDevice(final Context context, final String deviceId, final String operatingSystem,
            final Interfaces.SuccessListener successListener) {
        // Uses the sender_id string resource as the GCM sender id.
        registerDevice(context, deviceId, operatingSystem, context.getString(R.string.sender_id), successListener);
    }

    public static void registerDevice(final Context context, final String deviceId, final String operatingSystem, String senderId,
            final Interfaces.SuccessListener successListener) {

        // Stored before any check, so even the amazon and Play-services failure paths replace the
        // previous listener.
        InfinityPushSDK.successListener = successListener;

        // Empty when nothing is stored or the id was saved under another app version, which makes
        // registerBackground request a fresh GCM id.
        final String registrationId = getRegistrationId(context);

        if (operatingSystem.equals(AMAZON)) {
            Toast.makeText(context, !TextUtils.isEmpty(mUnsupported) ? mUnsupported : context.getString(R.string.unsupported), Toast.LENGTH_LONG).show();
        } else if (checkPlayServices(context)) {
            registerBackground(context, registrationId, operatingSystem, senderId);
        } else {
            Toast.makeText(context, !TextUtils.isEmpty(mRegisterFailed) ? mRegisterFailed : context.getString(R.string.could_not_register), Toast.LENGTH_LONG).show();
        }
    }

    public static void unregisterDevice(final Context context, final String operatingSystem, final Interfaces.SuccessListener successListener) {

        InfinityPushSDK.successListener = successListener;

        String registrationId = getRegistrationId(context);

        if (operatingSystem.equals(AMAZON)) {
            Toast.makeText(context, !TextUtils.isEmpty(mUnsupported) ? mUnsupported : context.getString(R.string.unsupported), Toast.LENGTH_LONG).show();
        } else if (checkPlayServices(context)) {
            // When no current id is stored, nothing is sent and no toast appears, though the
            // listener was already replaced.
            if (!registrationId.isEmpty()) {
                unregisterFromServer(context, registrationId, operatingSystem);
            }
        } else {
            Toast.makeText(context, !TextUtils.isEmpty(mUnregisterFailed) ? mUnregisterFailed : context.getString(R.string.could_not_unregister), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns "" either when no id is stored or when the stored versionCode differs from the
     * current one, forcing re-registration after an app update.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);

        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.v(TAG, "Registration not found.");
            return "";
        }

        // A registration stored by another app version is treated as missing
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {

            if (Consts.isDebug) Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Checks only that an id is stored, not its app version, so this can be true while
     * getRegistrationId returns "".
     */
    public static boolean isDeviceRegistered(Context context) {

        SharedPreferences preferences = getGCMPreferences(context);

        String registrationId = preferences.getString(PROPERTY_REG_ID, "");

        return (!registrationId.isEmpty());
    }

    public static boolean checkUserPreference(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);

        return prefs.contains(USER_PREFERENCE);
    }

    public static void setUserPreference(Context context, boolean userPreference) {

        final SharedPreferences prefs = getGCMPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(USER_PREFERENCE, userPreference);
        // commit writes synchronously, so a following checkUserPreference sees the key.
        editor.commit();
    }

    protected static void registerBackground(final Context context, final String registrationId, final String operatingSystem,
            String senderId) {


        // A null or empty id requests a new GCM id; any other id goes straight to the server.
        if (TextUtils.isEmpty(registrationId)) {
            // finished receives the new GCM id, and cancelled only shows the failure toast without
            // notifying successListener.
            new RegisterGCM(context, senderId, new Interfaces.FinishedListener() {

                @Override
                public void finished(String regId) {


                    registerWithServer(context, regId, operatingSystem);
                }

                @Override
                public void cancelled() {

                    Toast.makeText(context, !TextUtils.isEmpty(mRegisterFailed) ? mRegisterFailed : context.getString(R.string.could_not_register),
                            Toast.LENGTH_LONG).show();
                }
            }).execute();
        } else {

            registerWithServer(context, registrationId, operatingSystem);
        }
    }

    /**
     * The id saved is the reply's "id" field, not regId; a reply without it throws JSONException,
     * which is only printed, so no toast or listener call follows.
     */
    public static void registerWithServer(final Context context, final String regId, final String operatingSystem) {

        PushSuiteApiHelper.registerDevice(context, regId, operatingSystem, new Interfaces.FinishedListener() {
            @Override
            public void finished(String response) {
                if (Consts.isDebug) Log.d(TAG, "[" + regId + "] Device Registered: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    InfinityPushSDK.setRegistrationId(context, json.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void cancelled() {

                Toast.makeText(context, !TextUtils.isEmpty(mRegisterFailed) ? mRegisterFailed : context.getString(R.string.could_not_register),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * finished clears the stored id whatever the response text says; only cancelled shows the
     * failure toast.
     */
    public static void unregisterFromServer(final Context context, final String registrationId, final String operatingSystem) {

        PushSuiteApiHelper.unregisterDevice(context, registrationId, operatingSystem, new Interfaces.FinishedListener() {
            @Override
            public void finished(String response) {


                clearRegistration(context);
            }

            @Override
            public void cancelled() {

                Toast.makeText(context, !TextUtils.isEmpty(mUnregisterFailed) ? mUnregisterFailed : context.getString(R.string.could_not_unregister),
                        Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Writes id, versionCode and has_registered in one commit, then toasts, notifies
     * successListener and, when the legacy_infinity bool resource is true, also sends the token to
     * the URL built by sendToRemoteDatabase.
     */
    public static void setRegistrationId(Context context, String registrationId) {

        if (Consts.isDebug) Log.d(TAG, "Device registered: " + registrationId);

        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.putBoolean(PROPERTY_HAS_REGISTERED, true);
        editor.commit();

        // Toast.makeText needs a Looper, so the success toast is shown only on the main thread and
        // skipped when this runs on a background thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, !TextUtils.isEmpty(mRegisterSuccessful) ? mRegisterSuccessful : context.getString(R.string.successful_register),
                    Toast.LENGTH_LONG).show();
        }

        if (successListener != null) {
            successListener.success();
        }

        boolean isLegacyInfinity = context.getResources().getBoolean(R.bool.legacy_infinity);

        if (isLegacyInfinity) {
            sendToRemoteDatabase(context, registrationId);
        }
    }

    /**
     * Same save as the two-argument form but does not write has_registered, shows the given
     * message only when showToast is true and has no main-thread check.
     */
    public static void setRegistrationId(Context context, String registrationId, String toastMsg, boolean showToast) {

        if (Consts.isDebug) Log.d(TAG, "Device registered: " + registrationId);

        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);

        editor.commit();

        if (showToast) {
            Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
        }

        if (successListener != null) {
            successListener.success();
        }

        boolean isLegacyInfinity = context.getResources().getBoolean(R.bool.legacy_infinity);

        if (isLegacyInfinity) {
            sendToRemoteDatabase(context, registrationId);
        }
    }

    /**
     * Removes only the id and version keys; has_registered and user_preference stay set.
     */
    public static void clearRegistration(Context context) {

        if (Consts.isDebug) Log.d(TAG, "Device unregistered");

        final SharedPreferences prefs = getGCMPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PROPERTY_REG_ID);
        editor.remove(PROPERTY_APP_VERSION);
        editor.commit();

        // Shown on every clear, with no main-thread check unlike setRegistrationId.
        Toast.makeText(context, !TextUtils.isEmpty(mUnregisterSuccessful) ? mUnregisterSuccessful : context.getString(R.string.successful_unregister),
                Toast.LENGTH_LONG).show();

        if (successListener != null) {
            successListener.success();
        }
    }

    public static SharedPreferences getGCMPreferences(Context context) {

        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * versionCode of the running package; looking up the own package name is expected to succeed,
     * and a NameNotFoundException is rethrown unchecked.
     */
    protected static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS; otherwise it shows the Play services dialog
     * when the error is user-recoverable and context is an Activity, else logs, and returns false
     * either way.
     */
    protected static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && context instanceof Activity) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                if (Consts.isDebug) Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the URL from the dns_root and urls_pushRegistration string resources, replacing
     * {TOKEN}, {BUNDLE_ID}, {DEVICE_TYPE} and {UDID} with plain text replace calls; the request's
     * result is only logged.
     */
    protected static void sendToRemoteDatabase(final Context context, String token) {

        try {
            String baseUrl = context.getString(R.string.dns_root) + context.getString(R.string.urls_pushRegistration);

            baseUrl = baseUrl.replace("{TOKEN}", token);
            String bundleId = context.getPackageName();
            baseUrl = baseUrl.replace("{BUNDLE_ID}", bundleId);

            // "androidphone" when DeviceUtils.isPhone is true, "androidtablet" otherwise.
            String deviceType = (DeviceUtils.isPhone(context) ? "androidphone" : "androidtablet");

            baseUrl = baseUrl.replace("{DEVICE_TYPE}", deviceType);

            String udid = DeviceUtils.getUdid(context);
            baseUrl = baseUrl.replace("{UDID}", udid);

            if (Consts.isDebug) Log.d(TAG, "BaseUrl: " + baseUrl);

            PS_HttpRetrieverV25.HttpRetrieverListenerV25 listener = new PS_HttpRetrieverV25.HttpRetrieverListenerV25() {

                @Override
                public void finished(String result, boolean usedCache) {

                    if (Consts.isDebug) Log.d(TAG, "Result: " + result);
                }

                @Override
                public void failed(DownloaderException e) {
                    if (Consts.isDebug) Log.e(TAG, "Failed - " + e.getHttpCode());
                }

                @Override
                public void cancelled() {

                }
            };

            PS_HttpRetrieverV25 task = new PS_HttpRetrieverV25(context, baseUrl, "feeds", true, listener);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
