/*
 * Parsed events and track states, keyed by their JSON keys.
 */
package com.sollario.omniture.objectified;

import java.util.HashMap;

public class OmnitureProConfig {

    public HashMap<String, OmnitureEvent> mEvents;
    public HashMap<String, OmnitureState> mStates;
}
