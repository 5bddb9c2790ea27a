/*
 * Variables and extra variables of one state, as string maps.
 */
package com.sollario.omniture.objectified;

import java.util.HashMap;

public class OmnitureState
{
    public HashMap<String, String> mVariables;
    public HashMap<String, String> mExtraVariables;
}
