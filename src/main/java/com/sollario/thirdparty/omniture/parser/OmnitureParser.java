/*
 * Turns a JSON configuration string into an OmnitureConfig. parseConfig builds the root object and
 * copies dateFormat. It then hands each optional top-level array to a static helper: events to
 * parseEvents, eventDefinitions to parseEventDefinitions, props and customTypes to
 * parseKeyValuePairs, and internalValues to parseInternalValues. Each helper walks its array and
 * skips entries that are not objects or that lack required non-empty fields. It keys the remaining
 * entries in a HashMap, where a later duplicate key replaces an earlier one, and returns null
 * instead of an empty map. Every method catches its own exceptions, prints the stack trace and
 * returns null.
 */
package com.sollario.thirdparty.omniture.parser;

import android.text.TextUtils;

import com.sollario.thirdparty.omniture.objectified.OmnitureConfig;
import com.sollario.thirdparty.omniture.objectified.OmnitureEventDefinition;
import com.sollario.thirdparty.omniture.objectified.OmnitureInternalValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OmnitureParser {

    /**
     * Returns null only when the root fails to parse, for example malformed text or a null string,
     * because the helpers swallow their own errors. A present array that yields no valid entries
     * still assigns null to its field, while an absent or non-array key leaves the field
     * untouched.
     */
    public static OmnitureConfig parseConfig(String jsonString){
        try{
            JSONObject mainJSON = new JSONObject(jsonString);

            OmnitureConfig config = new OmnitureConfig();

            // This pattern is used when the root has no dateFormat key.
            config.dateFormat = mainJSON.optString("dateFormat", "dd/MM/yyyy");

            JSONArray eventsJSON = mainJSON.optJSONArray("events");
            if(eventsJSON != null){
                config.mEvents = parseEvents(eventsJSON);
            }

            JSONArray eventDefsJSON = mainJSON.optJSONArray("eventDefinitions");
            if(eventDefsJSON != null){
                config.mEventDefinitions = parseEventDefinitions(eventDefsJSON);
            }

            // props and customTypes share parseKeyValuePairs, so both are read from objects
            // holding variableName and propValue.
            JSONArray propsJSON = mainJSON.optJSONArray("props");
            if(propsJSON != null){
                config.mProps = parseKeyValuePairs(propsJSON);
            }

            JSONArray internalsJSON = mainJSON.optJSONArray("internalValues");
            if(internalsJSON != null){
                config.mInternalValues = parseInternalValues(internalsJSON);
            }

            JSONArray customTypesJSON = mainJSON.optJSONArray("customTypes");
            if(customTypesJSON != null){
                config.mCustomTypes = parseKeyValuePairs(customTypesJSON);
            }

            return config;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Maps each eventTrigger to the list of event IDs split from its comma-separated eventIds
     * string. For example, {eventTrigger:"search", eventIds:"event3,event7"} gives "search" ->
     * [event3, event7]. A later entry with the same trigger replaces the earlier list.
     */
    protected static HashMap<String, ArrayList<String>> parseEvents(JSONArray eventsJSON){
        try{
            int totalEvents = eventsJSON.length();
            if(totalEvents > 0){
                HashMap<String, ArrayList<String>> events = new HashMap<>();
                JSONObject tempObject;
                String triggerName, eventIDsString;
                ArrayList<String> eventIDs;

                for(int i = 0; i < totalEvents; i++){
                    tempObject = eventsJSON.optJSONObject(i);
                    if(tempObject != null){
                        triggerName = tempObject.optString("eventTrigger");
                        if(!TextUtils.isEmpty(triggerName)){
                            // optString gives "" when eventIds is absent, so such an entry is
                            // skipped.
                            eventIDsString = tempObject.optString("eventIds");
                            if(!TextUtils.isEmpty(eventIDsString)){
                                eventIDs = new ArrayList<>();
                                // split does not trim, so "a, b" yields "a" and " b". Trailing
                                // empty pieces are dropped, so "a,b," yields two IDs.
                                Collections.addAll(eventIDs, eventIDsString.split(","));
                                eventIDs.trimToSize();
                                events.put(triggerName, eventIDs);
                            }
                        }
                    }
                }

                // Returns null rather than an empty map when every entry was skipped, and
                // parseConfig stores that null as it is.
                if(events.size() > 0){
                    return events;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one OmnitureEventDefinition per entry with a non-empty eventVariable, which serves as
     * both its map key and its id. eventTrigger is normalized by convertTrigger, which yields null
     * for names it does not know, and props is kept as the raw string.
     */
    protected static HashMap<String, OmnitureEventDefinition> parseEventDefinitions(JSONArray eventDefinitionsJSON){
        try{
            int totalEventDefs = eventDefinitionsJSON.length();
            if(totalEventDefs > 0){
                HashMap<String, OmnitureEventDefinition> eventDefinitions = new HashMap<>();
                JSONObject tempObject;
                OmnitureEventDefinition tempEventDef;
                String eventVariable, eventTrigger, props, serializeRule = "";
                boolean shouldSerialize;

                for(int i = 0; i < totalEventDefs; i++){
                    tempObject = eventDefinitionsJSON.optJSONObject(i);
                    if(tempObject != null){
                        eventVariable = tempObject.optString("eventVariable");
                        eventTrigger = tempObject.optString("eventTrigger");
                        props = tempObject.optString("props");
                        shouldSerialize = tempObject.optBoolean("shouldSerialize");
                        // The rule is read only when shouldSerialize is true, and optBoolean
                        // defaults to false, so a rule next to a false or missing flag is ignored.
                        serializeRule = shouldSerialize ? tempObject.optString("serializeRule") : "";
                        if(!TextUtils.isEmpty(eventVariable)){
                            tempEventDef = new OmnitureEventDefinition();
                            tempEventDef.id = eventVariable;
                            tempEventDef.trigger = convertTrigger(eventTrigger);
                            tempEventDef.props = props;
                            // Both serialization fields are set together, and only when a rule
                            // exists. With shouldSerialize true but no rule, the definition keeps
                            // the values it was constructed with.
                            if(!TextUtils.isEmpty(serializeRule)){
                                tempEventDef.shouldSerialize = shouldSerialize;
                                tempEventDef.serializeRule = serializeRule;
                            }
                            eventDefinitions.put(eventVariable, tempEventDef);
                        }
                    }
                }

                if(eventDefinitions.size() > 0){
                    return eventDefinitions;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Collects variableName -> propValue pairs and keeps an entry only when both are non-empty.
     * For example, {variableName:"prop5", propValue:"home"} gives prop5 -> home, while
     * {variableName:"prop5"} is skipped.
     */
    protected static HashMap<String, String> parseKeyValuePairs(JSONArray pairsJSON){
        try{
            int totalPairs = pairsJSON.length();
            if(totalPairs > 0){
                HashMap<String, String> properties = new HashMap<>();
                JSONObject tempProp;
                String propertyName, propertyValue;

                for(int i = 0; i < totalPairs; i++){
                    tempProp = pairsJSON.optJSONObject(i);
                    if(tempProp != null){
                        propertyName = tempProp.optString("variableName");
                        propertyValue = tempProp.optString("propValue");
                        if(!TextUtils.isEmpty(propertyName) && !TextUtils.isEmpty(propertyValue)){
                            properties.put(propertyName, propertyValue);
                        }
                    }
                }

                if(properties.size() > 0){
                    return properties;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one OmnitureInternalValue per non-empty eventTrigger from its nested props array.
     * Unlike parseKeyValuePairs, the nested objects use propName, not variableName. The trigger is
     * stored as written, without passing through convertTrigger.
     */
    protected static HashMap<String, OmnitureInternalValue> parseInternalValues(JSONArray internalValuesJSON){
        try{
            int totalInternals = internalValuesJSON.length();
            if(totalInternals > 0){
                HashMap<String, OmnitureInternalValue> internalValues = new HashMap<>();
                JSONObject tempValue;
                String eventType;

                for(int i = 0; i < totalInternals; i++){
                    tempValue = internalValuesJSON.optJSONObject(i);
                    if(tempValue != null){
                        eventType = tempValue.optString("eventTrigger");
                        if(!TextUtils.isEmpty(eventType)){
                            // A missing or non-array props leaves this trigger out of the result.
                            JSONArray propsJSON = tempValue.optJSONArray("props");
                            if(propsJSON != null){
                                int totalProps = propsJSON.length();
                                if(totalProps > 0){
                                    HashMap<String, String> properties = new HashMap<>();
                                    JSONObject tempProp;
                                    String propertyName, propertyValue;

                                    for(int x = 0; x < totalProps; x++){
                                        tempProp = propsJSON.optJSONObject(x);
                                        if(tempProp != null){
                                            propertyName = tempProp.optString("propName");
                                            propertyValue = tempProp.optString("propValue");
                                            if(!TextUtils.isEmpty(propertyName) && !TextUtils.isEmpty(propertyValue)){
                                                properties.put(propertyName, propertyValue);
                                            }
                                        }
                                    }

                                    // A trigger whose props produce no usable pair is dropped
                                    // entirely, and a repeated trigger replaces the earlier value.
                                    if(properties.size() > 0){
                                        OmnitureInternalValue internalValue = new OmnitureInternalValue();
                                        internalValue.mEventTrigger = eventType;
                                        internalValue.mValues = properties;
                                        internalValues.put(eventType, internalValue);
                                    }
                                }
                            }
                        }
                    }
                }

                if(internalValues.size() > 0){
                    return internalValues;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the name case-insensitively against a fixed set of trigger names and returns the
     * canonical spelling, so "PAGEVIEW" or "pageview" becomes "pageView". Any other name falls
     * through to null, including the empty string that optString gives for a missing eventTrigger.
     * A null argument throws inside the try and also returns null.
     */
    protected static String convertTrigger(String triggerName){
        try{
            // The order of these checks does not affect the result, because the names differ even
            // when case is ignored.
            if(triggerName.equalsIgnoreCase("applicationLaunch")){
                return "applicationLaunch";
            }
            else if(triggerName.equalsIgnoreCase("applicationInstall")){
                return "applicationInstall";
            }
            else if(triggerName.equalsIgnoreCase("applicationUpgrade")){
                return "applicationUpgrade";
            }
            else if(triggerName.equalsIgnoreCase("archiveOpen")){
                return "archiveOpen";
            }
            else if(triggerName.equalsIgnoreCase("editionOpen")){
                return "editionOpen";
            }
            else if(triggerName.equalsIgnoreCase("editionPageView")){
                return "editionPageView";
            }
            else if(triggerName.equalsIgnoreCase("openedEditionMenu")){
                return "openedEditionMenu";
            }
            else if(triggerName.equalsIgnoreCase("editionSectionJump")){
                return "editionSectionJump";
            }
            else if(triggerName.equalsIgnoreCase("editionPopover")){
                return "editionPopover";
            }
            else if(triggerName.equalsIgnoreCase("emailShare")){
                return "emailShare";
            }
            else if(triggerName.equalsIgnoreCase("externalLinkOpened")){
                return "externalLinkOpened";
            }
            else if(triggerName.equalsIgnoreCase("menuOpen")){
                return "menuOpen";
            }
            else if(triggerName.equalsIgnoreCase("print")){
                return "print";
            }
            else if(triggerName.equalsIgnoreCase("search")){
                return "search";
            }
            else if(triggerName.equalsIgnoreCase("settings")){
                return "settings";
            }
            else if(triggerName.equalsIgnoreCase("socialShare")){
                return "socialShare";
            }
            else if(triggerName.equalsIgnoreCase("weatherOpened")){
                return "weatherOpened";
            }
            else if(triggerName.equalsIgnoreCase("pageView")){
                return "pageView";
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
}
