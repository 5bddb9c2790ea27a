/*
 * Sends active-time and page events for one site to a Cxense Insight tracker. The constructor sets
 * up the library and creates the tracker. It tags the tracker with the application ID and the
 * installed version name as custom parameters, then attaches a stored or newly generated user ID
 * through updateUserId. trackEvent and trackState both forward to track, which takes its values
 * from the data map. Errors in the constructor and in the tracking methods are printed and
 * swallowed. The feed download and local-config hooks return null or do nothing.
 */
package com.sollario.cxense;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cxense.insight.CxenseInsight;
import com.cxense.insight.PageViewEventBuilder;
import com.cxense.insight.Tracker;
import com.sollario.cxense.component.CXenseConsts;
import com.sollario.feeds.Downloader_Feed;
import com.sollario.feeds.component.Listeners;
import com.sollario.tracking.component.TrackingSystem;
import com.sollario.utilities.DeviceUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CXenseTrackingSystem extends TrackingSystem
{
    protected Tracker mTracker;
    protected String siteID;

    public CXenseTrackingSystem(Application Application, String siteID, String applicationID, String userPrefName)
    {
        super(Application);
        // A failure here skips every later step; if it happens before the tracker is created,
        // mTracker stays null and later tracking calls only print the resulting exception.
        try
        {
            this.siteID = siteID;
            CxenseInsight.init(mApplication);
            String versionName = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
            mTracker = CxenseInsight.newTracker(siteID);
            mTracker.setCustomParameter("xyz-app",applicationID);
            mTracker.setCustomParameter("xyz-appv", versionName);
            updateUserId(userPrefName);
        }
        catch (Exception ex)
        {ex.printStackTrace();}
    }

    /**
     * Reads the user ID kept in the named preferences file, or generates one and stores it, so the
     * same ID is reused on later launches. It attaches the ID to the tracker only if none of the
     * first five external-ID slots already holds it.
     */
    protected void updateUserId(String userPrefName)
    {
        try
        {
            SharedPreferences prefs = mApplication.getSharedPreferences(userPrefName, 0);
            String userIdentifier = "";

            if (prefs.contains(CXenseConsts.CXENSE_USERID +""))
                    userIdentifier = prefs.getString(CXenseConsts.CXENSE_USERID +"", "");
            else
            {
                // commit writes synchronously, so the ID is saved before this method returns.
                userIdentifier = DeviceUtils.generateUdid(mApplication, "");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(CXenseConsts.CXENSE_USERID +"", userIdentifier);
                editor.commit();
            }

            // An empty ID, whether stored or generated, is never attached.
            if (!TextUtils.isEmpty(userIdentifier))
            {
                boolean present = false;
                // A slot counts only when both its type and its ID are non-empty; the loop does
                // not stop early, so any of the five slots can set present.
                for(int i = 0; i < 5; i++)
                {
                    //Check user is not in there already
                   if (!TextUtils.isEmpty(mTracker.get("eit" + i)) && !TextUtils.isEmpty(mTracker.get("eid" + i)))
                   { if(mTracker.get("eid" + i).equals(userIdentifier)){present = true;} }
                }

                if (!present)
                {
                    LinkedHashMap<String, String> ids = new LinkedHashMap<String, String>();
                    ids.put("xyz", userIdentifier);
                    mTracker.setExternalUserIds(ids);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void trackEvent(Activity activity,String eventName, HashMap<String, String> data)
    { try { track(eventName, data); } catch (Exception ex) { ex.printStackTrace(); } }

    @Override
    public void trackState(Activity activity, String eventName, HashMap<String, String> data) {
        try {
            track(eventName, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void track(String eventName, HashMap<String, String> data) {
        try {

            // The ActiveTime event reads its value from the data key of the same name; for example
            // {"ActiveTime":"a1"} becomes trackActiveTime("a1"). A missing or empty value sends
            // nothing.
            if (eventName.equals(CXenseConsts.ConfigKeys.ACTIVETIME)) {

                String value = "";
                for (Map.Entry<String, String> configValue : data.entrySet()) {
                    if (configValue.getKey().equals(CXenseConsts.ConfigKeys.ACTIVETIME)) {
                        value = configValue.getValue();
                    }
                }
                if (!TextUtils.isEmpty(value)) {
                    mTracker.trackActiveTime(value);
                }
            }
            else {
                String value="";
                String eventId="";
                // Both the link and the event ID must be non-empty. A link L with event ID E sends
                // trackEvent(E, params), where L is both the location and the referral URL. A null
                // map or event name throws here and is only printed.
                for (Map.Entry<String, String> configValue : data.entrySet()) {

                    if (configValue.getKey().equals(CXenseConsts.CXENSE_LINK)) {
                        value = configValue.getValue();
                    }
                    if (configValue.getKey().equals(CXenseConsts.CXENSE_EVENTID)) {
                        eventId = configValue.getValue();
                    }
                }

                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(eventId)) {
                    Map<String, String> customParams =  new PageViewEventBuilder()
                            .setLocation(value)
                            .setReferralUrl(value)
                            .build();
                    mTracker.trackEvent(eventId, customParams);
                }
            }

        }catch(Exception e){e.printStackTrace();}
    }


    /**
     * This system has no feed downloader, so callers receive null.
     */
    @Override
    public Downloader_Feed getDownloader()
    { return null; }

    @Override
    public Listeners.Listener_FeedDownloads getDownloadListener()
    { return null; }

    /**
     * No local configuration is loaded; the tracker is set up entirely in the constructor.
     */
    @Override
    protected void loadLocalConfig(String s)
    { }

    @Override
    protected void loadConfigComplete()
    { }

}
