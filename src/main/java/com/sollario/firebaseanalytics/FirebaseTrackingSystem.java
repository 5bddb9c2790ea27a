/*
 * Sends app tracking calls to Firebase Analytics, shaped by a JSON config that maps event keys to
 * Firebase events and lists custom dimensions. A config arrives either from a feed download,
 * through the downloader and listener built here, or from a stored string passed to
 * loadLocalConfig; a successful parse is stored in mConfig and the tracking listener is then told
 * it is ready. A failed download or an unparsable stored string also signals ready, with mConfig
 * unchanged. trackEvent and trackState share one path that looks the key up in mConfig, fills
 * placeholders from the caller's params, adds custom dimensions and logs the result.
 */
package com.sollario.firebaseanalytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollario.feeds.Downloader_Feed;
import com.sollario.feeds.component.Listeners;
import com.sollario.firebaseanalytics.component.Downloader_FirebaseAnalytics;
import com.sollario.firebaseanalytics.component.FirebaseAnalyticsListeners;
import com.sollario.firebaseanalytics.component.FirebaseConsts.ConfigKeys;
import com.sollario.firebaseanalytics.component.FirebaseConsts.Labels;
import com.sollario.firebaseanalytics.component.Parser_FirebaseAnalytics;
import com.sollario.firebaseanalytics.object.Config_FirebaseAnalytics;
import com.sollario.firebaseanalytics.object.FirebaseEvent;
import com.sollario.tracking.component.TrackingSystem;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.MiscUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for Firebase Analytics tracking
 */
public class FirebaseTrackingSystem extends TrackingSystem {

    /**
     * Client obtained once in the constructor and used for every logEvent and setCurrentScreen
     * call.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null until a download or a local string parses; tracking calls log nothing while it or
     * its event map is null or empty.
     */
    protected Config_FirebaseAnalytics mConfig;

    /**
     * Constructor
     */
    public FirebaseTrackingSystem(Application application) {
        super(application);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    @Override
    public Downloader_Feed getDownloader(){
        // A new downloader is built on each call; the feed URL is copied over only when this
        // system has a non-empty one.
        Downloader_FirebaseAnalytics downloader = new Downloader_FirebaseAnalytics();

        if(!TextUtils.isEmpty(mFeedUrl)){
            downloader.mFeedUrl = mFeedUrl;
        }

        return downloader;
    }

    @Override
    public Listeners.Listener_FeedDownloads getDownloadListener(){
        // The listener implements the Firebase-specific interface because
        // Downloader_FirebaseAnalytics.parseResult checks for that type before handing over the
        // parsed config.
        return new FirebaseAnalyticsListeners.Listener_FirebaseAnalytics() {
            @Override
            public void downloadComplete(Config_FirebaseAnalytics config) {
                // Replaces any earlier config before readiness is signalled, so tracking after
                // ready sees the new events.
                mConfig = config;
                loadConfigComplete();
            }

            @Override
            public void downloadFailed() {
                // Failure still reports ready, leaving mConfig as it was, which may be null.
                if (mTrackingListener != null) {
                    mTrackingListener.ready();
                }
            }
        };
    }

    @Override
    protected void loadLocalConfig(String config) {
        try{
            // Stored text goes through the same parser as downloads; parseConfig returns null
            // instead of throwing on bad JSON, so unreadable input lands in the else branch.
            Config_FirebaseAnalytics configParsed = new Parser_FirebaseAnalytics().parseConfig(config);
            if (configParsed != null) {
                this.mConfig = configParsed;
                loadConfigComplete();
            }else{
                if (mTrackingListener != null) {
                    mTrackingListener.ready();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void loadConfigComplete() {
        // Only signals readiness; the caller has already stored the config in mConfig.
        if (mTrackingListener != null) {
            mTrackingListener.ready();
        }
    }

    /**
     * Both public entry points share trackWithFirebase, so the config entry's eventType, not which
     * method is called, decides between an event and a screen view.
     */
    @Override
    public void trackEvent(final Activity activity, String eventKey, HashMap<String, String> params) {
        trackWithFirebase(activity, eventKey, params);
    }

    @Override
    public void trackState(final Activity activity, final String label, HashMap<String, String> params) {
        trackWithFirebase(activity, label, params);
    }

    private void trackWithFirebase(final Activity activity, String eventKey, final HashMap<String, String> params) {
        try {
            // A missing config, empty event map, unknown key or disabled entry ends the call
            // without logging.
            if (mConfig != null && mConfig.mEvents != null) {
                if(mConfig.mEvents.size() > 0) {
                    final FirebaseEvent firebaseEvent = mConfig.mEvents.get(eventKey);
                    if (firebaseEvent != null && firebaseEvent.isEnabled) {

                        // For non-PageView entries, the action, category and label from the config
                        // entry go into the map, each only when non-empty.
                        if(firebaseEvent.isEvent){
                            HashMap<String, String> trackingMap = new HashMap<>();

                            if(!TextUtils.isEmpty(firebaseEvent.action)){
                                trackingMap.put(ConfigKeys.ACTION, firebaseEvent.action);
                            }
                            if(!TextUtils.isEmpty(firebaseEvent.category)){
                                trackingMap.put(ConfigKeys.CATEGORY, firebaseEvent.category);
                            }
                            if(!TextUtils.isEmpty(firebaseEvent.label)){
                                trackingMap.put(ConfigKeys.LABEL, firebaseEvent.label);
                            }

                            // If the entry has none of the three values, nothing is logged.
                            if(trackingMap.size() > 0) {
                                if (params != null && params.size() > 0) {
                                    Set trackingSet = trackingMap.entrySet();
                                    Set paramsSet = params.entrySet();
                                    Map.Entry tracking;
                                    Map.Entry paramMap;
                                    // Each param key is swapped literally for its value inside the
                                    // tracking values, and setValue writes the result back into
                                    // trackingMap through the entry. Example: label "Play %SONG%"
                                    // with params {"%SONG%": "Intro"} becomes "Play Intro".
                                    for (Iterator it1 = trackingSet.iterator(); it1.hasNext(); ) {
                                        tracking = (Map.Entry) it1.next();

                                        for (Iterator it2 = paramsSet.iterator(); it2.hasNext(); ) {
                                            paramMap = (Map.Entry) it2.next();

                                            if(((String)tracking.getKey()).equalsIgnoreCase(ConfigKeys.ACTION)
                                                    || ((String)tracking.getKey()).equalsIgnoreCase(ConfigKeys.CATEGORY)
                                                    || ((String)tracking.getKey()).equalsIgnoreCase(ConfigKeys.LABEL)) {
                                                if(((String)tracking.getValue()).contains((String)paramMap.getKey())){
                                                    String replacement = ((String)tracking.getValue()).replace((String)paramMap.getKey(), (String)paramMap.getValue());
                                                    tracking.setValue(replacement);
                                                }
                                            }else{
                                                if(((String) paramMap.getKey()).equals(tracking.getValue())){
                                                    trackingMap.put((String)tracking.getKey(), (String)paramMap.getValue());
                                                }
                                            }

                                        }
                                    }

                                }

                                // Copies the substituted values into the bundle under the literal
                                // keys action, category and label.
                                Bundle bundle = new Bundle();
                                for (Map.Entry<String, String> entry : trackingMap.entrySet()) {
                                    bundle.putString(entry.getKey(), entry.getValue());
                                }

                                // Custom dimensions are added afterwards, so a dimension named
                                // action, category or label overwrites the value set above.
                                handleCustomDimensions(params, bundle);

                                // Logged under configKey, which equals the lookup key because the
                                // parser keys the event map by it.
                                mFirebaseAnalytics.logEvent(firebaseEvent.configKey, bundle);
                            }
                        }else if(!firebaseEvent.isEvent && activity != null){
                            // setCurrentScreen is meant to run on the main thread, so the screen
                            // view is posted there. Errors inside the Runnable need their own
                            // catch because the outer try has already returned.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String label = firebaseEvent.label;
                                        if (params != null && params.size() > 0) {
                                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                                // Applies the same literal replacement as for
                                                // events, but only to the label.
                                                label = label.replace(entry.getKey(), entry.getValue());
                                            }
                                        }

                                        mFirebaseAnalytics.setCurrentScreen(activity, label, null);

                                        Bundle bundle = new Bundle();
                                        handleCustomDimensions(params, bundle);
                                        // Also logs an event under configKey that carries only
                                        // custom dimensions, with no action, category or label.
                                        mFirebaseAnalytics.logEvent(firebaseEvent.configKey, bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method to handle setting custom dimensions for an event in Firebase
     * @param params Params to apply dynamic values to
     */
    protected void handleCustomDimensions(HashMap<String, String> params, Bundle bundle){
        // Builds the resolved dimension map from the config, then passes each value through the
        // inherited applyParams with the caller's params before it is added to the bundle.
        try{
            HashMap<String, String> customDimensions =  new HashMap<>();
            replaceCustomDimensions(customDimensions);

            // Set custom dimensions
            if (customDimensions.size() > 0 && bundle != null) {
                for (Map.Entry<String, String> entry : customDimensions.entrySet()) {
                    String dimensionName = entry.getKey();
                    String dimensionValue = entry.getValue();
                    String dimensionFinalValue = applyParams(dimensionValue, params);

                    // Dimensions whose name is empty, or whose final value is empty or the string
                    // -1, are left out of the bundle.
                    if (!TextUtils.isEmpty(dimensionName) && !TextUtils.isEmpty(dimensionFinalValue) && !dimensionFinalValue.equalsIgnoreCase("-1")) {
                        bundle.putString(dimensionName, dimensionFinalValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to handle replacing known dynamic value keys
     * @param customDimensions Custom dimension HashMap
     */
    protected void replaceCustomDimensions(HashMap<String, String> customDimensions) {
        try{
            // Fills the caller's map in place; the map stays empty when the config has no custom
            // dimensions.
            if (mConfig != null && mConfig.mCustomDimensions != null && mConfig.mCustomDimensions.size() > 0) {
                String appVersion = MiscUtils.getAppVersion(mApplication);
                // App version and device type are looked up once per call, before the loop; the
                // device type is a phone or tablet string resource chosen by DeviceUtils.isPhone.
                String deviceType = DeviceUtils.isPhone(mApplication) ? mApplication.getString(R.string.fb_deviceType_phone) : mApplication.getString(R.string.fb_deviceType_tablet);

                for (Map.Entry<String, String> customDimension : mConfig.mCustomDimensions.entrySet()) {
                    String key = customDimension.getKey();
                    String value = customDimension.getValue();

                    // Entries with empty values are skipped here, so they never reach the bundle.
                    if(!TextUtils.isEmpty(value)){
                        // Check if label contains app version
                        if (value.contains(Labels.LABELS_APP_VERSION)) {
                            // Example: if getAppVersion returns 3.0.5, the value v%APP_VERSION%
                            // becomes v3.0.5; replace swaps every occurrence.
                            value = value.replace(Labels.LABELS_APP_VERSION, appVersion);
                        }

                        // Check if label contains device type
                        if (value.contains(Labels.LABELS_DEVICE_TYPE)) {
                            value = value.replace(Labels.LABELS_DEVICE_TYPE, deviceType);
                        }

                        // Keys are copied unchanged; only the value carries substitutions.
                        customDimensions.put(key, value);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
