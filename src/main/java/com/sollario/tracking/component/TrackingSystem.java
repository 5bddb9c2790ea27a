/*
 * Base for a tracking backend that loads a tracking configuration and fills event parameters with
 * device values. loadConfig(String) picks the source. An empty URL only posts ready() to the
 * listener. A URL with the android_asset file prefix is read on the main thread through mHandler
 * and handed to loadLocalConfig. Any other URL goes to downloadTrackingConfig, which starts the
 * subclass's downloader with the subclass's listener. Empty asset text, an asset read error or a
 * downloader with no URL end in loadConfigFailed, which also calls ready(), so a failed load still
 * reports ready().
 */
package com.sollario.tracking.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DateManipUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.MiscUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public abstract class TrackingSystem
{
    protected static final String TAG = TrackingSystem.class.getSimpleName();
    protected Application mApplication;
    /**
     * Bound to the main looper, so every runnable posted here, including the asset read, runs on
     * the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by loadConfig(String) only for a non-empty URL; the download path does not read it,
     * because downloadTrackingConfig uses the downloader's own mFeedUrl.
     */
    protected String mFeedUrl;
    /**
     * Not assigned in this class; populateDefaultParams writes it only into an "ip" placeholder,
     * and only when it is non-empty.
     */
    public String mExternalIpAddress;
    /**
     * Every call site checks for null, so with no listener a load proceeds silently.
     */
    public Listeners.Listener_TrackingSystem mTrackingListener;

    /**
     * Subclasses supply these for downloadTrackingConfig; a null downloader throws there, the
     * exception is only printed, and nothing reports ready().
     */
    public abstract Downloader_Feed getDownloader();
    public abstract com.sollario.feeds.component.Listeners.Listener_FeedDownloads getDownloadListener();
    public abstract void trackEvent(Activity activity, String eventName, HashMap<String, String> optionalParameters);
    public abstract void trackState(Activity activity, String screenName, HashMap<String, String> optionalParameters);

    /**
     * Receives the asset text, never empty, on the main thread; an exception it throws is caught
     * and treated as a failed load.
     */
    protected abstract void loadLocalConfig(String data);
    protected abstract void loadConfigComplete();

    public TrackingSystem(Application application)
    {
        mApplication = application;
    }

    /**
     * Skips the URL checks of loadConfig(String); whether anything is fetched depends only on the
     * downloader's own URL.
     */
    public void loadConfig()
    {
        try
        {
            downloadTrackingConfig(mApplication);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void loadConfig(final String feedUrl)
    {
        try
        {
            // With no URL, no config is loaded, but the listener still gets ready(), posted to the
            // main thread rather than called directly.
            if(!TextUtils.isEmpty(feedUrl))
            {
                mFeedUrl = feedUrl;

                if(mFeedUrl.startsWith("file:///android_asset/"))
                {
                    if(Consts.isDebug) Log.w(TAG, "Local asset file detected, loading from assets...");

                    // With mHandler null the asset is never read and nothing reports ready().
                    if(mHandler != null)
                    {
                        mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                try
                                {
                                    if(mApplication != null)
                                    {
                                        String fileData = FileManipUtils.loadAssetTextAsString(mApplication, feedUrl.replace("file:///android_asset/", ""));

                                        // An empty or unreadable asset falls back to
                                        // loadConfigFailed, which still reports ready().
                                        if(!TextUtils.isEmpty(fileData))
                                        {
                                            loadLocalConfig(fileData);
                                        }
                                        else
                                        {
                                            loadConfigFailed();
                                        }
                                    }
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                    loadConfigFailed();
                                }
                            }
                        });
                    }
                }
                else
                {
                    // The feedUrl argument is not passed on; the download uses whatever URL the
                    // subclass's downloader holds.
                    downloadTrackingConfig(mApplication);
                }
            }
            else
            {
                if(mHandler != null)
                {
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            if(mTrackingListener != null)
                            {
                                mTrackingListener.ready();
                            }
                        }
                    });
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void downloadTrackingConfig(final Context context)
    {
        try
        {
            Downloader_Feed downloader = getDownloader();

            // An empty downloader URL counts as a failure, so the listener still gets ready().
            if(!TextUtils.isEmpty(downloader.mFeedUrl))
            {
                downloader.download(context, getDownloadListener());
            }
            else
            {
                loadConfigFailed();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Calls ready() synchronously on the current thread, unlike the empty-URL path in
     * loadConfig(String), which posts it.
     */
    protected void loadConfigFailed()
    {
        try
        {
            if(Consts.isDebug) Log.e(TAG, this.getClass().getSimpleName() + " download failed");

            if(mTrackingListener != null)
            {
                mTrackingListener.ready();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onConnectionChanged(boolean isOnline)
    {
        /** - Implement in sub class **/
    }

    /**
     * Replaces every literal occurrence of each key with its value. If more than one '%' remains
     * afterwards, null is returned: "a=%x%" gives null, "a=5%" is kept. An exception part-way
     * returns the text with the replacements made so far.
     */
    protected String applyParams(String text, HashMap<String, String> params)
    {
        try
        {
            Iterator iterator = params.entrySet().iterator();

            while(iterator.hasNext())
            {
                Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();

                String key = me.getKey();
                String value = me.getValue();

                // Entries apply in map iteration order, so a value that contains another key can
                // itself be rewritten by a later entry.
                text = text.replace(key, value);
            }

            if(text.contains("%"))
            {
                int count = 0;

                for(int i=0, len=text.length(); i<len; i++)
                {
                    if(text.charAt(i) == '%')
                    {
                        count++;
                    }
                }

                return (count > 1 ? null : text);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Treats each entry's value as a placeholder name and replaces the recognised names with live
     * values in place, returning the same map. For example {"o": "orientation", "h": "hour"} at
     * 14:05 in portrait becomes {"o": "portrait", "h": "14"}. Matching is exact and
     * case-sensitive; unrecognised values stay as they are.
     */
    protected HashMap<String, Object> populateDefaultParams(HashMap<String, Object> eventParameters)
    {
        try
        {
            Iterator iterator = eventParameters.entrySet().iterator();

            while(iterator.hasNext())
            {
                Map.Entry<String, Object> me = (Map.Entry<String, Object>) iterator.next();

                String key = me.getKey();
                // A null value throws here, and the catch returns the map with only the entries
                // visited before it replaced.
                String value = me.getValue().toString();

                // put only overwrites keys that already exist, which HashMap does not count as a
                // structural change, so the iterator stays valid.
                switch(value)
                {
                    case "orientation":
                        if(mApplication.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            eventParameters.put(key, "portrait");
                        }
                        else
                        {
                            eventParameters.put(key, "landscape");
                        }
                        break;
                    case "day":
                        eventParameters.put(key, DateManipUtils.getDayOfWeek(Calendar.getInstance()));
                        break;
                    case "hour":
                        // HOUR_OF_DAY runs 0 to 23 in the default time zone, so 2 pm gives "14".
                        eventParameters.put(key, Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
                        break;
                    case "User Agent":
                        eventParameters.put(key, getUserAgent(mApplication));
                        break;
                    case "IdentifierForVendorID":
                        eventParameters.put(key, DeviceUtils.getUdid(mApplication));
                        break;
                    case "ip":
                        if(!TextUtils.isEmpty(mExternalIpAddress))
                        {
                            eventParameters.put(key, mExternalIpAddress);
                        }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return eventParameters;
    }

    /**
     * Builds a '#'-separated device string whose width and height follow the current orientation,
     * e.g. a phone at 1080x1920 and 480 dpi gives androidphone#android:<release>:v<app
     * version>#width:1080#height:1920#density:xxhigh#. Any exception returns null.
     */
    public String getUserAgent(Context context)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            int[] screenSize = DeviceUtils.getScreenSize(context);

            sb.append((DeviceUtils.isTablet(context) ? "androidtablet" : "androidphone"));
            sb.append("#");
            sb.append("android:" + Build.VERSION.RELEASE);
            sb.append(":v" + MiscUtils.getAppVersion(context));
            sb.append("#width:" + screenSize[0]);
            sb.append("#height:" + screenSize[1]);
            // Takes the getScreenDensity name after its underscore, so DENSITY_XHIGH becomes
            // "xhigh" and an unlisted dpi becomes "default".
            sb.append("#density:"+DeviceUtils.getScreenDensity(context).split("_")[1].toLowerCase(Locale.US));
            sb.append("#");

            return sb.toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
