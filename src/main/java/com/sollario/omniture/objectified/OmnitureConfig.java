/*
 * Holds what OmnitureParser.parseConfig reads: a date format plus five maps, each left null when
 * its section is absent or empty.
 */
package com.sollario.omniture.objectified;

import java.util.ArrayList;
import java.util.HashMap;

public class OmnitureConfig {

    public String dateFormat;

    public HashMap<String, OmnitureEventDefinition> mEventDefinitions;
    public HashMap<String, ArrayList<String>> mEvents;
    public HashMap<String, String> mProps;
    public HashMap<String, OmnitureInternalValue> mInternalValues;
    public HashMap<String, String> mCustomTypes;

}
