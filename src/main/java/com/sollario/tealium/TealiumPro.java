/*
 * Feeds tracking calls through a config that is downloaded from a remote URL. loadConfig starts a
 * download when the device is online, and getDownloader and getDownloadListener supply the
 * downloader and its callbacks. A successful result lands in mConfig before the tracking listener
 * is told that tracking is ready. trackEvent and trackState change the caller's variable map in
 * place, adding previous-page values, orientation, connection type and app version, and then
 * record the current page name, type and section for the next call. trackState also fills the
 * variables of the matching configured state with values read from that map, and tracking does
 * nothing until mConfig holds at least one event.
 */
package com.sollario.tealium;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.feeds.component.Listeners;
import com.sollario.tealium.component.Downloader_Tealium;
import com.sollario.tealium.component.TealiumListeners;
import com.sollario.tealium.component.TealiumProConsts;
import com.sollario.tealium.object.TealiumProConfig;
import com.sollario.tealium.object.TealiumState;
import com.sollario.tracking.component.TrackingSystem;
import com.sollario.utilities.Consts;
import com.sollario.utilities.MiscUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TealiumPro extends TrackingSystem {

    /**
     * Set by the download-complete callback; while it is null, or its event map is null or empty,
     * both tracking methods return without touching the caller's map.
     */
    protected TealiumProConfig mConfig;
    protected HashMap<String, Object> mPreviousData;
    /**
     * Holds the last non-null page_name, page_type and page_section values, each under its own
     * key; loadConfig creates it, so tracking before loadConfig finds it null.
     */
    protected HashMap<String, Object> mPreviousPagesData;


    /**
     * Handed to every downloader this class creates, so setFeedUrl can put it into the config URL.
     */
    protected String mAppId;

    /* Tealium modes */
    public static final String TEALIUM_MAIN = "main";

    public TealiumPro(Application application, String accountName, String profileName, String environment, String appId) {
        super(application);
        try {
            // Only appId is kept from the arguments.
            mAppId = appId;
            if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(profileName)) {
                return;
            } else if(TextUtils.isEmpty(environment)){
                return;
            } else{
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadConfig() {
        try{
            //SET DEFAULTS
            mPreviousData = new HashMap<String, Object>();
            mPreviousPagesData =new HashMap<String, Object>();

            // When offline, no download is started here and mConfig keeps whatever it held before.
            if(NetworkUtils.isConnected(mApplication)){
                downloadTrackingConfig(mApplication);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void loadLocalConfig(String dataFile) {
    }

    @Override
    protected void loadConfigComplete() {
        try {
            if (Consts.isDebug){android.util.Log.i(TealiumProConsts.TEALIUM_TAG, "Tealium config ready");}
            // Runs only after mConfig is assigned, so a listener that tracks from inside ready()
            // already sees the new config.
            if(mTrackingListener != null){mTrackingListener.ready();}
        } catch (Exception e) {  e.printStackTrace();  }
    }

    @Override
    public Downloader_Feed getDownloader() {
        Downloader_Tealium downloader = new Downloader_Tealium(mAppId);
        // downloadTrackingConfig needs a URL before the download, where setFeedUrl fills in the app id
        downloader.mFeedUrl = mApplication.getString(R.string.urls_teamliumConfig);
        return downloader;
    }

    @Override
    public Listeners.Listener_FeedDownloads getDownloadListener() {
        return new TealiumListeners.Listener_Tealium() {
            @Override
            public void downloadFailed() {
                try{
                    if(Consts.isDebug){android.util.Log.e(TealiumProConsts.TEALIUM_TAG, "Tealium download failed"); }
                    // A failed download still reports ready, with mConfig unchanged; if no config
                    // was ever loaded, the tracking calls that follow do nothing.
                    if(mTrackingListener != null)
                        mTrackingListener.ready();
                } catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void downloadComplete(TealiumProConfig config) {
                try{
                    // mConfig must be assigned before loadConfigComplete, otherwise code reacting
                    // to ready() would still see the old config.
                    mConfig = config;
                    loadConfigComplete();
                } catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        };
    }

    @Override
    public void trackEvent(Activity context, String eventKey, HashMap<String, String> varMapping) {
        try{
            if(mConfig != null && mConfig.mEvents != null && mConfig.mEvents.size() > 0){
                // Each previous-page key gets its own name as a placeholder value;
                // loadPreviousStateData looks for exactly these values and swaps in the stored
                // page data, or null when none is stored, so any value the caller set under these
                // keys is overwritten.
                varMapping.put(TealiumProConsts.NamedProperties.PREV_PAGE_NAME, TealiumProConsts.NamedProperties.PREV_PAGE_NAME);
                varMapping.put(TealiumProConsts.NamedProperties.PREV_PAGE_SECTION, TealiumProConsts.NamedProperties.PREV_PAGE_SECTION);
                varMapping.put(TealiumProConsts.NamedProperties.PREV_PAGE_TYPE, TealiumProConsts.NamedProperties.PREV_PAGE_TYPE);

                // Loading must come before saving, or the previous-page fields would repeat the
                // current page. Example: a call with page_name "home" stores "home"; the next call
                // with page_name "reader" gets previous_page_name "home", then stores "reader".
                varMapping = loadPreviousStateData(varMapping); //LOAD VALUES FOR PREVIOUS PAGE
                varMapping = applyDefaults(varMapping); //APPLY DEFAULTS (ORIENTATION ETC)

                savePreviousStateData(varMapping); //SAVE CURRENT DATA AS 'PREVIOUS' VALUES

                if(Consts.isDebug){
                    Set<Map.Entry<String, String>> params = varMapping.entrySet();
                    android.util.Log.w(TealiumProConsts.TEALIUM_TAG, "****************");
                    for (Map.Entry<String, String> param : params) {
                        android.util.Log.w(TealiumProConsts.TEALIUM_TAG, "Event ["+param.getKey()+"] : ["+param.getValue()+"]");
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackState(Activity context, String stateKey, HashMap<String, String> varMapping) {
        try{
            // Uses the same placeholder, load and default steps as trackEvent; the page data saved
            // below comes from this call, so the next event or state sees this state as the
            // previous page.
            if(mConfig != null && mConfig.mEvents != null && mConfig.mEvents.size() > 0){
                //DO THIS BEFORE LOADING PREV DATA
                varMapping.put(TealiumProConsts.NamedProperties.PREV_PAGE_NAME, TealiumProConsts.NamedProperties.PREV_PAGE_NAME);
                varMapping.put(TealiumProConsts.NamedProperties.PREV_PAGE_SECTION, TealiumProConsts.NamedProperties.PREV_PAGE_SECTION);
                varMapping.put(TealiumProConsts.NamedProperties.PREV_PAGE_TYPE, TealiumProConsts.NamedProperties.PREV_PAGE_TYPE);

                varMapping = loadPreviousStateData(varMapping); //LOAD VALUES FOR PREVIOUS PAGE
                varMapping = applyDefaults(varMapping); //APPLY DEFAULTS (ORIENTATION ETC)

                if(Consts.isDebug){
                    Set<Map.Entry<String, String>> params = varMapping.entrySet();
                    android.util.Log.w(TealiumProConsts.TEALIUM_TAG, "****************");
                    for (Map.Entry<String, String> param : params) {
                        android.util.Log.w(TealiumProConsts.TEALIUM_TAG, "State ["+param.getKey()+"] : ["+param.getValue()+"]");
                    }
                }

                savePreviousStateData(varMapping); //SAVE CURRENT DATA AS 'PREVIOUS' VALUES

                //MAP VARIABLE KEYS TO NAMED PROPERTIES
                TealiumState event = mConfig.mStates.get(stateKey);
                if(event != null){
                    HashMap<String,Object> definedVariables = new HashMap<String, Object>();
                    if(event.mVariables != null && event.mVariables.size() > 0){definedVariables.putAll(event.mVariables);}
                    // Extra variables are added after the base ones, so when a name appears in
                    // both, the extra variable's value wins.
                    if(event.mExtraVariables != null && event.mExtraVariables.size() > 0){definedVariables.putAll(event.mExtraVariables) ;}
                    if(definedVariables.size() > 0){
                        HashMap<String,Object> mappedVariables = populateDefaultParams(definedVariables);
                        //GET VALUES FROM VARIABLE KEYS
                        if(varMapping != null && varMapping.size() > 0){
                            Set<Map.Entry<String, Object>> params = mappedVariables.entrySet();
                            Set<Map.Entry<String, String>> values = varMapping.entrySet();
                            // Each mapped entry holds a property name and, as its value, the key
                            // to read from varMapping. Example: {"page_name": "screen"} with
                            // varMapping {"screen": "home"} becomes {"page_name": "home"}; an
                            // entry whose value matches no key keeps its configured value. A put
                            // on an existing key changes no structure, so the entry set can be
                            // written while it is iterated.
                            for (Map.Entry<String, Object> param : params) {
                                for (Map.Entry<String, String> value : values) {
                                    if(value.getKey().equals(param.getValue())){
                                        mappedVariables.put(param.getKey(), value.getValue());
                                    }
                                }
                            }
                        }
                        // Keys are gathered first and removed afterwards, because removing from a
                        // HashMap while iterating its entry set throws
                        // ConcurrentModificationException. Nulls come from previous-page
                        // placeholders with no stored value and from null values in varMapping.
                        ArrayList<String> neededRemoving = new ArrayList<String>();
                        Set<Map.Entry<String, Object>> allParams = mappedVariables.entrySet();
                        for (Map.Entry<String, Object> entry : allParams) {
                            if(entry.getValue() == null){
                                neededRemoving.add(entry.getKey());
                            }
                        }
                        //REMOVE NULL VALUES
                        if(neededRemoving.size() > 0){
                            for (String key : neededRemoving) {
                                mappedVariables.remove(key);
                            }
                        }

                        if(Consts.isDebug){
                            // allParams is a live view of mappedVariables, so this logs only the
                            // entries left after the removal.
                            for (Map.Entry<String, Object> param : allParams) {
                                android.util.Log.w(TealiumProConsts.TEALIUM_TAG, "State ["+param.getKey()+"] : ["+param.getValue()+"]");
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only page_name, page_type and page_section are stored. A null value is skipped, so it leaves
     * the earlier stored value in place, and a key absent from this call keeps its stored value
     * too.
     */
    protected void savePreviousStateData(HashMap<String, String> varMapping){
        try{
            for (Map.Entry<String, String> entry : varMapping.entrySet()) {
                String key = entry.getKey();
                if(entry.getValue() != null){
                    String value = entry.getValue().toString();
                    switch (key) {
                        case TealiumProConsts.NamedProperties.PAGE_NAME:
                        case TealiumProConsts.NamedProperties.PAGE_TYPE:
                        case TealiumProConsts.NamedProperties.PAGE_SECTION:
                            mPreviousPagesData.put(key, value);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The switch tests the entry value, not its key, so any key whose value equals one of the
     * three previous-page names is filled, which is how trackEvent and trackState set them up. The
     * same map is changed and returned.
     */
    protected HashMap<String, String> loadPreviousStateData(HashMap<String, String> varMapping){
        try{
            if(mPreviousPagesData != null){
                // put on an existing key only replaces the value, so the map can be written while
                // its entry set is iterated. Entries with a null value are skipped.
                for (Map.Entry<String, String> entry : varMapping.entrySet()) {
                    if(entry.getValue() == null){ continue; }
                    String key = entry.getKey();
                    String value = entry.getValue().toString();
                    // A switch on a null String throws NullPointerException, which is why null
                    // values are skipped first.
                    switch (value) {
                        case TealiumProConsts.NamedProperties.PREV_PAGE_NAME:
                            if(mPreviousPagesData.containsKey(TealiumProConsts.NamedProperties.PAGE_NAME) && mPreviousPagesData.get(TealiumProConsts.NamedProperties.PAGE_NAME) != null){
                                varMapping.put(key, mPreviousPagesData.get(TealiumProConsts.NamedProperties.PAGE_NAME).toString());
                            } else{
                                varMapping.put(key, null);
                            }
                            break;
                        case TealiumProConsts.NamedProperties.PREV_PAGE_TYPE:
                            if(mPreviousPagesData.containsKey(TealiumProConsts.NamedProperties.PAGE_TYPE) && mPreviousPagesData.get(TealiumProConsts.NamedProperties.PAGE_TYPE) != null){
                                varMapping.put(key, mPreviousPagesData.get(TealiumProConsts.NamedProperties.PAGE_TYPE).toString());
                            } else{
                                varMapping.put(key, null);
                            }
                            break;
                        case TealiumProConsts.NamedProperties.PREV_PAGE_SECTION:
                            if(mPreviousPagesData.containsKey(TealiumProConsts.NamedProperties.PAGE_SECTION) && mPreviousPagesData.get(TealiumProConsts.NamedProperties.PAGE_SECTION) != null){
                                varMapping.put(key, mPreviousPagesData.get(TealiumProConsts.NamedProperties.PAGE_SECTION).toString());
                            } else{
                                varMapping.put(key, null);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return varMapping;
    }

    /**
     * Writes three entries over whatever the caller set. Orientation is portrait only for
     * ORIENTATION_PORTRAIT and landscape for any other value, including undefined. connection_type
     * is "wifi", the result of NetworkUtils.getNetworkClass for other connections, or "offline",
     * and app_version is "android " followed by the app version. Returns the same map.
     */
    protected HashMap<String,String> applyDefaults(HashMap<String, String> varMapping) {
        try{
            if(mApplication.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                varMapping.put(TealiumProConsts.NamedProperties.ORIENTATION, TealiumProConsts.Values.ORIENTATION_PORTRAIT);
            } else{
                varMapping.put(TealiumProConsts.NamedProperties.ORIENTATION, TealiumProConsts.Values.ORIENTATION_LANDSCAPE);
            }
            if(NetworkUtils.isConnected(mApplication)){
                if(!NetworkUtils.isConnectedWifi(mApplication)){
                    varMapping.put(TealiumProConsts.NamedProperties.CONNECTION_TYPE, NetworkUtils.getNetworkClass(mApplication));
                } else{
                    varMapping.put(TealiumProConsts.NamedProperties.CONNECTION_TYPE, "wifi");
                }
            } else{
                varMapping.put(TealiumProConsts.NamedProperties.CONNECTION_TYPE, "offline");
            }
            varMapping.put(TealiumProConsts.NamedProperties.APP_VERSION, "android " + MiscUtils.getAppVersion(mApplication));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return varMapping;
    }
}
