package com.sollario.infinitypro.component.location.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollario.infinitypro.component.helper.GeofenceHelper;

/**
 * GeoReceiverService's recurring alarm: downloads the geo pushes again and registers their
 * fences, so that new pushes and fences reach the device.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new GeofenceHelper().setupGeofences(context.getApplicationContext());
    }
}
