package com.sollario.infinitypro.component.location.helpers;

/**
 * The geo push's shared names: the action of the broadcast that a geofence transition sends
 * (GeofenceHelper names it per app, GeoReceiverService registers for it), the delimiter of the
 * push and fence ids handed to NotificationIntentService, and the kinds of geofence request.
 */
public class GeofenceUtils {

    public static String ACTION_RECEIVE_GEOFENCE;

    public static final String GEOFENCE_ID_DELIMITER = ",";

    public enum REQUEST_TYPE { ADD }

    public enum REMOVE_TYPE { LIST }
}
