/*
 * Converts JSON config text into a Config_FirebaseAnalytics that holds an event map keyed by
 * configKey and a custom dimension map. parseConfig reads the top level and hands each event
 * object to parseEvent and the dimension array to parseCustomDimensions. Missing fields fall back
 * to defaults instead of failing, and any thrown exception yields null.
 */
package com.sollario.firebaseanalytics.component;

import android.text.TextUtils;

import com.sollario.firebaseanalytics.component.FirebaseConsts.ConfigKeys;
import com.sollario.firebaseanalytics.component.FirebaseConsts.Parser;
import com.sollario.firebaseanalytics.object.Config_FirebaseAnalytics;
import com.sollario.firebaseanalytics.object.FirebaseEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to handle parsing of Firebase config
 */
public class Parser_FirebaseAnalytics {

    /**
     * Method to parse the config
     * @param config JSON result
     * @return Parsed config
     */
    public Config_FirebaseAnalytics parseConfig(String config){
        try{
            // Input must start with a brace, with no leading whitespace; anything else, including
            // a top-level array, returns null.
            if (!TextUtils.isEmpty(config) && config.startsWith("{")) {
                JSONObject jsonConfig = new JSONObject(config);
                Config_FirebaseAnalytics sollaRioConfig = new Config_FirebaseAnalytics();

                JSONArray customDimensionsJson = jsonConfig.optJSONArray(Parser.CUSTOMDIMENS);
                HashMap<String, String> customDimensions = parseCustomDimensions(customDimensionsJson);
                // A missing array or a failed dimension parse leaves mCustomDimensions at the
                // config's default.
                if(customDimensions != null){
                    sollaRioConfig.mCustomDimensions = customDimensions;
                }
                JSONArray eventArray = jsonConfig.optJSONArray(Parser.EVENTS);
                // Without an events array, mEvents is left at the config's default.
                if (eventArray != null) {
                    int length = eventArray.length();
                    HashMap<String, FirebaseEvent> firebaseEvents = new HashMap<>();

                    for (int itemCounter = 0; itemCounter < length; itemCounter++) {
                        FirebaseEvent firebaseEvent = parseEvent(eventArray.optJSONObject(itemCounter));

                        if (firebaseEvent != null) {
                            // With duplicate configKeys the later entry replaces the earlier one;
                            // events without a configKey are stored under the empty string.
                            firebaseEvents.put(firebaseEvent.configKey, firebaseEvent);
                        }
                    }

                    sollaRioConfig.mEvents = firebaseEvents;

                }

                // A valid object with neither array still returns a config, not null.
                return sollaRioConfig;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Used to parse an event
     * @param eventJson Event json object
     * @return Parsed event object
     */
    protected FirebaseEvent parseEvent(JSONObject eventJson){
        if(eventJson != null){
            try{
                FirebaseEvent firebaseEvent = new FirebaseEvent();
                // optString gives an empty string for absent fields, so later TextUtils checks
                // treat them as unset.
                firebaseEvent.action = eventJson.optString(Parser.ACTION);
                firebaseEvent.category = eventJson.optString(Parser.CATEGORY);
                firebaseEvent.label = eventJson.optString(Parser.LABEL);
                firebaseEvent.configKey = eventJson.optString(Parser.CONFIGKEY);
                firebaseEvent.eventType = eventJson.optString(Parser.EVENTTYPE);
                firebaseEvent.friendlyName = eventJson.optString(Parser.FRIENDLYNAME);
                // optBoolean defaults to false, so an event without enabled is never tracked.
                firebaseEvent.isEnabled = eventJson.optBoolean(Parser.ENABLED);
                // Only an eventType of PageView, in any letter case, marks a screen view; a
                // missing or other type counts as an event.
                firebaseEvent.isEvent = !firebaseEvent.eventType.equalsIgnoreCase(ConfigKeys.PAGEVIEW) ? true : false;

                return firebaseEvent;

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Used to parse custom dimensions
     * @param customDimensions Custom dimensions json object
     * @return Parsed custom dimension object
     */
    protected HashMap<String, String> parseCustomDimensions(JSONArray customDimensions){
        if(customDimensions != null){
            try{
                HashMap<String, String> customDims = new HashMap<>();
                int length = customDimensions.length();
                for (int itemCounter = 0; itemCounter < length; itemCounter++) {
                    JSONObject obj = customDimensions.optJSONObject(itemCounter);

                    if(obj != null){
                        String key;
                        // The key is read twice: the text form is preferred, and the integer form
                        // is used only when the text form is empty and optInt found a number.
                        int id = obj.optInt(Parser.KEY, -1);
                        String customName = obj.optString(Parser.KEY, "");
                        String customValue = obj.optString(Parser.VALUE, "");
                        // Entries with an empty value are dropped. Example:
                        // {"key":"dimension3","value":"%APP_VERSION%"} maps dimension3 to
                        // %APP_VERSION%.
                        if (!TextUtils.isEmpty(customValue)) {
                            // Check if Key is a String
                            if (!TextUtils.isEmpty(customName)) {
                                key = customName;
                                customDims.put(key, customValue);
                            } else if (id != -1) {
                                key = Integer.toString(id) ;
                                customDims.put(key, customValue);
                            }
                        }
                    }
                }

                return customDims;

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // Null input or an exception returns null, which parseConfig treats as having no
        // dimensions.
        return null;
    }

}
