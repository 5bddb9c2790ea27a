/*
 * Turns a JSON config string into a GAnalyticsConfig: app ID, tracking and profile IDs from
 * "setup", events keyed by configKey, and custom dimensions keyed by integer index. Each section
 * is optional; a missing or empty section leaves its field unset. Only invalid top-level JSON
 * makes parseConfig return null, while faults inside a section are caught by that section's
 * helper, which returns null.
 */
package com.sollario.googleanalytics.component;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sollario.googleanalytics.object.GAnalyticsConfig;
import com.sollario.googleanalytics.object.GAnalyticsEvents;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Analytics Tracking Parser
 */
public class GAnalyticsTrackingParser {

    /**
     * Parse the Google Analytics Config
     * @param response JSON string response
     * @return GAnalyticsConfig
     */
    public GAnalyticsConfig parseConfig(String response) {
        GAnalyticsConfig config;
        try {
            // Unparseable JSON throws here and makes the whole result null.
            JSONObject jObject = new JSONObject(response);

            config = new GAnalyticsConfig();

            //get App ID
            config.mAppID = jObject.optString("appID");

            //get setup
            JSONObject setup = jObject.optJSONObject("setup");
            // Without a setup object the tracking and profile IDs stay unset.
            if (setup != null) {
                parseSetup(config, setup);
            }

            //get events
            JSONArray events = jObject.optJSONArray("events");
            if (events != null) {
                HashMap<String, GAnalyticsEvents> eventList = parseGAnalyticsEvents(events);
                // A null list, from an empty or faulty events array, leaves mEventList unchanged.
                if (eventList != null) {
                    config.mEventList = eventList;
                }
            }

            //get custom dimensions
            JSONArray customDimensions = jObject.optJSONArray("customDimensions");
            if (customDimensions != null) {
                SparseArray<String> parsedCustomDimensions = parseGAnalyticsCustomDimensions(customDimensions);
                if (parsedCustomDimensions != null) {
                    config.mCustomDimensions = parsedCustomDimensions;
                }
            }

        } catch (Exception e) {
            config = null;
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Parse Tracking Config setup
     *
     * @param config    config to populate
     * @param setup     JSON setup object
     */
    protected void parseSetup(GAnalyticsConfig config, JSONObject setup) {
        try {
            // optString gives an empty string for a missing key, so these are never null after
            // this runs.
            config.mTrackingID = setup.optString("trackingID");
            config.mProfileID = setup.optString("profileID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse Google Analytics Custom Dimensions
     * @param customDimensions custom dimensions
     * @return SparseArray<String>
     */
    protected SparseArray<String> parseGAnalyticsCustomDimensions(JSONArray customDimensions) {
        try {
            int len = customDimensions.length();
            // An empty array returns null rather than an empty SparseArray.
            if(len > 0){
                SparseArray<String> list = new SparseArray<>();
                JSONObject jObject = null;
                for (int i = 0; i < len; i++) {
                    jObject = customDimensions.optJSONObject(i);
                    if(jObject != null){
                        // A missing key defaults to -1 and is skipped, as is an empty value, e.g.
                        // {"key":2,"value":"x"} is stored at index 2 but {"value":"x"} is dropped.
                        int    key   = jObject.optInt("key", -1);
                        String value = jObject.optString("value");
                        if(key != -1 && !TextUtils.isEmpty(value)){
                            list.put(key, value);
                        }
                    }
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parse GAnalytics Events
     *
     * @param events GAnalytics Events JSON Array
     * @return HashMap<String, GAnalyticsEvents>
     */
    protected HashMap<String, GAnalyticsEvents> parseGAnalyticsEvents(JSONArray events) {
        try {
            int len = events.length();
            if(len > 0){
                HashMap<String, GAnalyticsEvents> mEventList = new HashMap<>();
                JSONObject object = null;
                GAnalyticsEvents event;
                for (int i = 0; i < len; i++) {
                    // getJSONObject throws on a non-object entry, which abandons the whole list
                    // and returns null.
                    object = events.getJSONObject(i);
                    if(object != null){
                        event = new GAnalyticsEvents();
                        event.mAction       = object.optString("action");
                        event.mCategory     = object.optString("category");
                        event.mConfigKey    = object.optString("configKey");
                        event.mFriendlyName = object.optString("friendlyName");
                        event.mLabel        = object.optString("label");
                        // A missing "enabled" flag reads as false, so the event is disabled.
                        event.mEnabled      = object.optBoolean("enabled");
                        event.mEventType    = object.optString("eventType");
                        // Only an eventType of "PageView", in any letter case, is a screen view;
                        // any other value, including a missing one, is sent as an event.
                        event.mIsEvent      = (!event.mEventType.equalsIgnoreCase("PageView"));
                        // Events with a duplicate configKey overwrite earlier ones, so the last
                        // entry in the array wins.
                        mEventList.put(event.mConfigKey, event);
                    }
                }
                // An array with no usable entries returns null.
                if(mEventList.size() > 0){
                    return mEventList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
