/*
 * Parses the core tracking JSON into a CoreTrackConfig. parseConfig reads appID and passes the
 * setup object to parseSetup. It passes the events array to parseEvents, which calls parseEvent
 * for each element, and the customDimensions array to parseCustomDimensions. Each helper catches
 * its own errors, so one bad section does not discard the others.
 */
package com.sollario.tracking.component;

import android.text.TextUtils;

import com.sollario.tracking.object.CoreTrackConfig;
import com.sollario.tracking.object.CoreTrackEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreTrackParser {
    public CoreTrackParser(){}

    /**
     * Returns null only when the root text is not a JSON object, including null input. Results are
     * assigned only when non-null, so a missing section leaves the matching config field as
     * constructed. parseCustomDimensions is called even without the array because it checks for
     * null itself.
     */
    public CoreTrackConfig parseConfig(String jsonString){
        CoreTrackConfig config = null;
        try{
            JSONObject coreTrackingJSON = new JSONObject(jsonString);
            config = new CoreTrackConfig();
            config.mAppID = coreTrackingJSON.optString(CoreTrackConsts.Parser.APPID);

            JSONObject setupJSON = coreTrackingJSON.optJSONObject(CoreTrackConsts.Parser.SETUP);
            if(setupJSON != null){
                parseSetup(config, setupJSON);
            }

            JSONArray eventsJSON = coreTrackingJSON.optJSONArray(CoreTrackConsts.Parser.EVENTS);
            if(eventsJSON != null){
                HashMap<String, CoreTrackEvent> eventsList = parseEvents(eventsJSON);
                if(eventsList != null){
                    config.mEventList = eventsList;
                }
            }

            JSONArray customDimensJSON = coreTrackingJSON.optJSONArray(CoreTrackConsts.Parser.CUSTOMDIMENS);
            HashMap<String, String> customDimensList = parseCustomDimensions(customDimensJSON);
            if(customDimensList != null){
                config.mCustomDimensions = customDimensList;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            config = null;
        }
        return config;
    }

    /**
     * Missing keys give empty strings, not null, because optString falls back to "".
     */
    protected void parseSetup(CoreTrackConfig config, JSONObject setupJSON){
        try{
            config.mTrackingID = setupJSON.optString(CoreTrackConsts.Parser.TRACKINGID);
            config.mProfileID = setupJSON.optString(CoreTrackConsts.Parser.PROFILEID);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a key -> value map and tries the string form of key first. optString turns a numeric
     * key into text, so {"key":3,"value":"x"} gives "3" -> "x". Entries with an empty value are
     * skipped. Unlike parseEvents, an array whose entries are all skipped still returns an empty
     * map; only a null or empty array returns null.
     */
    protected HashMap<String, String> parseCustomDimensions(JSONArray jsonArray){
        try{
            if(jsonArray != null){
                int arrayLength = jsonArray.length();
                if(arrayLength > 0){
                    HashMap<String, String> dimensions = new HashMap<>();
                    JSONObject tempDimension;
                    String key, value;
                    int intKey;
                    for(int i = 0; i < arrayLength; i++){
                        tempDimension = jsonArray.optJSONObject(i);
                        if(tempDimension != null){
                            intKey = tempDimension.optInt(CoreTrackConsts.Parser.KEY, -1);
                            key = tempDimension.optString(CoreTrackConsts.Parser.KEY, "");
                            value = tempDimension.optString(CoreTrackConsts.Parser.VALUE, "");
                            if(!TextUtils.isEmpty(value)) {
                                if (!TextUtils.isEmpty(key)) {
                                    dimensions.put(key, value);
                                } else if (intKey != -1) {
                                    dimensions.put(Integer.toString(intKey), value);
                                }
                            }
                        }
                    }
                    return dimensions;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Keys events by mConfigKey, so a later event with the same configKey replaces the earlier
     * one, and events without one share the empty key. getJSONObject throws on an element that is
     * not an object, which ends the whole loop and returns null.
     */
    protected HashMap<String, CoreTrackEvent> parseEvents(JSONArray jsonArray){
        try{
            if(jsonArray != null){
                int arrayLength = jsonArray.length();
                if(arrayLength > 0){
                    HashMap<String, CoreTrackEvent> eventsList = new HashMap<>();
                    CoreTrackEvent tempEvent;
                    for(int i = 0; i < arrayLength; i++){
                        tempEvent = parseEvent(jsonArray.getJSONObject(i));
                        if(tempEvent != null){
                            eventsList.put(tempEvent.mConfigKey, tempEvent);
                        }
                    }
                    if(eventsList.size() > 0){
                        return eventsList;
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Missing string fields become "" and a missing enabled becomes false. mIsEvent is false only
     * when eventType equals "PageView" ignoring case, such as "pageview", and true for any other
     * value, including empty.
     */
    protected CoreTrackEvent parseEvent(JSONObject eventJSON){
        if(eventJSON != null){
            try{
                CoreTrackEvent event = new CoreTrackEvent();
                event.mAction = eventJSON.optString(CoreTrackConsts.Parser.ACTION);
                event.mCategory = eventJSON.optString(CoreTrackConsts.Parser.CATEGORY);
                event.mConfigKey = eventJSON.optString(CoreTrackConsts.Parser.CONFIGKEY);
                event.mFriendlyName = eventJSON.optString(CoreTrackConsts.Parser.FRIENDLYNAME);
                event.mLabel = eventJSON.optString(CoreTrackConsts.Parser.LABEL);
                event.mEnabled = eventJSON.optBoolean(CoreTrackConsts.Parser.ENABLED);
                event.mEventType = eventJSON.optString(CoreTrackConsts.Parser.EVENTTYPE);
                event.mIsEvent = !event.mEventType.equalsIgnoreCase(CoreTrackConsts.ConfigKeys.PAGEVIEW);
                return event;
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }
}
