/*
 * Stand-in for the Cxense Insight SDK's tracker (see CxenseInsight): it keeps its parameters (the
 * site id as "siteId", custom parameters by name, the external user ids as eitN/eidN, N from 0)
 * and each event it is sent, with those parameters, in events. Only what this project's code uses.
 */
package com.cxense.insight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mParameters = new HashMap<>();
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

    Tracker(String siteId) {
        mParameters.put("siteId", siteId);
    }

    public void setCustomParameter(String name, String value) {
        mParameters.put(name, value);
    }

    public String get(String name) {
        return mParameters.get(name);
    }

    public void setExternalUserIds(Map<String, String> ids) {
        int index = 0;
        for (Map.Entry<String, String> id : ids.entrySet()) {
            mParameters.put("eit" + index, id.getKey());
            mParameters.put("eid" + index, id.getValue());
            index++;
        }
    }

    public void trackActiveTime(String eventId) {
        Map<String, String> event = new HashMap<>(mParameters);
        event.put("activeTime", eventId);
        events.add(event);
    }

    public void trackEvent(String eventId, Map<String, String> params) {
        Map<String, String> event = new HashMap<>(mParameters);
        event.putAll(params);
        event.put("eventId", eventId);
        events.add(event);
    }
}
