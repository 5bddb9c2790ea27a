/*
 * Declares a feed-download listener that adds a callback receiving the parsed CoreTrackConfig.
 */
package com.sollario.netmetrix.component;

import com.sollario.feeds.component.Listeners;
import com.sollario.tracking.object.CoreTrackConfig;

public class NetMetrixListeners {

	public interface Listener_NetMetrixTracking extends Listeners.Listener_FeedDownloads
	{
		public void downloadComplete(CoreTrackConfig pConfig);
	}
}
