/*
 * Routes an incoming broadcast by whether Foreground reports the app as in front. In front, the
 * extras are re-sent as an ordered broadcast that only this package receives, with
 * GenericReceiver's canonical class name as the action. Otherwise the app's launch activity is
 * started in a fresh task carrying the same extras. Any exception while checking the foreground
 * state also falls back to the background path.
 */
package com.sollario.pushsuite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollario.pushsuite.component.Foreground;

public class ForwardingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if (Foreground.get().isForeground()) {
                startActivityForeground(context, intent);
            } else {
                startActivityBackground(context, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Falls back to starting the launch activity, so a failed foreground check still opens
            // the app.
            startActivityBackground(context, intent);
        }
    }

    protected void startActivityForeground(final Context context, final Intent intent) {
        try {
            Intent broadcastIntent = new Intent();

            if (intent != null && intent.getExtras() != null) {
                broadcastIntent.putExtras(intent.getExtras());
            }

            // The action string must match what GenericReceiver is registered for, and setPackage
            // keeps the broadcast inside this app.
            broadcastIntent.setAction(GenericReceiver.class.getCanonicalName());
            broadcastIntent.setPackage(context.getPackageName());

            context.sendOrderedBroadcast(broadcastIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void startActivityBackground(final Context context, final Intent intent) {
        try {
            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            if (intent != null && intent.getExtras() != null) {
                startIntent.putExtras(intent.getExtras());
            }

            // Combined with FLAG_ACTIVITY_NEW_TASK, this clears any existing task of the app
            // before the launch activity starts, so the extras reach a fresh instance.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(startIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
