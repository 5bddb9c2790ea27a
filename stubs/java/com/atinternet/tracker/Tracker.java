/*
 * Stand-in for the AT Internet SDK's tracker (see ATInternet). A screen view is a hit, a GET of
 * http(s)://<log or secured log>.<domain>/hit.xiti with the site id (s), the screen name (p) and
 * the custom objects as JSON (stc), sent in the background. A sent hit is kept in sent. A hit that
 * cannot be sent (no connection, or the collection server refuses it) is kept offline when the
 * "storage" setting is "required", until Offline().dispatch() sends it. The callbacks of the
 * setters are not called. Only what this project's code uses.
 */
package com.atinternet.tracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tracker {
    private int mSiteId;
    private String mLog, mSecuredLog, mDomain;
    private boolean mSecure;
    private final Map<String, String> mConfig = new HashMap<>();
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    final List<String> mOffline = Collections.synchronizedList(new ArrayList<>());
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    Tracker() {
    }

    public void setSiteId(int siteId, Object callback, boolean sync) {
        mSiteId = siteId;
    }

    public void setLog(String log, Object callback, boolean sync) {
        mLog = log;
    }

    public void setSecuredLog(String securedLog, Object callback, boolean sync) {
        mSecuredLog = securedLog;
    }

    public void setDomain(String domain, Object callback, boolean sync) {
        mDomain = domain;
    }

    public void setSecureModeEnabled(boolean secure, Object callback) {
        mSecure = secure;
    }

    public void setConfig(String key, String value, Object callback) {
        mConfig.put(key, value);
    }

    public Screens Screens() {
        return new Screens(this);
    }

    public Offline Offline() {
        return new Offline(this);
    }

    String hitUrl() {
        return (mSecure ? "https://" + mSecuredLog : "http://" + mLog) + "." + mDomain + "/hit.xiti?s=" + mSiteId;
    }

    void send(String hit) {
        mSender.execute(() -> {
            if (deliver(hit)) {
                sent.add(hit);
            } else if ("required".equals(mConfig.get("storage"))) {
                mOffline.add(hit);
            }
        });
    }

    void dispatch() {
        mSender.execute(() -> {
            for (String hit : new ArrayList<>(mOffline)) {
                if (deliver(hit)) {
                    mOffline.remove(hit);
                    sent.add(hit);
                }
            }
        });
    }

    private static boolean deliver(String hit) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(hit).openConnection();
            try {
                return connection.getResponseCode() / 100 == 2;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
