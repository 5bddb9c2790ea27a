/*
 * Passes each broadcast it receives to the alarm listener stored in mAlarmListener. The service
 * sets that listener before it registers the receiver for ALARM_INTENT.
 */
package com.sollario.infinitypro.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollario.infinitypro.component.Listeners;

public class AlarmReceiver extends BroadcastReceiver{

    /**
     * The service registers for this action and also puts it on its repeating alarm's
     * PendingIntent, so the two always match.
     */
    public static final String ALARM_INTENT = "internalInexactAlarmTrigger";
    protected static final String TAG = "AlarmReceiver";

    public Listeners.Listener_AlarmTriggered mAlarmListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
           // If no listener has been set, the broadcast is dropped.
           if(mAlarmListener != null){
               mAlarmListener.alarmTriggered();
           }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
