/*
 * Stand-in for the comScore analytics SDK (no registry serves it): only the members that the
 * code calls.
 */
package com.comscore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * comScore's global configuration: the publishers it reports to, and whether it has started.
 */
public class Analytics {
    private static final Configuration CONFIGURATION = new Configuration();
    public static boolean started;

    public static class Configuration {
        public final List<PublisherConfiguration> clients = new ArrayList<>();

        public void addClient(PublisherConfiguration client) {
            clients.add(client);
        }
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    public static void start(Context context) {
        started = true;
    }
}
