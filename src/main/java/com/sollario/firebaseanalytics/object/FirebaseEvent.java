/*
 * Plain data holder for one configured Firebase event's text fields and its enabled and event
 * flags.
 */
package com.sollario.firebaseanalytics.object;

public class FirebaseEvent {

    public String configKey, friendlyName, eventType, category, action, label;
    public boolean isEnabled, isEvent;

}
