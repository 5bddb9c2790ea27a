/*
 * Holds states and events, each looked up by a string key.
 */
package com.sollario.tealium.object;

import java.util.HashMap;

public class TealiumProConfig
{
	public HashMap<String, TealiumState> mStates;
	public HashMap<String, TealiumEvent> mEvents;
}
