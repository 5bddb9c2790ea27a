/*
 * Registers the device with a key, secret, application id and udid, reusing the parent's stored
 * id, Play-services check and preferences. The overloads funnel into the nine-argument
 * registerDevice, which needs a non-empty sender id, rejects "amazon" and hands off to its own
 * registerBackground. That method gets a GCM id only when none was given, then calls
 * registerWithServer. The reply may be either a JSON array with a success entry or an object with
 * an "id", and on success the id is saved through InfinityPushSDK.setRegistrationId. Toasts here
 * use the string resources directly, not the static message overrides.
 */
package com.sollario.pushsuite;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sollario.pushsuite.component.Interfaces;
import com.sollario.pushsuite.gcm.RegisterGCM;
import com.sollario.utilities.Consts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfinityPushSuiteSDK extends InfinityPushSDK {

	public static void registerDevice(final Context context, final String operatingSystem, final String key, String secret, String applicationId, String udid,
			final Interfaces.SuccessListener successListener) {
		// Empty when nothing is stored or the stored id belongs to another app version, so a fresh
		// GCM id is requested.
		String registrationId = getRegistrationId(context);

		registerDevice(context, registrationId, operatingSystem, key, secret, applicationId, udid, successListener);
	}

	/**
	 * Register the app with Infinity Push Suite, using the sender id from the resources.
	 * 
	 * @param context
	 * @param registrationId
	 * @param operatingSystem
	 * @param key
	 * @param secret
	 * @param applicationId
	 * @param udid
	 * @param successListener
	 */
	public static void registerDevice(final Context context, final String registrationId, final String operatingSystem, final String key, String secret,
			String applicationId, String udid, final Interfaces.SuccessListener successListener) {

		registerDevice(context, registrationId, operatingSystem, key, secret, applicationId, udid, context.getString(R.string.sender_id), successListener);
	}

	public static void registerDevice(final Context context, final String registrationId, final String operatingSystem, final String key, String secret,
			String applicationId, String udid, String senderId, final Interfaces.SuccessListener successListener) {

		// Any exception, such as NullPointerException from a null operatingSystem, is printed and
		// no toast or listener call follows.
		try {

			// With an empty sender id only a debug log is written and the previous listener is
			// kept.
			if (!TextUtils.isEmpty(senderId)) {

				InfinityPushSuiteSDK.successListener = successListener;

				if (operatingSystem.equals(AMAZON)) {
					Toast.makeText(context, context.getString(R.string.unsupported), Toast.LENGTH_LONG).show();
				} else if (checkPlayServices(context)) {
					if (Consts.isDebug)
						Log.d(TAG, "" + registrationId);

					registerBackground(context, registrationId, operatingSystem, key, secret, applicationId, udid, senderId);
				} else {
					Toast.makeText(context, context.getString(R.string.could_not_register), Toast.LENGTH_LONG).show();
				}
			} else {
				if (Consts.isDebug)
					Log.e(TAG, "### Error ### No senderId provided");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static void registerBackground(final Context context, final String registrationId, final String operatingSystem, final String key,
			final String secret, final String applicationId, final String udid, String senderId) {

		// A null or empty id starts RegisterGCM; otherwise the given id is sent to the server as
		// is.
		if (registrationId == null || registrationId.length() <= 0) {
			new RegisterGCM(context, senderId, new Interfaces.FinishedListener() {

				@Override
				public void finished(String regId) {

					registerWithServer(context, regId, key, secret, applicationId, udid, operatingSystem);
				}

				@Override
				public void cancelled() {
					Toast.makeText(context, context.getString(R.string.could_not_register), Toast.LENGTH_LONG).show();
				}
			}).execute();
		} else {

			registerWithServer(context, registrationId, key, secret, applicationId, udid, operatingSystem);
		}
	}

	public static void registerWithServer(final Context context, final String regId, final String key, final String secret, final String applicationId,
			final String udid, final String operatingSystem) {

		PushSuiteApiHelper.registerPushSuiteDevice(context, regId, operatingSystem, key, secret, applicationId, udid, new Interfaces.FinishedListener() {
			@Override
			public void finished(String response) {
				if (Consts.isDebug)
					Log.d(TAG, "[" + regId + "] Device Registered: " + response);
				boolean success = false;
				try {
					String returnedReg = null;

					// An array reply carries no id, so the token that was sent is saved, but only
					// if some element has a non-empty "Success" or "success" value.
					if (response.startsWith("[")) {

						returnedReg = regId;

						JSONArray jsonArray = new JSONArray(response);

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject eachObject = jsonArray.optJSONObject(i);

							if (eachObject != null) {
								if (!TextUtils.isEmpty(eachObject.optString("Success")) || !TextUtils.isEmpty(eachObject.optString("success"))) {
									success = true;
									break;
								}
							}

						}

					} else if (response.startsWith("{")) {
						// An object reply counts as success once its "id" is read; a missing "id"
						// throws and is only printed.
						JSONObject json = new JSONObject(response);

						returnedReg = json.getString("id");

						success = true;
					}

					// A reply starting with neither bracket leaves success false, so nothing is
					// saved and no toast or listener call follows.
					if (success && !TextUtils.isEmpty(returnedReg)) {
						InfinityPushSDK.setRegistrationId(context, returnedReg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void cancelled() {
				Toast.makeText(context, context.getString(R.string.could_not_register), Toast.LENGTH_LONG).show();
			}
		});
	}
}
