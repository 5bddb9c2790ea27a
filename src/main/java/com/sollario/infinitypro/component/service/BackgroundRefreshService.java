/*
 * Polls for section updates on a repeating alarm while the device is online, and reports through a
 * Messenger to one bound client. onStartCommand wires three paths. Connectivity broadcasts set
 * isOnline and start or cancel the alarm. Each alarm fires a Downloader_LastUpdated check, and an
 * updateRequired result is sent to the client. The client, in turn, sends messages that pause
 * polling, resume it, or change its platform id and period. isOnline, isActive, mTimeout and
 * mClientMessenger are shared by the receivers' listeners and the IncomingHandler.
 */
package com.sollario.infinitypro.component.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.feed.Downloader_LastUpdated;
import com.sollario.infinitypro.component.receiver.AlarmReceiver;
import com.sollario.infinitypro.component.receiver.NetworkChangeReceiver;

public class BackgroundRefreshService extends Service{

    /**
     * MSG_START, MSG_UPDATING, MSG_UPDATE_COMPLETE and MSG_TIMEOUT_CHANGED come from the client.
     * MSG_ALLOK, MSG_UPDATE_REQUIRED and MSG_IS_ONLINE are sent back to it.
     */
    public static final int MSG_ALLOK = 77;
    public static final int MSG_START = 7;
    public static final int MSG_UPDATE_REQUIRED = 777;
    public static final int MSG_UPDATING = 778;
    public static final int MSG_UPDATE_COMPLETE = 779;
    public static final int MSG_IS_ONLINE = 100;
    public static final int MSG_TIMEOUT_CHANGED = 7777;

    protected Downloader_LastUpdated mLastUpdatedDownloader;

    protected Listeners.Listener_AlarmTriggered mAlarmListener;
    protected Listeners.Listener_NetworkChanged mNetworkListener;
    protected Listeners.Listener_LastUpdated mLastUpdatedListener;

    protected NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * This is the reply channel taken from the last MSG_START. It is null until then, and it is
     * set back to null when a send hits a dead binder.
     */
    protected Messenger mClientMessenger;
    protected final Messenger mMessenger = new Messenger(new IncomingHandler());

    protected AlarmReceiver alarmReceiver;
    protected AlarmManager mAlarmManager;
    protected PendingIntent alarmIntent;

    /**
     * isActive starts false, so coming online does not start polling until the client's first
     * MSG_UPDATE_COMPLETE.
     */
    protected boolean isOnline;
    protected boolean isActive;

    /**
     * The alarm period in milliseconds; 600000 is ten minutes. A nonzero arg2 on
     * MSG_UPDATE_COMPLETE replaces it, and arg1 on MSG_TIMEOUT_CHANGED replaces it with no check.
     */
    protected long mTimeout = 600000L;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            // The downloader and its listener are created before the alarm receiver is registered,
            // so a firing alarm finds both in place.
            setupLastUpdated();
            setupAlarm();
            setupNetworkChange();
        }catch(Exception e){
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // setup again.
        return START_STICKY;
    }

    protected void setupNetworkChange(){
        try{
            if(mNetworkChangeReceiver == null) {
                mNetworkChangeReceiver = new NetworkChangeReceiver();
            }
            // The online callback restarts the alarm only while isActive is true. The offline
            // callback cancels the alarm in every case.
            mNetworkListener = new Listeners.Listener_NetworkChanged(){
                @Override
                public void online(boolean usingWifi) {
                    try{
                        // The status must be updated first, because startAlarm does nothing while
                        // isOnline is false.
                        changeOnlineStatus(true);
                        if(isActive){
                            startAlarm();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void offline() {
                    try{
                        changeOnlineStatus(false);
                        cancelAlarm();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };
            mNetworkChangeReceiver.mNetworkListener = mNetworkListener;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkChangeReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void setupLastUpdated(){
        try{
            if(mLastUpdatedDownloader == null) {
                mLastUpdatedDownloader = new Downloader_LastUpdated();
            }
            // The listener is built only once. Only updateRequired acts, and it forwards
            // MSG_UPDATE_REQUIRED only while the client's binder is alive.
            if(mLastUpdatedListener == null){
                mLastUpdatedListener = new Listeners.Listener_LastUpdated() {
                    @Override
                    public void updateRequired() {
                        try{
                            if(mClientMessenger != null && mClientMessenger.getBinder() != null && mClientMessenger.getBinder().isBinderAlive()){
                                Message msg = Message.obtain(null, MSG_UPDATE_REQUIRED, 0, 0);
                                mClientMessenger.send(msg);
                            }
                        }catch (DeadObjectException e){
                            // A dead client is dropped, so later sends are skipped until a new
                            // MSG_START arrives.
                            nullClient();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void noUpdate() {

                    }

                    @Override
                    public void downloadFailed() {

                    }
                };
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    protected void setupAlarm(){
        try{
            mAlarmListener = new Listeners.Listener_AlarmTriggered(){

                @Override
                public void alarmTriggered() {
                    try{
                        checkForSectionUpdates();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            };
            if(alarmReceiver == null) {
                alarmReceiver = new AlarmReceiver();
            }
            // The receiver is reused across calls, and its listener is replaced so each alarm runs
            // checkForSectionUpdates.
            alarmReceiver.mAlarmListener = mAlarmListener;
            IntentFilter alarmFilter = new IntentFilter();
            alarmFilter.addAction(AlarmReceiver.ALARM_INTENT);
            registerReceiver(alarmReceiver, alarmFilter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void startAlarm() {
        try{
            // When offline this returns without scheduling anything.
            if(isOnline) {
                mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // The PendingIntent is created once and cached, so cancelAlarm and later
                // setRepeating calls refer to the same intent.
                if (alarmIntent == null) {
                    Intent i = new Intent();
                    i.setAction(AlarmReceiver.ALARM_INTENT);
                    alarmIntent = PendingIntent.getBroadcast(this, 0, i, 0);
                }
                // The first alarm fires one period from now, then every mTimeout milliseconds
                // after that. For example, with an uptime of 1,000,000 ms and the default period,
                // the first alarm fires at 1,600,000. AlarmManager replaces any existing alarm for
                // the same PendingIntent. ELAPSED_REALTIME alarms do not wake the device.
                long firstPing = SystemClock.elapsedRealtime() + mTimeout;
                mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstPing, mTimeout, alarmIntent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void cancelAlarm(){
        try{
            // Both are null until startAlarm has scheduled once, so a cancel before that does
            // nothing.
            if(mAlarmManager != null && alarmIntent != null){
                mAlarmManager.cancel(alarmIntent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDestroy() {
        cancelAlarm();
        try{
            unregisterReceiver(mNetworkChangeReceiver);
            unregisterReceiver(alarmReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    protected void checkForSectionUpdates(){
        try{
            // The result comes back through mLastUpdatedListener.
            mLastUpdatedDownloader.download(this, mLastUpdatedListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void changeOnlineStatus(boolean isOnline){
        try{
            this.isOnline = isOnline;
            // Going offline also cancels the alarm here, whoever the caller is.
            if (!this.isOnline) {
                cancelAlarm();
            }
            if(mClientMessenger != null && mClientMessenger.getBinder() != null && mClientMessenger.getBinder().isBinderAlive()){
                Message msg = Message.obtain(null, MSG_IS_ONLINE, 0, 0);
                Bundle b = new Bundle();
                // The status travels in the data bundle under "isOnline", not in arg1.
                b.putBoolean("isOnline", this.isOnline);
                msg.setData(b);
                mClientMessenger.send(msg);
            }
        }catch (DeadObjectException dEo){
            nullClient();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void nullClient(){
        try{
            mClientMessenger = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this messenger's binder.
        return mMessenger.getBinder();
    }

    class IncomingHandler extends Handler { // Handler of incoming messages from clients.

        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case MSG_START:
                        // A MSG_START without replyTo is ignored. Otherwise replyTo becomes the
                        // client and receives MSG_ALLOK as an acknowledgement.
                        if (msg.replyTo != null) {
                            Message callbackMsg = Message.obtain(null, MSG_ALLOK, 0, 0);
                            mClientMessenger = msg.replyTo;
                            mClientMessenger.send(callbackMsg);
                        }
                        break;
                    case MSG_UPDATING:
                        // This pauses polling while the client updates, so going back online will
                        // not restart the alarm.
                        isActive = false;
                        cancelAlarm();
                        break;
                    case MSG_UPDATE_COMPLETE:
                        isActive = true;
                        // arg1 carries the platform id, which is stored as a string (12 becomes
                        // "12"). arg2 carries a new period in milliseconds, and zero keeps the
                        // current one.
                        mLastUpdatedDownloader.mAppPlatId = Integer.toString(msg.arg1);
                        if(msg.arg2 != 0){
                            mTimeout = msg.arg2;
                        }
                        startAlarm();
                        break;
                    case MSG_TIMEOUT_CHANGED:
                        // startAlarm here ignores isActive, so while online this resumes polling
                        // even after MSG_UPDATING.
                        cancelAlarm();
                        mTimeout = msg.arg1;
                        startAlarm();
                        break;
                    default:
                        // Unknown codes fall through to Handler's default handling.
                        super.handleMessage(msg);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
