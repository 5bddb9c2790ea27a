/*
 * Plain holder for two string-to-string maps: variables and extra variables.
 */
package com.sollario.tealium.object;

import java.util.HashMap;

public class TealiumState
{
	public HashMap<String, String> mVariables;
	public HashMap<String, String> mExtraVariables;
}
