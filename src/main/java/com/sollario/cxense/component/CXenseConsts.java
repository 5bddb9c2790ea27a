/*
 * Holds the keys that the Cxense tracking code reads from preferences and event data, and the
 * event names it checks against.
 */
package com.sollario.cxense.component;

public class CXenseConsts
{

    public static final String CXENSE_USERID = "cxense_myuserid";
    public static final String CXENSE_EVENTID = "cxense_eventid";
    public static final String CXENSE_LINK = "cxense_link";


    public class ConfigKeys
    {
        public static final String ARTICLE = "Article";
        public static final String ACTIVETIME = "ActiveTime";
    }
}
