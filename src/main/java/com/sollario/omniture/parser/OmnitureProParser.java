/*
 * Turns a JSON configuration into an OmnitureProConfig. parseConfig takes the "events" and
 * "trackStates" objects. parseEvents and parseStates walk their keys and turn each object-valued
 * key into an event or state, whose variables and extra-variables come from parseVariables.
 * Exceptions are printed and make the failing method return null.
 */
package com.sollario.omniture.parser;

import com.sollario.omniture.objectified.OmnitureEvent;
import com.sollario.omniture.objectified.OmnitureProConfig;
import com.sollario.omniture.objectified.OmnitureState;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class OmnitureProParser
{
    public OmnitureProConfig parseConfig(String json)
    {
        try
        {
            // Invalid JSON throws here and ends in null. Valid JSON that lacks both keys still
            // returns a config with both maps null, which Downloader_Omniture reports as a
            // completed download.
            JSONObject obj = new JSONObject(json);

            OmnitureProConfig config = new OmnitureProConfig();

            JSONObject mEvents = obj.optJSONObject("events");
            if(mEvents != null)
            {
                HashMap<String, OmnitureEvent> events = parseEvents(mEvents);
                // An empty or failed result leaves the field null, so consumers see either null or
                // a non-empty map.
                if(events != null && events.size() > 0)
                    config.mEvents = events;
            }

            JSONObject mStates = obj.optJSONObject("trackStates");
            if(mStates != null)
            {
                HashMap<String, OmnitureState> states = parseStates(mStates);
                if(states != null && states.size() > 0)
                    config.mStates = states;
            }

            return config;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keys each OmnitureEvent by its JSON key, not by eventName, which is "" when absent. Keys
     * whose value is not an object are skipped. Unlike parseConfig, this may return an empty map,
     * and it returns null only after an exception.
     */
    protected HashMap<String, OmnitureEvent> parseEvents(JSONObject eventList)
    {
        try
        {
            HashMap<String, OmnitureEvent> mEvents = new HashMap<>();
            Iterator<String> keys = eventList.keys();
            String event;
            JSONObject mEvent;
            HashMap<String, String> mVariables;
            OmnitureEvent oEvent;

            while(keys.hasNext())
            {
                event = keys.next();
                mEvent = eventList.optJSONObject(event);

                if(mEvent != null)
                {
                    oEvent = new OmnitureEvent();
                    oEvent.mName = mEvent.optString("eventName");

                    JSONObject variables = mEvent.optJSONObject("variables");
                    if(variables != null)
                    {
                        mVariables = parseVariables(variables);
                        if(mVariables != null)
                            oEvent.mVariables = mVariables;
                    }

                    // The same local is reused for the "extra-variables" object. A missing one
                    // leaves mExtraVariables null.
                    variables = mEvent.optJSONObject("extra-variables");
                    if(variables != null)
                    {
                        mVariables = parseVariables(variables);
                        if(mVariables != null)
                            oEvent.mExtraVariables = mVariables;
                    }

                    mEvents.put(event, oEvent);
                }
            }

            return mEvents;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same walk as parseEvents, but it builds plain states with no name. Each state is stored
     * under its key even when both variable maps stay null.
     */
    protected HashMap<String, OmnitureState> parseStates(JSONObject stateList)
    {
        try
        {
            HashMap<String, OmnitureState> mState = new HashMap<>();
            Iterator<String> keys = stateList.keys();
            String state;
            JSONObject mStateObj;
            OmnitureState oState;
            JSONObject variables;
            HashMap<String, String> mVariables;

            while(keys.hasNext())
            {
                state = keys.next();
                mStateObj = stateList.optJSONObject(state);

                if(mStateObj != null)
                {
                    oState = new OmnitureState();

                    variables = mStateObj.optJSONObject("variables");
                    if(variables != null)
                    {
                        mVariables = parseVariables(variables);
                        if(mVariables != null)
                            oState.mVariables = mVariables;
                    }

                    variables = mStateObj.optJSONObject("extra-variables");
                    if(variables != null)
                    {
                        mVariables = parseVariables(variables);
                        if(mVariables != null)
                            oState.mExtraVariables = mVariables;
                    }

                    mState.put(state, oState);
                }
            }

            return mState;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies every key with its value as text through optString and does not filter empty values,
     * so {"a":1,"b":""} gives a -> "1" and b -> "". An empty object gives an empty map rather than
     * null, and callers then set their field to that empty map.
     */
    protected HashMap<String, String> parseVariables(JSONObject variableList)
    {
        try
        {
            HashMap<String, String> mVariables = new HashMap<>();
            Iterator<String> keys = variableList.keys();
            String var;
            String value;

            while(keys.hasNext())
            {
                var = keys.next();
                value =  variableList.optString(var);

                mVariables.put(var, value);
            }

            return mVariables;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
