/*
 * Stand-in for the AT Internet SDK's custom objects of a screen (see Screen): the maps added, as
 * one JSON object; a null map adds nothing. Only what this project's code uses.
 */
package com.atinternet.tracker;

import org.json.JSONObject;

import java.util.Map;

public class CustomObjects {
    final JSONObject mObjects = new JSONObject();

    public void add(Map<String, Object> object) {
        if (object != null) {
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                try {
                    mObjects.put(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
