/*
 * Base activity that builds each screen in a fixed order and, on resume, decides whether the app
 * must be relaunched after being away too long. onCreate sets up optional Adobe Mobile lifecycle
 * tracking, then the orientation lock, preContentSetup and the content view from getLayout.
 * setupViews and the action bar run only while the application reports it is running. onPause
 * writes the last time to private preferences, and isRelaunchRequired compares that time with the
 * application's refresh setting before calling relaunchApp, whose doRelaunch hook is empty here.
 */
package com.sollario.infinitypro.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.adobe.mobile.Config;
import com.sollario.httputils.PS_HttpRetriever;
import com.sollario.httputils.PS_Pingler;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.Calendar;
import java.util.Date;

public abstract class BasicActivity extends AppCompatActivity{

	protected InfinityProApplication application;
    public String omniture_pageName;

    /**
     * Preference file and key holding the last recorded time in epoch milliseconds.
     */
    public static final String PREFS_LAST_LAUNCH = "launchTimeFile";
    public static final String PREFS_LAUNCH_TIME = "launchTime";

    /**
     * preContentSetup runs before the layout is inflated and setupViews after it, so view lookups
     * belong in setupViews.
     */
    protected abstract int getLayout();
    protected void setupViews(){}
    protected void preContentSetup(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // A fade in and out replaces the default transition into this screen.
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

            application = (InfinityProApplication) getApplication();
            // Without the application object nothing below can run, so the error path of
            // relaunchApp is taken instead.
            if(application == null) {
                relaunchApp(true);
            }else {
                // The tracking switch is a string resource parsed as a boolean, and any value
                // other than "true" (case ignored) disables it.
                application.enableOmnitureTracking = Boolean.parseBoolean(getString(R.string.bools_enableOmniture));
                if (application.enableOmnitureTracking) {
                    Config.setContext(getApplicationContext());
                    Config.setDebugLogging(false);
                }

                setRotationLock();

                preContentSetup();
                setContentView(getLayout());

                // When the application is not marked running, the layout is set but no views are
                // bound and the action bar is left as it is.
                if(application.isAppRunning) {
                    setupViews();

                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setHomeButtonEnabled(true);
                        actionBar.setDisplayShowTitleEnabled(false);
                        actionBar.setIcon(android.R.color.transparent);
                        actionBar.setDisplayUseLogoEnabled(false);
                    }
                }

            }
        }catch(Exception exc){
           exc.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }
    
    protected void setRotationLock(){
        try{
    		// Extra-large tablets are never locked. Other tablets get sensor portrait (either
    		// upright direction) when the build flag allows it, and all other devices are fixed to
    		// portrait.
    		if (!DeviceUtils.isXLargeTablet(this)){
        		if (DeviceUtils.isTablet(this) && getResources().getBoolean(R.bool.buildFlag_allow_sensorPortrait)){
        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        		}else{
        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		}
        	}
        }catch(Exception exc){
           exc.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }    

    @Override
    public void onResume() {
        try{
            super.onResume();
            // A null application forces an immediate relaunch. Otherwise the timed check runs, and
            // lifecycle data is collected only when no relaunch is needed.
            if(application == null) {
                relaunchApp(true);
            }else if(isRelaunchRequired()){
                relaunchApp(false);
            }else if(application.enableOmnitureTracking) {
                Config.collectLifecycleData(this);
            }
        }catch(Exception exc){
            exc.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

    protected void setKeyboardConfig(){
        // The window pans instead of resizing for the keyboard, and the keyboard stays hidden when
        // the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        try{
            if(application.enableOmnitureTracking) {
                Config.pauseCollectingLifecycleData();
            }
            // Recording the time at pause lets the next resume measure how long the app was in the
            // background.
            saveLaunchTime();
            super.onPause();
        }catch(Exception exc){
            exc.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try{
            super.onDestroy();
        }catch(Exception exc){
            exc.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

    /**
     * An error relaunch happens at once. A timed relaunch first pings the dns_root address and
     * calls doRelaunch only when that ping finishes, so with no connection or a cancelled ping
     * nothing happens.
     */
    protected void relaunchApp(boolean errorTriggered){
        try {
            if (errorTriggered) {
                doRelaunch();
            }else if (NetworkUtils.isConnected(BasicActivity.this)) {
                PS_Pingler pingler = new PS_Pingler();
                pingler.setCompletionListener(new PS_HttpRetriever.HttpRetrieverListener() {
                    @Override
                    public void finished(String result) {
                        doRelaunch();
                    }

                    @Override
                    public void cancelled() {

                    }
                });
                pingler.execute(getString(R.string.dns_root));
            }
        }catch(Exception exc){
            exc.printStackTrace();
        }
    }

    protected void doRelaunch(){

    }

    protected boolean isRelaunchRequired(){
        try {
            if(!isFinishing()){
                SharedPreferences prefs = getSharedPreferences(PREFS_LAST_LAUNCH, MODE_PRIVATE);
                if(prefs != null){
                    long millisecondsNow = System.currentTimeMillis();
                    // Defaulting to now means a first run with no stored time measures zero
                    // elapsed time and never relaunches.
                    long launchTime = prefs.getLong(PREFS_LAUNCH_TIME, millisecondsNow);

                    // The new time is saved before deciding, so each check measures from the
                    // previous pause or check, not from the first launch.
                    saveLaunchTime();

                    String refreshTime = application.mRefreshTime;
                    if(!TextUtils.isEmpty(refreshTime)){
                        // A value with a colon is a daily refresh hour taken from the text after
                        // the first colon, e.g. "x:6" gives hour 6. If nothing follows the colon,
                        // the index throws, which is caught, and the method returns false.
                        if (refreshTime.contains(":")) {
                            return isRelaunchRequiredByDate(millisecondsNow, launchTime, refreshTime.split(":")[1]);
                        } else if ((millisecondsNow - launchTime) > getRefreshDelay(refreshTime)) {
                            return true;
                        }
                    }
                }
            }
        }catch(Exception exc){
            exc.printStackTrace();
        }
        return false;
    }

    /**
     * Relaunch needs both a launch before today's refresh window and a current hour at or past the
     * refresh hour. With hour 6, a launch today at 04:00 and now 07:00 gives true, while a launch
     * yesterday at 23:00 and now 05:00 gives false until 06:00. A non-numeric hour is caught and
     * gives false.
     */
    protected boolean isRelaunchRequiredByDate(long millis, long launch, String time){
        try {
            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTime(new Date(millis));
            int dayOfYear = calendarNow.get(Calendar.DAY_OF_YEAR);

            Calendar calendarLaunch = Calendar.getInstance();
            calendarLaunch.setTime(new Date(launch));
            int dayOfYearLaunch = calendarLaunch.get(Calendar.DAY_OF_YEAR);

            // A later calendar day (also across month and year boundaries), or a launch earlier today before the refresh hour
            boolean isLaterDay = calendarNow.get(Calendar.YEAR) > calendarLaunch.get(Calendar.YEAR)
                    || (calendarNow.get(Calendar.YEAR) == calendarLaunch.get(Calendar.YEAR) && dayOfYear > dayOfYearLaunch)
                    || (calendarNow.get(Calendar.YEAR) == calendarLaunch.get(Calendar.YEAR) && dayOfYear == dayOfYearLaunch
                        && calendarLaunch.get(Calendar.HOUR_OF_DAY) < Long.parseLong(time));

            if(isLaterDay) {
                if (calendarNow.get(Calendar.HOUR_OF_DAY) >= Long.parseLong(time)) {
                    return true;
                }
            }
        }catch(Exception exc){
            exc.printStackTrace();
        }
        return false;
    }

    /**
     * The last character is the unit and the rest is an integer count, so "15m" gives 15 * 60000 =
     * 900000. An unknown unit such as "15x" leaves 0, so any positive elapsed time relaunches.
     */
    protected long getRefreshDelay(String delay){
        long refreshDelay = 0;
        try{
            String identifier = delay.substring(delay.length() - 1);
            int value = Integer.parseInt(delay.substring(0, delay.length() - 1));

            if(identifier.equalsIgnoreCase("m")) {
                // Long constants keep the product from overflowing int: "30d" is 2592000000 ms,
                // above the int maximum.
                refreshDelay = value * 60000L;
            }else if(identifier.equalsIgnoreCase("h")) {
                refreshDelay = value * 3600000L;
            }else if(identifier.equalsIgnoreCase("d")) {
                refreshDelay = value * 86400000L;
            }else if(identifier.equalsIgnoreCase("s")) {
                refreshDelay = value * 1000L;
            }

        }catch(Exception exc){//If failure, ensure a re-launch.
            exc.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
        return refreshDelay;
    }

    protected void saveLaunchTime(){
        try{
            SharedPreferences prefs = getSharedPreferences(PREFS_LAST_LAUNCH, MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PREFS_LAUNCH_TIME, System.currentTimeMillis());
            // commit writes synchronously, so the time is stored before onPause continues.
            editor.commit();
        }catch(Exception exc){
           exc.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

    /**
     * Forwards the persistable-state variant to the superclass and logs any exception or error
     * instead of throwing it.
     */
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        try{
            super.onCreate(savedInstanceState, persistentState);
        }catch(Exception exc){
           exc.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

}
