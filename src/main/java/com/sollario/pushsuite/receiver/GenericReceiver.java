/*
 * Starts this app's launch activity when a broadcast arrives, copying the broadcast's extras onto
 * it. If the package has no launch intent, nothing is started.
 */
package com.sollario.pushsuite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GenericReceiver extends BroadcastReceiver {

    public GenericReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            if (startIntent != null) {
                if (intent != null && intent.getExtras() != null) {
                    startIntent.putExtras(intent.getExtras());
                }

                // A receiver's context is not an activity, so the start needs a new task. Unlike
                // ForwardingReceiver, no CLEAR_TASK is added, so an existing task is kept.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(startIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
