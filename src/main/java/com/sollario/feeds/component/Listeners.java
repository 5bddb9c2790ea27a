/*
 * Groups feed download callback interfaces; the base one only reports a failed download.
 */
package com.sollario.feeds.component;

public class Listeners {
	public interface Listener_FeedDownloads {
		public void downloadFailed();
	}
	
}
