/*
 * Turns the config JSON into a TealiumProConfig: the top-level "events" object becomes a map of
 * TealiumEvent and "trackStates" a map of TealiumState, each keyed by its JSON member name. For
 * each entry, the "variables" and "extra-variables" objects become flat string maps. A member
 * whose value is not an object is skipped, and a section that is missing, fails to parse or yields
 * no entries leaves the matching config field as TealiumProConfig sets it. Malformed top-level
 * JSON makes parseConfig return null, which the downloader reports as a failed download.
 */
package com.sollario.tealium.component;

import com.sollario.tealium.object.TealiumEvent;
import com.sollario.tealium.object.TealiumProConfig;
import com.sollario.tealium.object.TealiumState;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Parser_Tealium {

    public Parser_Tealium(){}

    public TealiumProConfig parseConfig(String data) {
        TealiumProConfig config = null;
        try{
            JSONObject configObj = new JSONObject(data);
            if(configObj != null){
                config = new TealiumProConfig();

                // events
                JSONObject eventsObj = configObj.optJSONObject("events");
                if(eventsObj != null){
                    HashMap<String, TealiumEvent> events = parseEvents(eventsObj);
                    // Empty maps are not assigned; TealiumPro treats an empty or missing event map
                    // alike and skips all tracking.
                    if(events != null && events.size() > 0){
                        config.mEvents = events;
                    }
                }

                // states
                JSONObject statesObj = configObj.optJSONObject("trackStates");
                if(statesObj != null){
                    HashMap<String, TealiumState> states = parseStates(statesObj);
                    if(states != null && states.size() > 0){
                        config.mStates = states;
                    }
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return config;
    }

    /**
     * An exception anywhere inside returns null rather than a partial map, so parseConfig drops
     * the whole events section.
     */
    protected HashMap<String, TealiumEvent> parseEvents(JSONObject eventsObj){
        HashMap<String, TealiumEvent> events = null;
        try{
            events = new HashMap<String, TealiumEvent>();
            String key;
            Iterator<String> keys = eventsObj.keys();
            while( keys.hasNext() ){
                key = keys.next();
                JSONObject event = eventsObj.optJSONObject(key);
                if (event != null) {
                    TealiumEvent parsedEvent = new TealiumEvent();
                    // optString gives an empty string when "eventName" is absent.
                    parsedEvent.mName = event.optString("eventName");

                    JSONObject variables = event.optJSONObject("variables");
                    if(variables != null){
                        HashMap<String,String> allVars =   parseVariables(variables);
                        if(allVars != null){
                            parsedEvent.mVariables = allVars;
                        }
                    }

                    JSONObject extraVariables = event.optJSONObject("extra-variables");
                    if(extraVariables != null){
                        HashMap<String,String> allVars = parseVariables(extraVariables);
                        if(allVars != null){
                            parsedEvent.mExtraVariables = allVars;
                        }
                    }

                    events.put(key, parsedEvent);
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return events;
    }

    /**
     * Reads the "trackStates" object; each state carries the same two variable maps as an event,
     * but no name.
     */
    protected HashMap<String, TealiumState> parseStates(JSONObject configObj){
        HashMap<String, TealiumState> states = null;
        try{
            states = new HashMap<String, TealiumState>();
            String key;
            Iterator<String> keys = configObj.keys();
            while( keys.hasNext() ){
                key = keys.next();
                JSONObject state = configObj.optJSONObject(key);
                if (state != null) {
                    TealiumState parsedState = new TealiumState();
                    //STATE VARIABLES
                    JSONObject variables = state.optJSONObject("variables");
                    if(variables != null){
                        HashMap<String,String> allVars = parseVariables(variables);
                        if(allVars != null){
                            parsedState.mVariables = allVars;
                        }
                    }

                    //EXTRA VARIABLES
                    JSONObject extraVariables = state.optJSONObject("extra-variables");
                    if(extraVariables != null){
                        HashMap<String,String> allVars = parseVariables(extraVariables);
                        if(allVars != null){
                            parsedState.mExtraVariables = allVars;
                        }
                    }

                    states.put(key, parsedState);
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return states;
    }

    /**
     * optString turns each value into text: numbers and booleans become their string form, and
     * nested objects or arrays their JSON text, so every variable value is a String. An exception
     * returns null, and the caller then leaves that variable field unset.
     */
    protected HashMap<String,String> parseVariables(JSONObject obj){
        HashMap<String,String> variables = null;
        try{
            variables = new HashMap<String,String>();
            String key;
            Iterator<String> keys = obj.keys();
            while( keys.hasNext() ) {
                key = keys.next();
                String value = obj.optString(key);
                variables.put(key, value);
            }
        } catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return variables;
    }
}
