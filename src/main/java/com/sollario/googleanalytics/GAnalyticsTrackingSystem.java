/*
 * Sends Google Analytics hits for the app's named events and page states, driven by a
 * configuration that is either parsed from a local string or downloaded through a feed downloader.
 * Both loading paths store the result in mConfig and then call loadConfigComplete, which creates
 * the tracker for the configured tracking ID and tells the tracking listener it is ready.
 * trackEvent and trackState both go through track, which looks the key up in the config's event
 * list and sends either an event hit or a screen view. Placeholders in the config text and in
 * custom dimensions are replaced from the caller's parameters, the app version and the device
 * type. Trackers are cached per tracking ID.
 */
package com.sollario.googleanalytics;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollario.feeds.Downloader_Feed;
import com.sollario.feeds.component.Listeners;
import com.sollario.googleanalytics.component.GAnalyticsConsts;
import com.sollario.tracking.component.CoreTrackParser;
import com.sollario.tracking.component.Downloader_CoreTrack;
import com.sollario.tracking.component.TrackingSystem;
import com.sollario.tracking.object.CoreTrackConfig;
import com.sollario.tracking.object.CoreTrackEvent;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.MiscUtils;

import java.util.HashMap;
import java.util.Map;

public class GAnalyticsTrackingSystem extends TrackingSystem {

    /**
     * Trackers cached by tracking ID; only getDefaultTrack fills this map, so each ID gets one
     * tracker and one session-start hit for the life of this object.
     */
    public HashMap<String, Tracker> mTrackers = new HashMap<>();
    /**
     * Active configuration, replaced by local parsing or by a finished download; track and
     * replaceCustomDimensions do nothing while it is null.
     */
    protected CoreTrackConfig mConfig;

    /**
     * Constructor
     *
     * @param application application reference
     */
    public GAnalyticsTrackingSystem(Application application) {
        super(application);
    }

    /**
     * Load local configuration
     * @param data config data
     */
    @Override
    protected void loadLocalConfig(String data) {
        // A null parse result reports failure, but an exception thrown here is only printed, so
        // neither completion nor failure is signalled.
        try {
            mConfig = new CoreTrackParser().parseConfig(data);
            if (mConfig != null) {
                loadConfigComplete();
            } else {
                loadConfigFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get Downloader_Feed
     * @return Downloader_Feed
     */
    @Override
    public Downloader_Feed getDownloader() {
        // A new downloader is built on every call; the feed URL is overridden only when one is
        // set, otherwise the downloader keeps its own.
        Downloader_Feed mDownloader = new Downloader_CoreTrack();
        if (!TextUtils.isEmpty(mFeedUrl)) {
            mDownloader.mFeedUrl = mFeedUrl;
        }
        return mDownloader;
    }

    /**
     * Get Feed Downloader Listener
     * @return Listener_FeedDownloads
     */
    @Override
    public Listeners.Listener_FeedDownloads getDownloadListener() {
        // The downloaded config replaces mConfig before loadConfigComplete runs, because that
        // method reads the tracking ID from mConfig.
        return new com.sollario.tracking.component.Listeners.Listener_CoreTracking() {
            @Override
            public void downloadComplete(CoreTrackConfig result) {
                mConfig = result;
                loadConfigComplete();
            }

            @Override
            public void downloadFailed() {
                loadConfigFailed();
            }
        };
    }

    /**
     * Load config complete
     */
    @Override
    protected void loadConfigComplete(){
        try {
            // Creating the tracker here, before ready() is signalled, sends the session-start hit
            // once and lets later track calls find the tracker already cached. An empty tracking
            // ID skips creation; an exception skips the ready notification.
            if (!TextUtils.isEmpty(mConfig.mTrackingID)) {
                //initialize the default tracker
                getDefaultTrack(mConfig.mTrackingID);
            }
            if (Consts.isDebug) {
                Log.i(TAG, "GoogleAnalytics config ready");
            }
            if (mTrackingListener != null) {
                mTrackingListener.ready();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Track page event
     * @param anActivity calling activity
     * @param eventName  name of event
     * @param params     optional parameters
     */
    @Override
    public void trackEvent(Activity anActivity, String eventName, HashMap<String, String> params) {
        // The activity is not used; events and page states share one lookup by key, and the config
        // entry decides whether an event or a screen view is sent, not the method that was called.
        track(eventName, params);
    }

    /**
     * Track page state
     * @param anActivity calling activity
     * @param pageName   name of page
     * @param params     optional parameters
     */
    @Override
    public void trackState(Activity anActivity, String pageName, HashMap<String, String> params) {
        // Same path as trackEvent, keyed by page name.
        track(pageName, params);
    }

    /**
     * Track event/page state
     * @param key    event/state key
     * @param params optional parameters
     */
    protected void track(String key, HashMap<String, String> params) {
        try {
            // A null params map ends the call with no hit, so callers with no parameters must pass
            // an empty map.
            if (mConfig != null && params != null) {
                Tracker mTracker = getDefaultTrack(mConfig.mTrackingID);
                if (mTracker != null) {
                    if (mConfig != null) {
                        if (mConfig.mEventList != null && mConfig.mEventList.size() > 0) {
                            // Keys not in the event list, and disabled entries, send nothing.
                            CoreTrackEvent event = mConfig.mEventList.get(key);
                            if (event != null && event.mEnabled) {
                                // Written into the caller's own map, so the orientation can fill
                                // placeholders below and in custom dimensions, and the caller's
                                // map is changed.
                                params.put("%DEVICE_ORIENTATION%", (mApplication.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
                                if (event.mIsEvent) {
                                    String category = event.mCategory;
                                    String action = event.mAction;
                                    String label = event.mLabel;
                                    if (params.size() > 0) {
                                        // Each parameter key is replaced literally wherever it
                                        // appears, e.g. category "Video %NAME%" with params
                                        // {"%NAME%":"Intro"} becomes "Video Intro".
                                        for (Map.Entry<String, String> param : params.entrySet()) {
                                            if (!TextUtils.isEmpty(category)) {
                                                if (category.contains(param.getKey())) {
                                                    category = category.replace(param.getKey(), param.getValue());
                                                }
                                            }
                                            if (!TextUtils.isEmpty(action)) {
                                                if (action.contains(param.getKey())) {
                                                    action = action.replace(param.getKey(), param.getValue());
                                                }
                                            }
                                            if (!TextUtils.isEmpty(label)) {
                                                if (label.contains(param.getKey())) {
                                                    label = label.replace(param.getKey(), param.getValue());
                                                }
                                            }
                                        }
                                    }
                                    // Category and action are required after replacement, or no
                                    // hit is sent; the label is optional and is left off the
                                    // builder when empty.
                                    if (action != null && !TextUtils.isEmpty(action)) {
                                        if (category != null && !TextUtils.isEmpty(category)) {
                                            HitBuilders.EventBuilder eventBuilder = null;
                                            if (label != null && !TextUtils.isEmpty(label)) {
                                                eventBuilder = new HitBuilders.EventBuilder()
                                                        .setCategory(category)
                                                        .setAction(action)
                                                        .setLabel(label);
                                            } else {
                                                eventBuilder  = new HitBuilders.EventBuilder()
                                                        .setCategory(category)
                                                        .setAction(action);
                                            }
                                            if(GAnalyticsConsts.GANALYTICS_DEVMODE){
                                                Log.w(TAG, "Event Category: ["+category+"] & Action: ["+action+"] & Label: ["+label+"]");
                                            }
                                            // Dimensions must be set on the builder before build()
                                            // creates the hit.
                                            handleCustomDimensions(params, eventBuilder);
                                            // In dev mode the hit is only logged above and never
                                            // sent.
                                            if(!GAnalyticsConsts.GANALYTICS_DEVMODE) {
                                                mTracker.send(eventBuilder.build());
                                            }
                                        }
                                    }
                                } else {
                                    // Page views use the label as the screen name, with the same
                                    // placeholder replacement; category and action are not used.
                                    String screenLabel = event.mLabel;
                                    if (params.size() > 0) {
                                        for (Map.Entry<String, String> param : params.entrySet()) {
                                            screenLabel = screenLabel.replace(param.getKey(), param.getValue());
                                        }
                                    }
                                    // The screen name is set on the tracker rather than the hit,
                                    // so it stays on this tracker's later hits until changed
                                    // again.
                                    mTracker.setScreenName(screenLabel);
                                    if(GAnalyticsConsts.GANALYTICS_DEVMODE){
                                        Log.w(TAG, "Screen ["+screenLabel+"]");
                                    }
                                    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
                                    handleCustomDimensions(params, screenViewBuilder);
                                    if(!GAnalyticsConsts.GANALYTICS_DEVMODE) {
                                        mTracker.send(screenViewBuilder.build());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, and the hit is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Handle custom dimensions, replace place holder values
     * @param params          optional parameters
     * @param trackingBuilder tracking builder
     */
    protected void handleCustomDimensions(HashMap<String, String> params, HitBuilders.HitBuilder trackingBuilder) {
        try {
            // A fresh map is filled on each hit, so app version and device type are resolved anew
            // from the current config.
            HashMap<String, String> customDimensions = new HashMap<>();
            //check for any custom dimensions to send
            replaceCustomDimensions(customDimensions);
            if (customDimensions.size() > 0) {
                for (Map.Entry<String, String> dimension : customDimensions.entrySet()) {
                    String mDimensionKey = dimension.getKey();
                    String mDimensionValue = dimension.getValue();
                    mDimensionValue = applyParams(mDimensionValue, params);
                    // Dimensions whose value ends up empty or equal to "-1" are skipped, e.g.
                    // config {"3":"%APP_VERSION%"} with version 2.1 yields setCustomDimension(3,
                    // "2.1").
                    if (!TextUtils.isEmpty(mDimensionKey) && !TextUtils.isEmpty(mDimensionValue) && !mDimensionValue.equalsIgnoreCase("-1")) {
                        if(GAnalyticsConsts.GANALYTICS_DEVMODE){
                            Log.i(TAG, "Custom dimension [" + mDimensionKey + "][" + mDimensionValue + "]");
                        }
                        // The key is the dimension index and must be numeric; a non-numeric key
                        // throws, and the catch below then skips every dimension not yet added.
                        trackingBuilder.setCustomDimension(Integer.parseInt(mDimensionKey), mDimensionValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replace custom dimension place holder values
     * @param customDimensions custom dimensions
     */
    protected void replaceCustomDimensions(HashMap<String, String> customDimensions){
        try {
            // Fills the caller's map with the config's dimensions after replacing the
            // %APP_VERSION% and %DEVICE_TYPE% placeholders; with no config or no dimensions the
            // map stays empty.
            if (mConfig != null && mConfig.mCustomDimensions != null && mConfig.mCustomDimensions.size() > 0) {
                String applicationVersion = MiscUtils.getAppVersion(mApplication);
                // Resolved once per call from string resources, not once per entry.
                String deviceType             = (DeviceUtils.isPhone(mApplication) ? mApplication.getString(R.string.ga_deviceType_phone) : mApplication.getString(R.string.ga_deviceType_tablet));
                for (Map.Entry<String, String> entry : mConfig.mCustomDimensions.entrySet()) {
                    String mKey = entry.getKey();
                    String mValue = entry.getValue();
                    // Entries with empty values are left out of the result.
                    if (!TextUtils.isEmpty(mValue)) {
                        if (mValue.contains("%APP_VERSION%")) {
                            mValue = mValue.replace("%APP_VERSION%", applicationVersion);
                        }
                        if (mValue.contains("%DEVICE_TYPE%")) {
                            mValue = mValue.replace("%DEVICE_TYPE%", deviceType);
                        }
                        customDimensions.put(mKey, mValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the tracker for a tracking ID, creating it on first use
     *
     * @param trackingID tracking ID
     * @return Tracker
     */
    public synchronized Tracker getDefaultTrack(String trackingID) {
        // Synchronized because mTrackers is a plain HashMap and two threads could otherwise both
        // create a tracker and send two session-start hits for one ID.
        try {
            Tracker tracker = null;
            if (!mTrackers.containsKey(trackingID)) {
                tracker = GoogleAnalytics.getInstance(mApplication).newTracker(trackingID);
                tracker.setScreenName("App Session");
                // Marks a new session once, when the tracker is first created for this ID.
                tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
                if(GAnalyticsConsts.GANALYTICS_DEVMODE){
                    // Dispatch period is in seconds: 1 in dev mode so output shows at once, 20
                    // otherwise to batch hits.
                    GoogleAnalytics.getInstance(mApplication).setLocalDispatchPeriod(1);
                }else{
                    GoogleAnalytics.getInstance(mApplication).setLocalDispatchPeriod(20);
                }
                mTrackers.put(trackingID, tracker);
            } else {
                tracker = mTrackers.get(trackingID);
            }
            return tracker;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned on any failure; track checks for null and sends nothing.
        return null;
    }

}
