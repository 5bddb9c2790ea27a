package com.sollario.tracking;

import com.sollario.httputils.AsyncWait;
import com.sollario.tracking.component.TrackingSystem;

import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import contentserver.ContentServer;

/**
 * Runs a tracker as its creator does, against the content server: its ready listener set, then
 * its config loaded; and what it is given and what it logs.
 */
public class TrackingRun {

    /** The config feeds of the content server. */
    public static final String FEEDS = "https://mobile.publisher.example/tracking/";

    /** Loads the tracker's config (from its own URL when config is null) and says whether it reported ready. */
    public static boolean ready(TrackingSystem tracking, String config) {
        ContentServer.start();
        boolean[] ready = {false};
        tracking.mTrackingListener = () -> ready[0] = true;
        if (config == null) {
            tracking.loadConfig();
        } else {
            tracking.loadConfig(config);
        }
        return AsyncWait.until(() -> ready[0]);
    }

    /** The tokens that an article's page view and share give the trackers. */
    public static HashMap<String, String> article() {
        HashMap<String, String> params = new HashMap<>();
        params.put("%APP_SECTION%", "News");
        params.put("%HEADLINE%", "Harbour bridge reopens");
        return params;
    }

    /** The messages logged under the tag, that start with the prefix. */
    public static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }
}
