/*
 * Counts the activities that are started and not yet stopped, using the lifecycle callbacks; the
 * app counts as in the foreground while that count is above zero. Only the start and stop
 * callbacks change anything. The single instance is created lazily under the class lock.
 */
package com.sollario.pushsuite.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether one of the app's activities is on screen, for the push receivers. The app's
 * Application registers the one instance: registerActivityLifecycleCallbacks(Foreground.get()).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground sInstance;

    /**
     * When one activity opens another, the new one starts before the old one stops. The count
     * therefore stays above zero through the switch and never reads as background midway.
     */
    private int mStarted;

    public static synchronized Foreground get() {
        if (sInstance == null) {
            sInstance = new Foreground();
        }
        return sInstance;
    }

    public boolean isForeground() {
        return mStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
