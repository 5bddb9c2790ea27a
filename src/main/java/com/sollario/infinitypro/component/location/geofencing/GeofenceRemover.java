/*
 * Removes one batch of geofences at a time. removeGeofencesById stores the ids and connects a
 * Google API client, onConnected asks Location Services to remove them, and the result callback
 * ends the run and disconnects. The busy flag clears only through these callbacks, so a caller
 * must wait for one of them before the next call.
 */
package com.sollario.infinitypro.component.location.geofencing;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

/**
 * Removes geofences from Location Services by their ids: connects a client, removes them and
 * disconnects. One removal at a time, as GeofenceRequester adds them.
 */
public class GeofenceRemover implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final Context mContext;
    private GoogleApiClient mGoogleApiClient;
    private ArrayList<String> mGeofenceIds;
    /**
     * Set when a removal starts and cleared by the result callback, a suspension or a failure;
     * while true, removeGeofencesById refuses new work.
     */
    private boolean mInProgress;

    public GeofenceRemover(Context context) {
        mContext = context;
    }

    /**
     * @throws IllegalArgumentException for no ids
     * @throws UnsupportedOperationException while an earlier removal runs
     */
    public void removeGeofencesById(ArrayList<String> geofenceIds) {
        if (geofenceIds == null || geofenceIds.isEmpty()) {
            throw new IllegalArgumentException();
        }
        if (mInProgress) {
            throw new UnsupportedOperationException();
        }
        mInProgress = true;
        // The list is kept by reference until onConnected passes it to Location Services.
        mGeofenceIds = geofenceIds;
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        }
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, mGeofenceIds).setResultCallback(status -> {
            // The status is not inspected, so success and failure alike clear the flag and
            // disconnect.
            mInProgress = false;
            mGoogleApiClient.disconnect();
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Clears the flag so a new call may start, but the stored ids are not removed and nothing
        // retries.
        mInProgress = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mInProgress = false;
    }
}
