package com.sollario.infinitypro.component.location.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.sollario.infinitypro.component.location.helpers.GeofenceUtils;

import java.util.ArrayList;

/**
 * Takes the broadcast that Location Services sends for a geofence transition (the action that
 * GeoReceiverService registers it for) and hands the fences crossed and the transition to
 * NotificationIntentService, which notifies their pushes.
 */
public class GeoFenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);
            if (event == null || event.hasError() || event.getTriggeringGeofences() == null) {
                return;
            }
            ArrayList<String> ids = new ArrayList<>();
            for (Geofence geofence : event.getTriggeringGeofences()) {
                ids.add(geofence.getRequestId());
            }
            context.startService(new Intent(context, NotificationIntentService.class)
                    .putExtra("com.example.android.geofence.EXTRA_GEOFENCE_STATUS", TextUtils.join(GeofenceUtils.GEOFENCE_ID_DELIMITER, ids))
                    .putExtra("com.example.android.geofence.EXTRA_GEOFENCE_TRANSITION", event.getGeofenceTransition()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
