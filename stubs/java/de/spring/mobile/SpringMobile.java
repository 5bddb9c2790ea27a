/*
 * Stand-in for the Spring mobile measurement SDK's de.spring.mobile.SpringMobile (no registry
 * serves it): while tracking is on, it keeps each measurement that it is committed, in commits.
 * Nothing is sent anywhere. Only what this project's code uses.
 */
package de.spring.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpringMobile {
    public boolean mDebug, mTracking;
    public int mTimeout;
    public final List<Map<String, Object>> commits = Collections.synchronizedList(new ArrayList<>());

    public SpringMobile(String key, String secret, Context context) {
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setTimeout(int seconds) {
        mTimeout = seconds;
    }

    public void setTracking(boolean tracking) {
        mTracking = tracking;
    }

    public void commit(Map<String, Object> measurement) {
        if (mTracking) {
            commits.add(new HashMap<>(measurement));
        }
    }
}
