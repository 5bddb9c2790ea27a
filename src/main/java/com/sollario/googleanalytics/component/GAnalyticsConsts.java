package com.sollario.googleanalytics.component;

/**
 * Google Analytics Constants
 */
public class GAnalyticsConsts {

    //set this to true to only output logs and never actually track anything.
    public static boolean GANALYTICS_DEVMODE = false;

}
