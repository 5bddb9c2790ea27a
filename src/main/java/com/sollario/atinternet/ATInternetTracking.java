package com.sollario.atinternet;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.Tracker;
import com.sollario.atinternet.component.ATInternetListeners;
import com.sollario.atinternet.component.Downloader_ATInternet;
import com.sollario.atinternet.component.Parser_ATInternet;
import com.sollario.atinternet.object.ATInternetConfig;
import com.sollario.feeds.Downloader_Feed;
import com.sollario.feeds.component.Listeners;
import com.sollario.tracking.component.TrackingSystem;
import com.sollario.tracking.object.CoreTrackConfig;
import com.sollario.tracking.object.CoreTrackEvent;
import com.sollario.utilities.Consts;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking system that sends screen views to AT Internet based on a downloaded or local config.
 */
public class ATInternetTracking extends TrackingSystem {
    //***********************************************************
    //     Variables
    //***********************************************************
    public Tracker mTracker;
    /**
     * Replaced by either a downloaded or a local config; loadConfigComplete only sets up the
     * tracker when it is an ATInternetConfig.
     */
    protected CoreTrackConfig mConfig;
    protected String mFeedUrl;

    //***********************************************************
    //     Constructors
    //***********************************************************

    /**
     * Base constructor for tracking system, it HAS to call super
     * @param application
     */
    public ATInternetTracking(Application application) {
        super(application);
    }
    //***********************************************************
    //     Methods
    //***********************************************************

    /**
     * Called to load the config of app via URL
     * @param downloadUrl
     */
    @Override
    public void loadConfig(String downloadUrl) {
        try {
            this.mFeedUrl = downloadUrl;
            // The URL is stored before the download starts because getDownloader copies it into
            // the downloader, and only when it is not empty.
            downloadTrackingConfig(mApplication);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This creates the instance of a Downloader_Feed class that will then download the config
     * @return
     */
    @Override
    public Downloader_Feed getDownloader() {
        Downloader_Feed downloaderFeed = null;
        try {
            downloaderFeed = new Downloader_ATInternet();
            // A null or empty URL leaves the downloader's own mFeedUrl as it was.
            if (!TextUtils.isEmpty(mFeedUrl)) {
                ((Downloader_ATInternet)downloaderFeed).mFeedUrl = mFeedUrl;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return downloaderFeed;
    }

    /**
     * Listener that receives the downloaded config
     * @return
     */
    @Override
    public Listeners.Listener_FeedDownloads getDownloadListener() {
        return new ATInternetListeners.Listener_ATInternetTracking() {

            /**
             * What to do when the Downloader_Feed has successfully downloaded the config
             * @param config The downloaded config in an object
             */
            @Override
            public void downloadComplete(CoreTrackConfig config) {
                try {
                    // mConfig must be set before loadConfigComplete, which reads it to set up the
                    // tracker.
                    mConfig = config;
                    loadConfigComplete();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void downloadFailed() {
                loadConfigFailed();
            }
        };
    }

    /**
     * Called to load the internal config of app via a JSON String
     * @param localJson
     */
    @Override
    protected void loadLocalConfig(String localJson) {
        try {
            Parser_ATInternet parser = new Parser_ATInternet();
            ATInternetConfig config = parser.parseConfig(localJson);
            // parseConfig returns null for JSON it cannot read, so null is reported as a failed
            // load rather than a ready one.
            if (config != null) {
                mConfig = config;
                loadConfigComplete();
            } else {
                loadConfigFailed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This will be called after the config has been loaded, sets up the tracker and notifies the listener
     */
    @Override
    protected void loadConfigComplete() {
        try {
            if (mConfig != null) {
                // A config of any other type skips tracker setup, but the listener is still told
                // it is ready.
                if (mConfig instanceof  ATInternetConfig) {
                    ATInternetConfig config = (ATInternetConfig) mConfig;
                    mTracker = ATInternet.getInstance().getDefaultTracker();
                    // The site ID is a string in the config; a missing one parses as "" and throws
                    // NumberFormatException, so ready() is never called.
                    mTracker.setSiteId(Integer.parseInt(config.mSiteID), null, true);
                    mTracker.setLog(config.mHitLog,null,true);
                    mTracker.setSecuredLog(config.mSecureHitLog,null,true);
                    mTracker.setDomain(config.mColDomain,null,true);
                    // Secure mode is forced only outside debug builds.
                    if (!Consts.isDebug) {
                        mTracker.setSecureModeEnabled(true,null);
                    }
                    mTracker.setConfig("storage", "required", null);
                }
            }
            // Only NumberFormatException is caught here, so other failures during setup reach the
            // caller.
            if (mTrackingListener != null) {
                mTrackingListener.ready();
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            loadConfigFailed();
        }
    }

    /**
     * Events are not tracked by this system
     * @param activity
     * @param eventName
     * @param labelMap
     */
    @Override
    public void trackEvent(Activity activity, String eventName, HashMap<String,String> labelMap) {

    }

    /**
     * Sends a screen view for the given state, filling the config's label and category placeholders from the label map
     * @param activity
     * @param stateName
     * @param labelMap
     */
    @Override
    public void trackState(Activity activity, String stateName, HashMap<String,String> labelMap) {
        try {
            if (mTracker != null) {
                //build required hashmap for custom objects and insert into track method
                HashMap<String,Object> customMap = null;
                // customMap stays null when the config has no events, or when the state has no
                // enabled event.
                if ((mConfig != null) && (mConfig.mEventList != null) && (mConfig.mEventList.size() > 0)) {
                    // Lookup is by exact state name, so stateName must match the event key in the
                    // config JSON, case included.
                    CoreTrackEvent stateEvent = mConfig.mEventList.get(stateName);
                    if ((stateEvent != null) && (stateEvent.mEnabled)) {
                        customMap = new HashMap<String,Object>();
                        String label = stateEvent.mLabel;
                        String category = stateEvent.mCategory;
                        // A null labelMap throws here, and the catch below then skips sending the
                        // view. Entries are visited in HashMap order, which is unspecified.
                        for (Map.Entry<String,String> entry : labelMap.entrySet()) {
                            // A key is replaced only while the text still holds a '%'. For
                            // example, "Article: %HEADLINE%" with {"%HEADLINE%": "Budget"} becomes
                            // title "Article: Budget". If no key matches, no "title" is added.
                            if (label.contains(entry.getKey()) && label.contains("%")) {
                                label = label.replace(entry.getKey(),entry.getValue());
                                customMap.put("title",label);
                            }
                            // The same replacement is applied to the category, which goes out as
                            // "section".
                            if (category.contains(entry.getKey()) && category.contains("%")) {
                                category = category.replace(entry.getKey(),entry.getValue());
                                customMap.put("section",category);
                            }
                        }
                    }
                }
                Screen screen = mTracker.Screens().add(stateName);
                screen.CustomObjects().add(customMap);
                screen.sendView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when the connection changes, dispatches any stored offline hits
     * @param isAvailable
     */
    @Override
    public void onConnectionChanged(boolean isAvailable) {
        try {
            // Stored hits are dispatched on any connection change, whatever isAvailable is, and
            // only when some exist.
            if ((mTracker != null) && (mTracker.Offline().count() > 0)) {
                mTracker.Offline().dispatch();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //***********************************************************
    //     Tests Methods
    //***********************************************************

    /**
     * Use this to quickly check what is being put into the custom tracking object variable to check it before sending it off to the tracking system
     * @param stateName
     * @param parameters
     */
    protected void testTrack(String stateName, HashMap<String,Object> parameters) {
        try {
            Log.w("TrackingSystem", "********" + this.getClass().getName() + "********");
            Log.e("TrackingSystem","stateName: " + stateName);
            // A null parameters map throws and is only printed.
            for (Map.Entry<String,Object> entry : parameters.entrySet()) {
                Log.e("TrackingSystem",entry.getKey() + ": " + entry.getValue());
            }
            Log.w("TrackingSystem", "****************");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
