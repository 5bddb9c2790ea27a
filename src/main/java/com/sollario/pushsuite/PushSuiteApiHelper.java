/*
 * Sends device registration and unregistration requests as JSON to remote push APIs and turns each
 * reply into a call on an Interfaces.FinishedListener. registerPushSuiteDevice sends credentials,
 * token, UDID and a platform number to the token endpoint with PS_HttpPutter. registerDevice and
 * unregisterDevice post the package name, device id and OS with PS_HttpPoster. Each request's own
 * listener parses the reply body and calls finished or cancelled, and passes a transport
 * cancellation straight through. The methods keep no state; each builds its request and starts it
 * with execute().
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

public class PushSuiteApiHelper
{
    /**
     * Base URL for registerDevice and unregisterDevice, which append "/push/register" or
     * "/push/unregister".
     */
    public static final String API_URL      = "https://mobileapi.vendor.example/api";
    public static final String STAGE_API_URL        = "https://stage.mobileapi.vendor.example/api";
    /**
     * Used whole, with no path appended, by registerPushSuiteDevice.
     */
    public static final String PUSHSUITE_API_URL    = "https://stage.pushservice.vendor.example/api/token";

    /**
     * The reply must be a JSON array whose first element holding "Success" or "Error" decides the
     * outcome. Any exception while building the request, such as a null platform, lands in the
     * outer catch, where it is only printed and the listener is never called.
     */
    public static void registerPushSuiteDevice(final Context context, final String token, String platform, String key, String secret, String applicationID, String UDID, final Interfaces.FinishedListener listener)
    {
        try{
            JSONObject jsonElements = new JSONObject();
            jsonElements.put("key",key);
            jsonElements.put("secret",secret);
            jsonElements.put("applicationid",applicationID);
            jsonElements.put("token",token);
            jsonElements.put("udid",UDID);
            // The comparison is case-sensitive: "google" sends 2, while "Google" or any other
            // value sends 3.
            jsonElements.put("platformID",(platform.equals("google"))?2:3);

            PS_HttpPutter poster = new PS_HttpPutter(PUSHSUITE_API_URL, jsonElements, new PS_HttpPutter.HttpPutterListener()
            {
                @Override
                public void finished(String response)
                {
                    try
                    {
                        // A body that is not a JSON array throws here and ends in cancelled.
                        JSONArray arr = new JSONArray(response);
                        String Result = "";
                        boolean successResponse = false;
                        // Elements are scanned in order and the loop stops at the first one with
                        // either key; elements with neither are skipped. An object holding both
                        // keys counts as Success.
                        for(int i=0;i<arr.length();i++)
                        {
                            JSONObject obj = arr.getJSONObject(i);
                            if(obj.has("Success"))
                            {
                                Result = obj.optString("Success", "");
                                successResponse = true;
                                break;
                            }
                            else if(obj.has("Error"))
                            {
                                Result = obj.optString("Error");
                                break;
                            }
                        }
                        Log.d("Push","Response: " + Result + "[" + response + "]");
                        if(successResponse)
                        {
                            // On success the listener gets the raw reply body, not the Success
                            // text.
                            listener.finished(response);
                        }
                        else
                        {
                            // An empty array, or one with no Success or Error key, leaves Result
                            // as "" and cancels. An Error text containing "registered" in any
                            // case, such as "Device already Registered", is reported as finished
                            // instead.
                            if(!Result.toLowerCase().contains("registered"))
                            {
                                listener.cancelled();
                            }
                            else
                            {
                                // Already registered: report the token as the registration result
                                String fakeJson = "{\"id\":\"" + token + "\"}";
                                // For token "abc" the listener receives {"id":"abc"}.
                                listener.finished(fakeJson);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // A parse failure is reported to the listener as a cancellation.
                        listener.cancelled();
                    }
                }

                @Override
                public void cancelled()
                {
                    listener.cancelled();
                }
            });
            // Nothing is sent until execute() is called.
            poster.execute();

        }catch (Exception e){

            // Only the request-building steps are covered here; the listener is not told about
            // these failures.
            e.printStackTrace();
        }

    }

    /**
     * context must be non-null because its package name becomes bundle_id. The reply must be a
     * JSON object with a "result" string. "OK" or "Conflict", in any case, counts as success and
     * passes the raw body to finished. Any other value cancels.
     */
    public static void registerDevice(final Context context, String deviceID, String OS, final Interfaces.FinishedListener listener)
    {
        String packageName = context.getPackageName();
        try
        {
            JSONObject json = new JSONObject();
            json.put("bundle_id",packageName);
            json.put("device_id",deviceID);
            json.put("operating_system",OS);
            Log.d("Push", "" + json.toString());
            PS_HttpPoster poster = new PS_HttpPoster(API_URL + "/push/register", json, new PS_HttpPoster.HttpPosterListener() {
                                @Override
                                public void finished(String response)
                                {
                                    try
                                    {
                                        JSONObject object = new JSONObject(response);
                                        // getString throws when "result" is missing, so such a
                                        // body cancels through the catch below.
                                        String Result = object.getString("result");
                                        Log.d("Push","Response: " + Result);
                                        if(Result.equalsIgnoreCase("OK") || Result.equalsIgnoreCase("Conflict"))
                                        {
                                            listener.finished(response);
                                        }
                                        else
                                        {
                                            listener.cancelled();
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        listener.cancelled();
                                    }
                                }
                                @Override
                                public void cancelled()
                                {
                                    listener.cancelled();
                                }
                            });
            poster.execute();

        } catch (JSONException e)
        {
            // Only JSON building failures reach here; the listener is not called.
            e.printStackTrace();
        }

    }

    /**
     * Unlike registerDevice, this method tolerates a null listener. On success finished receives
     * only the "result" value, such as "OK", not the whole body.
     */
    public static void unregisterDevice(final Context context, String deviceID, String OS, final Interfaces.FinishedListener listener)
    {
        String packageName = context.getPackageName();
        try
        {
            JSONObject json = new JSONObject();
            json.put("bundle_id",packageName);
            json.put("device_id",deviceID);
            json.put("operating_system",OS);
            Log.d("Push", "" + json.toString());
            PS_HttpPoster poster = new PS_HttpPoster(API_URL + "/push/unregister", json, new PS_HttpPoster.HttpPosterListener()
            {
                @Override
                public void finished(String response)
                {
                    try
                    {
                        JSONObject object = new JSONObject(response);
                        // optString yields "" for a missing key, so a body without "result"
                        // cancels rather than throwing.
                        Log.d("Push", "Response: " + object.optString("result"));
                        if (object.optString("result").equalsIgnoreCase("ok"))
                        {
                            if (listener != null)
                                listener.finished(object.getString("result"));
                        } else if (listener != null)
                        {
                            listener.cancelled();
                        }
                    } catch (JSONException e)
                    {
                        // A body that is not a JSON object cancels.
                        e.printStackTrace();
                        if (listener != null)
                            listener.cancelled();
                    }
                }

                @Override
                public void cancelled()
                {
                    // With a null listener a cancellation is silently dropped.
                    if (listener != null)
                        listener.cancelled();
                }
            });
            poster.execute();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
