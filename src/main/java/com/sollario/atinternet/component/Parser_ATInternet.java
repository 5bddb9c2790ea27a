/*
 * Builds an ATInternetConfig from a JSON string, used by both the downloader and local config
 * loading. It reads the app ID and the android setup values, and fills the event map and custom
 * dimensions through inherited CoreTrackParser methods.
 */
package com.sollario.atinternet.component;

import com.sollario.atinternet.object.ATInternetConfig;
import com.sollario.tracking.component.CoreTrackParser;
import com.sollario.tracking.object.CoreTrackConfig;
import com.sollario.tracking.object.CoreTrackEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_ATInternet extends CoreTrackParser {

    /**
     * Parses the JSON config into an ATInternetConfig
     * @param jsonResult
     * @return the parsed config, or null if it could not be parsed
     */
    @Override
    public ATInternetConfig parseConfig(String jsonResult) {
        try {
            // Malformed input throws here and ends in the catch block, so the method returns null,
            // which both callers treat as a failed load.
            JSONObject jsonObj = new JSONObject(jsonResult);
            ATInternetConfig config = new ATInternetConfig();
            // optString gives a default instead of throwing when the key is absent, so a config
            // with missing values still parses.
            config.mAppID = jsonObj.optString("appID");
            JSONObject setupObj = jsonObj.optJSONObject("setup");
            if (setupObj != null) {
                parseSetup(config,setupObj);
            }
            // If "events" is absent, the field keeps its ATInternetConfig default, and trackState
            // then sends views without custom titles or sections.
            JSONArray eventArray = jsonObj.optJSONArray("events");
            if (eventArray != null) {
                HashMap<String,CoreTrackEvent> eventMap = parseEvents(eventArray);
                if (eventMap != null) {
                    config.mEventList = eventMap;
                }
            }
            HashMap<String,String> mCustomDimensions = parseCustomDimensions(jsonObj.optJSONArray("customDimensions"));
            if (mCustomDimensions != null) {
                config.mCustomDimensions = mCustomDimensions;
            }
            return config;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the android part of the setup object into the config
     * @param config
     * @param setupObject the JSONObject of the setup portion of the config
     */
    @Override
    protected void parseSetup(CoreTrackConfig config, JSONObject setupObject) {
        try {
            if (config instanceof ATInternetConfig) {
                // Only the "android" sub-object is read. Its siteID goes through Integer.parseInt
                // later in loadConfigComplete, so a non-numeric value fails there rather than
                // here.
                JSONObject androidObj = setupObject.optJSONObject("android");
                if (androidObj != null) {
                    ATInternetConfig atInternetConfig = (ATInternetConfig) config;
                    atInternetConfig.mSiteID = androidObj.optString("siteID");
                    atInternetConfig.mHitLog = androidObj.optString("hitLog");
                    atInternetConfig.mSecureHitLog = androidObj.optString("secureHitLog");
                    atInternetConfig.mColDomain = androidObj.optString("collectionDomain");
                }
            }
        } catch (Exception ex) {
            // Setup errors are swallowed, so parseConfig still returns a config whose setup fields
            // may be partly filled.
            ex.printStackTrace();
        }
    }
}
