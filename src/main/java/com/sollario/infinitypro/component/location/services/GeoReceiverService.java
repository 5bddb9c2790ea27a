/*
 * Keeps a started, self-restarting service that listens for geofence broadcasts, fires a recurring
 * alarm and requests fused location updates. Each onStartCommand reads the receiver action from
 * preferences, registers both broadcast receivers, schedules the alarm, then swaps in a new
 * GoogleApiClient and connects it. The connection arrives asynchronously in onConnected, which
 * calls requestLocation, so updates start only after a successful connect. onDestroy undoes the
 * receivers, the client and the alarm, using the alarmManager and alarmIntent fields that
 * startAlarm set.
 */
package com.sollario.infinitypro.component.location.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.sollario.infinitypro.component.location.helpers.GeofenceUtils;

@SuppressWarnings("unused")
public class GeoReceiverService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    protected AlarmReceiver alarmReceiver;

    private GeoFenceReceiver receiver;
    /**
     * Action string read from preferences; when it is non-empty it also becomes the action the
     * geofence receiver listens for.
     */
    private String filter;

    protected GoogleApiClient mGoogleApiClient;

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            //get the correct receiver filter
            SharedPreferences sharedPref = getSharedPreferences("geoFencePreferences", Context.MODE_PRIVATE);
            filter = sharedPref.getString("receiverKey", "");

            // An empty or missing preference leaves the existing static action in place, so the
            // receiver still gets a usable filter.
            if (!TextUtils.isEmpty(filter)) {
                // This writes a static field, so any other code that reads
                // GeofenceUtils.ACTION_RECEIVE_GEOFENCE sees the stored action from now on.
                GeofenceUtils.ACTION_RECEIVE_GEOFENCE = filter;
            }

            //register the receiver for geofence alerts
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(GeofenceUtils.ACTION_RECEIVE_GEOFENCE);
            // The receiver instance is reused across starts so onDestroy unregisters the same
            // object that was registered.
            if(receiver == null){
                receiver = new GeoFenceReceiver();
            }
            registerReceiver(receiver, mIntentFilter);

            //register the alarm receiver and turn on the recurring alarm
            if (alarmReceiver == null) {
                alarmReceiver = new AlarmReceiver();
            }
            IntentFilter inFilter = new IntentFilter();
            // This action must equal the one set on the alarm Intent in startAlarm, or the alarm
            // broadcasts would not reach alarmReceiver.
            inFilter.addAction("com.sollario.infinity.location.services.AlarmReceiver");
            registerReceiver(alarmReceiver, inFilter);
            startAlarm(); //every 3 hours for now

            // Each start disconnects the previous client and replaces it with a new one in mGoogleApiClient.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            buildGoogleApiClient();
            // connect() returns at once; onConnected or onConnectionFailed is called later.
            mGoogleApiClient.connect();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        catch(Throwable throwableException){
            //Not much we can do here
        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        try{
            unregisterReceiver(receiver);
            unregisterReceiver(alarmReceiver);
            mGoogleApiClient.disconnect();
            // alarmIntent is the PendingIntent created in startAlarm, so cancelling it stops the
            // repeating alarm registered there.
            alarmManager.cancel(alarmIntent);
            super.onDestroy();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Starts a repeating alarm broadcast every 3 hours.
     */
    public void startAlarm() {
        try{
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setAction("com.sollario.infinity.location.services.AlarmReceiver");
            // Request code 0 with the same action yields a matching PendingIntent on every call,
            // so a repeated setRepeating replaces the previous alarm instead of adding another.
            alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            // 10800000 ms is 3 hours (3 × 3,600,000); the first alarm fires 3 hours after this
            // call and then every 3 hours. ELAPSED_REALTIME does not wake the device, so an alarm
            // due during sleep is delivered when it next wakes.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10800000L, 10800000L, alarmIntent);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    protected synchronized void buildGoogleApiClient() {
        try{
            // This service is both connection callback and failure listener, which routes a
            // successful connect to onConnected.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            //once connected, request location updates
            requestLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public void requestLocation() {
        try {
            LocationRequest mLocationRequest = new LocationRequest();
            // 20000 ms asks for a fix about every 20 seconds, and the fastest interval of the same
            // value caps delivery at that rate even when other apps request location more often.
            mLocationRequest.setInterval(20000);
            mLocationRequest.setFastestInterval(20000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            // A final array lets the anonymous listener write the latest latitude and longitude
            // into a variable of this method.
            final double[] locationStored = new double[2];

            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    try {
                        locationStored[0] = location.getLatitude();
                        locationStored[1] = location.getLongitude();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // Below API 23 the permission is granted at install time, so only newer versions need
            // the runtime check; without it no updates are requested.
            boolean permissionsGranted = (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            if (permissionsGranted) {
                //get the location every 20 seconds if possible
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
