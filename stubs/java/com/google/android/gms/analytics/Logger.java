/*
 * Stand-in for Google Analytics v4's logger (see GoogleAnalytics): it keeps its log level. Only
 * what this project's code uses.
 */
package com.google.android.gms.analytics;

public class Logger {
    public int mLogLevel;

    public void setLogLevel(int level) {
        mLogLevel = level;
    }
}
