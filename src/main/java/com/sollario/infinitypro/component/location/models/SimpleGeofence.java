package com.sollario.infinitypro.component.location.models;

import com.google.android.gms.location.Geofence;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A fence of a geo push: its circle, the transitions it reports (Geofence's enter 1 and exit 2)
 * and the push's end date, after which Location Services drops it.
 */
public class SimpleGeofence implements Serializable {
    public String mId;
    public double mLatitude;
    public double mLongitude;
    public float mRadius;
    public Calendar endDate;
    public int mTransitionType;

    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(mId)
                .setTransitionTypes(mTransitionType)
                .setCircularRegion(mLatitude, mLongitude, mRadius)
                .setExpirationDuration(endDate == null ? Geofence.NEVER_EXPIRE : Math.max(1, endDate.getTimeInMillis() - System.currentTimeMillis()))
                .build();
    }
}
