/*
 * String constants for the Firebase tracker: placeholder tokens, bundle keys and JSON field names.
 */
package com.sollario.firebaseanalytics.component;

/**
 * Consts class used for Firebase Analytics Tracking
 */
public class FirebaseConsts {

    /**
     * Tokens that FirebaseTrackingSystem.replaceCustomDimensions replaces inside custom dimension
     * values.
     */
    public class Labels {
        public static final String LABELS_APP_VERSION = "%APP_VERSION%";
        public static final String LABELS_DEVICE_TYPE = "%DEVICE_TYPE%";
    }

    /**
     * Bundle keys for event values; PAGEVIEW is compared against eventType, ignoring case, to mark
     * screen views.
     */
    public class ConfigKeys {
        public final static String ACTION = "action";
        public final static String CATEGORY = "category";
        public final static String LABEL = "label";
        public final static String PAGEVIEW = "PageView";
    }

    /**
     * JSON field names read by Parser_FirebaseAnalytics; KEY is read both as text and as an
     * integer.
     */
    public class Parser {
        public static final String EVENTS = "events";
        public static final String CUSTOMDIMENS = "customDimensions";
        public static final String KEY = "key";
        public static final String VALUE = "value";

        public static final String CONFIGKEY = "configKey";
        public static final String FRIENDLYNAME = "friendlyName";
        public static final String ENABLED = "enabled";
        public static final String EVENTTYPE = "eventType";

        // ConfigKey values
        public static final String ACTION = "action";
        public static final String CATEGORY = "category";
        public static final String LABEL = "label";
    }

    public static final String EVENT_PS ="ps_event";
}
