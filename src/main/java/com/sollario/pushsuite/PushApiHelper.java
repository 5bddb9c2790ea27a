/*
 * Builds the JSON request bodies for the push registration endpoints and turns each HTTP reply
 * into a FinishedListener callback. registerPushSuiteDevice sends a PUT to the token endpoint,
 * while registerDevice and unregisterDevice send POSTs to the register and unregister paths under
 * API_URL. Each reply ends in finished, with the raw or a built response, or in cancelled, and
 * unparsable reply JSON also ends in cancelled. An exception while building a request is only
 * printed, so the listener is then never called.
 */
package com.sollario.pushsuite;

import android.content.Context;
import android.util.Log;

import com.sollario.httputils.PS_HttpPoster;
import com.sollario.httputils.PS_HttpPutter;
import com.sollario.pushsuite.component.Interfaces;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushApiHelper {

	public static final String API_URL = "http://mobileapi.vendor.example/api";
	public static final String STAGE_API_URL = "http://stage.mobileapi.vendor.example/api";

	public static final String PUSHSUITE_API_URL = "https://stage.push.vendor.example/api/token";

	public static void registerPushSuiteDevice(String deviceToken, String operatingSystem, String key, String secret, String applicationId,
			final String udid, final Interfaces.FinishedListener finishedListener) {

		try {

			JSONObject obj = new JSONObject();
			obj.put("key", key);
			obj.put("secret", secret);
			obj.put("applicationid", applicationId);
			obj.put("token", deviceToken);

			obj.put("udid", udid);

			// platformID is 2 for "google" and 3 for any other value.
			obj.put("platformID", operatingSystem.equals("google") ? 2 : 3);

			PS_HttpPutter task = new PS_HttpPutter(PUSHSUITE_API_URL, obj, new PS_HttpPutter.HttpPutterListener() {
				@Override
				public void finished(String response) {

					try {
						String result = "";

						boolean success = false;

						// The reply must be a JSON array; the first element holding "Success" or
						// "Error" decides, and a non-object element throws and leads to cancelled.
						JSONArray jsonArray = new JSONArray(response);

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject eachObject = jsonArray.getJSONObject(i);

							if(eachObject.has("Success")) {
								success = true;
								result = eachObject.optString("Success", "");

								break;
							} else if(eachObject.has("Error")) {
								result = eachObject.optString("Error");

								break;
							}
						}

						Log.d("Push", "Response: " + result + "[" + response + "]");

						// For example, [{"Error":"Device already registered"}] is not a success,
						// but its lowercased text contains "registered", so finished gets
						// {"id":"<token>"} built from the token that was sent.
						if (success) {
							finishedListener.finished(response);
						} else if (result.toLowerCase().contains("registered")) {
							// Already registered: report the device token as the id
							String JsonResponse = "{\"id\":\"" + deviceToken + "\"}";

							finishedListener.finished(JsonResponse);
						} else {
							finishedListener.cancelled();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						finishedListener.cancelled();
					}
				}

				@Override
				public void cancelled() {
					finishedListener.cancelled();
				}
			});

			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the bundle id, token and operating system; a "result" of "OK" or "Conflict", any case,
	 * passes the raw reply to finished, and any other value goes to cancelled.
	 */
	public static void registerDevice(Context context, String deviceToken, String operatingSystem, final Interfaces.FinishedListener finishedListener) {
		String bundleId = context.getPackageName();

		try {
			JSONObject obj = new JSONObject();
			obj.put("bundle_id", bundleId);
			obj.put("device_id", deviceToken);
			obj.put("operating_system", operatingSystem);

			Log.d("Push", "" + obj.toString());

			PS_HttpPoster task = new PS_HttpPoster(API_URL + "/push/register", obj, new PS_HttpPoster.HttpPosterListener() {
				@Override
				public void finished(String response) {

					try {
						JSONObject json = new JSONObject(response);
						// A reply without "result" throws JSONException here and ends in
						// cancelled.
						String result = json.getString("result");

						Log.d("Push", "Response: " + result);


						if (result.equalsIgnoreCase("OK") || result.equalsIgnoreCase("Conflict")) {
							finishedListener.finished(response);
						} else {
							finishedListener.cancelled();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						finishedListener.cancelled();
					}
				}

				@Override
				public void cancelled() {
					finishedListener.cancelled();
				}
			});

			task.execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tolerates a null listener; on success finished receives only the "result" string, not the
	 * whole reply.
	 */
	public static void unregisterDevice(final Context context, final String deviceToken, String operatingSystem,
			final Interfaces.FinishedListener finishedListener) {
		String bundleId = context.getPackageName();

		try {
			JSONObject obj = new JSONObject();
			obj.put("bundle_id", bundleId);
			obj.put("device_id", deviceToken);
			obj.put("operating_system", operatingSystem);

			Log.d("Push", "" + obj.toString());

			PS_HttpPoster task = new PS_HttpPoster(API_URL + "/push/unregister", obj, new PS_HttpPoster.HttpPosterListener() {
				@Override
				public void finished(String response) {

					try {
						JSONObject json = new JSONObject(response);
						// optString gives "" for a missing "result", which falls through to
						// cancelled.
						String result = json.optString("result");

						Log.d("Push", "Response: " + result);

						if (result.equalsIgnoreCase("ok")) {
							if (finishedListener != null)
								finishedListener.finished(json.getString("result"));
						} else if (finishedListener != null) {
							finishedListener.cancelled();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (finishedListener != null)
							finishedListener.cancelled();
					}
				}

				@Override
				public void cancelled() {
					if (finishedListener != null)
						finishedListener.cancelled();
				}
			});

			task.execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
