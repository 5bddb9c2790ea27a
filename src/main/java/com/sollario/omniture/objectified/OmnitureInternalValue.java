/*
 * Prop name/value pairs grouped under one event trigger.
 */
package com.sollario.omniture.objectified;

import java.util.HashMap;

public class OmnitureInternalValue {
    public String mEventTrigger;
    public HashMap<String, String> mValues;
}
