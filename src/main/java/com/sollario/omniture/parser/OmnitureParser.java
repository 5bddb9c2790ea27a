/*
 * Turns a JSON configuration into an OmnitureConfig using static methods only. parseConfig reads a
 * date format and five optional arrays, and hands each array to a helper that walks it entry by
 * entry and returns a HashMap, or null when no valid entry remains. Entries that are not objects
 * or that lack required strings are skipped silently, and a later entry with the same key replaces
 * an earlier one. Event definitions pass their trigger through convertTrigger, which maps a name,
 * ignoring case, to one fixed spelling. Any exception is printed and makes that method return
 * null.
 */
package com.sollario.omniture.parser;

import android.text.TextUtils;

import com.sollario.omniture.objectified.OmnitureConfig;
import com.sollario.omniture.objectified.OmnitureEventDefinition;
import com.sollario.omniture.objectified.OmnitureInternalValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

    public class OmnitureParser {
        public static OmnitureConfig parseConfig(String json)
        {
            try
            {
                // Malformed or null input throws here. The catch below prints the exception, and
                // the method returns null instead of a partial config.
                JSONObject obj = new JSONObject(json);

                OmnitureConfig config = new OmnitureConfig();
                // The fallback is used only when the key is absent. Otherwise the stored value is
                // kept as text.
                config.dateFormat = obj.optString("dateFormat", "dd/MM/yyyy");

                // Each section is parsed only when its key holds a JSON array. A missing key or a
                // non-array value leaves the field null, and so does a helper that finds no valid
                // entries.
                JSONArray events = obj.optJSONArray("events");
                if(events != null)
                    config.mEvents = parseEvents(events);

                JSONArray eventDefinitions = obj.optJSONArray("eventDefinitions");
                if(eventDefinitions != null)
                    config.mEventDefinitions = parseEventDefinitions(eventDefinitions);

                JSONArray props = obj.optJSONArray("props");
                if(props != null)
                    config.mProps = parseKeyValuePairs(props);

                JSONArray internalValues = obj.optJSONArray("internalValues");
                if(internalValues != null)
                    config.mInternalValues = parseInternalValues(internalValues);

                // Custom types reuse parseKeyValuePairs, so their entries are also read from
                // variableName and propValue.
                JSONArray customTypes = obj.optJSONArray("customTypes");
                if(customTypes != null)
                    config.mCustomTypes = parseKeyValuePairs(customTypes);

                return config;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Maps each eventTrigger to the event ids given as one comma-separated string. For
         * example, {"eventTrigger":"search","eventIds":"e1,e2"} yields search -> [e1, e2]. The
         * result is null for an empty array, when no entry survives, or on an exception, so
         * callers get either a non-empty map or null.
         */
        protected static HashMap<String, ArrayList<String>> parseEvents(JSONArray events)
        {
            try
            {
                int eventSize = events.length();
                if(eventSize > 0)
                {
                    JSONObject event;
                    HashMap<String, ArrayList<String>> mEvents = new HashMap<>();
                    String eventTrigger;
                    String eventIds;
                    ArrayList<String> eventIdList;

                    for(int ii=0; ii<eventSize; ii++)
                    {
                        event = events.optJSONObject(ii);

                        if(event != null)
                        {
                            eventTrigger = event.optString("eventTrigger");

                            // Entries without a trigger are dropped. A repeated trigger replaces
                            // the earlier list instead of merging with it.
                            if(!TextUtils.isEmpty(eventTrigger))
                            {
                                // optString gives "" when "eventIds" is absent, so such an entry
                                // is skipped.
                                eventIds = event.optString("eventIds");

                                if(!TextUtils.isEmpty(eventIds))
                                {
                                    eventIdList = new ArrayList<>();
                                    // String.split keeps spaces and leading blanks but drops
                                    // trailing empty pieces: "e1, e2," gives ["e1", " e2"], and
                                    // ",e1" gives ["", "e1"].
                                    Collections.addAll(eventIdList, eventIds.split(","));
                                    eventIdList.trimToSize();

                                    mEvents.put(eventTrigger, eventIdList);
                                }
                            }
                        }
                    }

                    if(mEvents.size() > 0)
                    {
                        return mEvents;
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Builds one OmnitureEventDefinition for each entry with a non-empty eventVariable, keyed
         * by that variable. A later entry with the same variable replaces the earlier one. The
         * result is null when the array is empty, when no entry qualifies, or when an exception
         * occurs.
         */
        protected static HashMap<String, OmnitureEventDefinition> parseEventDefinitions(JSONArray eventDefinitions)
        {
            try
            {
                int defSize = eventDefinitions.length();
                if(defSize > 0)
                {
                    JSONObject def;
                    OmnitureEventDefinition eventDef;
                    HashMap<String, OmnitureEventDefinition> mEvents = new HashMap<>();
                    String eventVariable;
                    String eventTrigger;
                    String props;
                    boolean shouldSerialize;
                    // Reassigned by the ternary on every pass, so no rule carries over from the
                    // previous entry.
                    String serializeRule = "";

                    for(int ii=0; ii<defSize; ii++)
                    {
                        def = eventDefinitions.optJSONObject(ii);

                        if(def != null)
                        {
                            eventVariable = def.optString("eventVariable");
                            eventTrigger = def.optString("eventTrigger");
                            props = def.optString("props");
                            // optBoolean yields false when the key is missing, and optString
                            // yields "", so an absent field never produces null here.
                            shouldSerialize = def.optBoolean("shouldSerialize");

                            // The rule is read only when serialization is on. Otherwise it is
                            // blanked, so the check below fails.
                            serializeRule = shouldSerialize ? def.optString("serializeRule") : "";

                            if(!TextUtils.isEmpty(eventVariable))
                            {
                                eventDef = new OmnitureEventDefinition();
                                eventDef.id = eventVariable;
                                // An absent trigger arrives as "", which matches no known name, so
                                // the trigger becomes null. The same happens for any unrecognized
                                // name.
                                eventDef.trigger = convertTrigger(eventTrigger);
                                eventDef.props = props;
                                // shouldSerialize is stored only together with a non-empty rule.
                                // An entry with shouldSerialize true but no serializeRule keeps
                                // the defaults false and null.
                                if(!TextUtils.isEmpty(serializeRule))
                                {
                                    eventDef.shouldSerialize = shouldSerialize;
                                    eventDef.serializeRule = serializeRule;
                                }

                                mEvents.put(eventVariable, eventDef);
                            }
                        }
                    }

                    if(mEvents.size() > 0)
                        return mEvents;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Reads objects with variableName and propValue into a map and keeps only pairs where both
         * are non-empty. For example, {"variableName":"v1","propValue":"x"} gives v1 -> x. A
         * duplicate name keeps its last value, and the result is null when nothing qualifies or an
         * exception occurs.
         */
        protected static HashMap<String, String> parseKeyValuePairs(JSONArray data)
        {
            try
            {
                int childSize = data.length();
                if(childSize > 0)
                {
                    JSONObject child;
                    HashMap<String, String> mChildren = new HashMap<>();
                    String key;
                    String value;

                    for(int ii=0; ii<childSize; ii++)
                    {
                        child = data.optJSONObject(ii);

                        if(child != null)
                        {
                            key = child.optString("variableName");
                            value = child.optString("propValue");

                            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                                mChildren.put(key, value);
                        }
                    }

                    if(mChildren.size() > 0)
                        return mChildren;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Groups prop name/value pairs under their eventTrigger. An entry is kept only if it has a
         * non-empty trigger and a props array with at least one object carrying a non-empty
         * propName and propValue. A repeated trigger replaces the earlier group as a whole. The
         * result is null when it would be empty or when an exception occurs.
         */
        protected static HashMap<String, OmnitureInternalValue> parseInternalValues(JSONArray values)
        {
            try
            {
                int valueSize = values.length();
                if(valueSize > 0)
                {
                    JSONObject value;
                    JSONArray props;
                    HashMap<String, String> mProps;
                    OmnitureInternalValue internalValue;
                    HashMap<String, OmnitureInternalValue> mValues = new HashMap<>();
                    String eventTrigger;
                    int propSize;

                    for(int ii=0; ii<valueSize; ii++)
                    {
                        value = values.optJSONObject(ii);

                        if(value != null)
                        {
                            eventTrigger = value.optString("eventTrigger");

                            if(!TextUtils.isEmpty(eventTrigger))
                            {
                                props = value.optJSONArray("props");

                                if(props != null)
                                {
                                    propSize = props.length();
                                    if(propSize > 0)
                                    {
                                        mProps = new HashMap<>();
                                        JSONObject prop;
                                        String propKey;
                                        String propValue;

                                        for(int jj=0; jj<propSize; jj++)
                                        {
                                            prop = props.optJSONObject(jj);
                                            if(prop != null)
                                            {
                                                // Inner entries use propName, unlike the
                                                // variableName key read by parseKeyValuePairs.
                                                propKey = prop.optString("propName");
                                                propValue = prop.optString("propValue");

                                                if(!TextUtils.isEmpty(propKey) && !TextUtils.isEmpty(propValue))
                                                    mProps.put(propKey, propValue);
                                            }
                                        }

                                        // A props array whose pairs were all rejected adds
                                        // nothing, so the trigger is left out of the result
                                        // instead of being mapped to an empty group.
                                        if(mProps.size() > 0)
                                        {
                                            internalValue = new OmnitureInternalValue();
                                            internalValue.mEventTrigger = eventTrigger;
                                            internalValue.mValues = mProps;

                                            mValues.put(eventTrigger, internalValue);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if(mValues.size() > 0)
                        return mValues;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Matches the input, ignoring case, against a fixed list of eighteen trigger names and
         * returns the list's own spelling. For example, "PAGEVIEW" and "pageview" both become
         * "pageView". Every test compares the whole string, so the order of the branches does not
         * change the result. Unknown names fall through to null. A null input throws on the first
         * comparison, which is caught and printed, and also ends in null.
         */
        protected static String convertTrigger(String trigger)
        {
            try
            {
                if(trigger.equalsIgnoreCase(
                        "applicationLaunch"))
                {
                    return "applicationLaunch";
                }
                else if(trigger.equalsIgnoreCase(
                        "applicationInstall"))
                {
                    return "applicationInstall";
                }
                else if(trigger.equalsIgnoreCase(
                        "applicationUpgrade"))
                {
                    return "applicationUpgrade";
                }
                else if(trigger.equalsIgnoreCase(
                        "archiveOpen"))
                {
                    return "archiveOpen";
                }
                else if(trigger.equalsIgnoreCase(
                        "editionOpen"))
                {
                    return "editionOpen";
                }
                else if(trigger.equalsIgnoreCase(
                        "editionPageView"))
                {
                    return "editionPageView";
                }
                else if(trigger.equalsIgnoreCase(
                        "openedEditionMenu"))
                {
                    return "openedEditionMenu";
                }
                else if(trigger.equalsIgnoreCase(
                        "editionSectionJump"))
                {
                    return "editionSectionJump";
                }
                else if(trigger.equalsIgnoreCase(
                        "editionPopover"))
                {
                    return "editionPopover";
                }
                else if(trigger.equalsIgnoreCase(
                        "emailShare"))
                {
                    return "emailShare";
                }
                else if(trigger.equalsIgnoreCase(
                        "externalLinkOpened"))
                {
                    return "externalLinkOpened";
                }
                else if(trigger.equalsIgnoreCase(
                        "menuOpen"))
                {
                    return "menuOpen";
                }
                else if(trigger.equalsIgnoreCase(
                        "print"))
                {
                    return "print";
                }
                else if(trigger.equalsIgnoreCase(
                        "search"))
                {
                    return "search";
                }
                else if(trigger.equalsIgnoreCase(
                        "settings"))
                {
                    return "settings";
                }
                else if(trigger.equalsIgnoreCase(
                        "socialShare"))
                {
                    return "socialShare";
                }
                else if(trigger.equalsIgnoreCase(
                        "weatherOpened"))
                {
                    return "weatherOpened";
                }
                else if(trigger.equalsIgnoreCase(
                        "pageView"))
                {
                    return "pageView";
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }
    }
