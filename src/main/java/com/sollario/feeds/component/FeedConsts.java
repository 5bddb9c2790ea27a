/*
 * Holds shared string names for feed preferences storage and the feed directory.
 */
package com.sollario.feeds.component;

public class FeedConsts {
	public static final String FILE_PREFS = "feedPrefsFile";
    public static final String FEED_DIR = "feeds";
}
