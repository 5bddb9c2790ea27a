/*
 * Sends Google Analytics hits for an app session, for per-page sessions, and for reader events
 * such as launches, downloads, page turns and shares. initialize creates the main tracker, which
 * the track_ methods and stop use. initialisePageTracker creates a second tracker, which only
 * startPageSession and endPageSession use, so each tracker must be created before its hits are
 * sent. When the uses_oauth resource is true and a user is logged in, session hits carry the
 * stored user name in custom dimension 1.
 */
package com.sollario.thirdparty.googleanalytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollario.infinitypro.R;
import com.sollario.thirdparty.oauth.OAuth;

import java.util.Map;

public class PS_GoogleAnalytics
{
    /**
     * When true, initialize, initialisePageTracker, stop and the track_ methods do nothing; the
     * page-session methods do not check it.
     */
    protected boolean isDebug = false;

    /**
     * Read from the uses_oauth boolean resource in initialize and false until then, so
     * page-session hits sent before initialize carry no user dimension.
     */
    protected boolean usesOAuth = false;

    public void initialize(String trackingId, Context mContext)
    {
        if (isDebug == false)
        {
            try
            {
                usesOAuth = mContext.getResources().getBoolean(R.bool.uses_oauth);
                tracker = GoogleAnalytics.getInstance(mContext).newTracker(trackingId);
                // The screen name stays on the tracker, so the track_ events sent later through it
                // carry it as well.
                tracker.setScreenName("App Session");

                // setNewSession marks this hit as the start of a new analytics session.
                HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder().setNewSession();

                // isLoggedIn also reloads OAuth.mCurrentUser from preferences, so the empty check
                // below sees the stored user rather than a stale static value.
                if (usesOAuth && OAuth.isLoggedIn(mContext))
                {
                    if (!TextUtils.isEmpty(OAuth.mCurrentUser))
                    {
                        builder.setCustomDimension(1, OAuth.mCurrentUser);
                    }
                }

                tracker.send(builder.build());

                //Turn developer mode on/off using the gaDevMode string resource
                if (mContext.getString(R.string.gaDevMode).equals("true"))
                {
                    // Developer mode turns on the most verbose SDK logging and dispatches every
                    // second; any gaDevMode value other than exactly "true" gets the 20-second
                    // period below.
                    GoogleAnalytics.getInstance(mContext).getLogger().setLogLevel(0);
                    GoogleAnalytics.getInstance(mContext).setLocalDispatchPeriod(1);      //Set time to dispatch metrics to analytics
                }
                else
                {
                    GoogleAnalytics.getInstance(mContext).setLocalDispatchPeriod(20);      //Set time to dispatch metrics to analytics
                }
            }
            catch (Exception e)
            {
                // Errors are only printed; if newTracker failed, tracker stays null and later
                // track_ calls throw.
                e.printStackTrace();
            }
        }
    }


    /**
     * Must run before startPageSession and endPageSession; otherwise pageTracker is null and their
     * catch blocks only print the error.
     */
    public void initialisePageTracker(String trackingId, Context mContext)
    {
        if (isDebug == false)
        {
            try
            {
                pageTracker = GoogleAnalytics.getInstance(mContext).newTracker(trackingId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The edition name stays on pageTracker as its screen name, so the end hit sent by
     * endPageSession is reported under the same screen.
     */
    public void startPageSession(Context mContext, String edition)
    {
        try
        {
            pageTracker.setScreenName(edition);

            HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder().setNewSession();

            if(usesOAuth && OAuth.isLoggedIn(mContext))
            {
                if(!TextUtils.isEmpty(OAuth.mCurrentUser))
                {
                    builder.setCustomDimension(1, OAuth.mCurrentUser);
                }
            }

            pageTracker.send(builder.build());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void endPageSession(Context mContext)
    {
        try
        {
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

            if(usesOAuth && OAuth.isLoggedIn(mContext))
            {
                if(!TextUtils.isEmpty(OAuth.mCurrentUser))
                {
                    builder.setCustomDimension(1, OAuth.mCurrentUser);
                }
            }

            Map<String, String> hit = builder.build();
            // sc=end is the Measurement Protocol session-control parameter; it makes this screen
            // view close the session that startPageSession opened.
            hit.put("&sc", "end");

            pageTracker.send(hit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * After this, the track_ methods throw NullPointerException until initialize runs again.
     */
    public void stop()
    {
        if (isDebug == false)
        {
            tracker = null;
        }
    }

    /**
     * Like the other track_ methods, it needs initialize to have run and stop not to have run
     * since, because it uses tracker directly with no catch.
     */
    public void track_app_launch()
    {
        if (isDebug == false)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Events").setAction("app").setLabel("launch").build());
        }
    }

    public void track_app_close()
    {
        if (isDebug == false)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Events").setAction("app").setLabel("close").build());
        }
    }

    public void track_edition_launch(String title, String uid)
    {
        if (isDebug == false)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Read").setAction(title).setLabel(uid).build());
        }
    }

    public void track_edition_download(String title, String uid)
    {
        if (isDebug == false)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Download").setAction(title).setLabel(uid).build());
        }
    }

    public void track_page_turn(String title, String uid, Boolean frwd) {
        if (isDebug == false)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Page Turn").setAction(title).setLabel(uid).build());
        }
    }

    /**
     * social is matched against FACEBOOK, TWITTER and EMAIL in turn, e.g. "fb" goes to track_fb
     * and is sent with category "Facebook Share". Any other value sends nothing, and a null social
     * throws NullPointerException.
     */
    public void track_social_share(String title, String uid, int pos, String social)
    {
        if (isDebug == false)
        {
            if (social.equals(FACEBOOK))
            {
                track_fb(title, uid, pos);
            }
            else if (social.equals(TWITTER))
            {
                track_twitter(title, uid, pos);
            }
            else if (social.equals(EMAIL))
            {
                track_email(title, uid, pos);
            }
        }
    }

    private void track_fb(String title, String uid, int pos)
    {
        if (isDebug == false)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Facebook Share").setAction(title).setLabel(uid).build());
        }
    }

    private void track_twitter(String title, String uid, int pos)
    {
        if (isDebug == false)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Twitter Share").setAction(title).setLabel(uid).build());
        }
    }

    private void track_email(String title, String uid, int pos)
    {
        if (isDebug == false)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Email Share").setAction(title).setLabel(uid).build());
        }
    }

    public Tracker pageTracker;
    public Tracker tracker;

    /**
     * These are the social values that track_social_share accepts; they are not final, so
     * reassigning one changes which input matches.
     */
    public static String FACEBOOK = "fb";
    public static String TWITTER = "twitter";
    public static String EMAIL = "email";
}
