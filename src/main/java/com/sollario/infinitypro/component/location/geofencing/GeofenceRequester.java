package com.sollario.infinitypro.component.location.geofencing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.location.helpers.GeofenceUtils;
import com.sollario.infinitypro.component.location.models.SimpleGeofence;
import com.sollario.infinitypro.component.location.services.NotificationIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class for connecting to Location Services and Geofences
 */
public class GeofenceRequester implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {
 
	// A request to connect to Location Services
    private GoogleApiClient mGoogleApiClient;
 
    // Pending intents
    private PendingIntent mGeofencePendingIntent;
	public HashMap<String, ArrayList<SimpleGeofence>> allOutFences;
	private List<Geofence> mCurrentGeofences;
	final double locationStored[] = new double[2];
	private boolean locationFound=false;
	
    // Context used for the client, intents and broadcasts
    private final Context mActivity;
    
    // Whether a request is currently in progress
    private boolean mInProgress;

    public GeofenceRequester(Context activity) {

    	mActivity = activity;
        mGeofencePendingIntent = null;
        mGoogleApiClient = null;
        mInProgress = false;
    }
    
// Haversine formula for calculating distances between two geocoordinates
    public static double haversine(String args[]) {
          
    	Double lat1 = Double.parseDouble(args[0]);
    	Double lon1 = Double.parseDouble(args[1]);
    	Double lat2 = Double.parseDouble(args[2]);
    	Double lon2 = Double.parseDouble(args[3]);
            
    	Double R = 6371D; // = 6371 km 
    	Double dLat = toRad(lat2 - lat1);
    	Double dLon = toRad(lon2 - lon1);
    	Double a = Math.sin(dLat / 2) * Math.sin(dLat / 2 ) + Math.cos(toRad(lat1)) * Math.cos(toRad(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
    	Double c = 2d * Math.atan2(Math.sqrt(a), Math.sqrt(1d-a));
        
    	return Double.valueOf(R * c);
    }
    
    private static Double toRad(Double degrees) {
    	
    	return (degrees * Math.PI / 180d);
    }
            
                  
     /*
      * Get the current in progress status
      * @return true if in progress, false if idle
      */
   public boolean getInProgressFlag() {
	   return mInProgress;
   }
   
    // Set the "in progress" flag from a caller. This allows caller to set a
    // request in progress
    
    public void setInProgressFlag(boolean flag) {
        mInProgress = flag; 
    }
    
    /**
     * This does not cache the result. Only continueAddGeofences stores it in
     * mGeofencePendingIntent.
     */
    public PendingIntent getRequestPendingIntent() {
        return createRequestPendingIntent();
    }
    
    
   
    public void addGeofences(List<Geofence> geofences) throws UnsupportedOperationException {
    
    	try { 
    		
	    	// The list must be an ArrayList: any other List throws ClassCastException here, the
	    	// catch below swallows it, and no connection is requested.
	    	mCurrentGeofences = (ArrayList<Geofence>) geofences;
	      
	    	// Only one connection runs at a time. The flag is cleared again by
	    	// requestDisconnection, onConnectionSuspended or onConnectionFailed, so a second call
	    	// before then is dropped. The exception never reaches the caller because the catch
	    	// below handles it.
	    	if (mInProgress) {
          
	    		// Throw an exception and stop the request if a request is already in progress
	    		throw new UnsupportedOperationException();
	    	} 
	    	else {
          
	    		// Indicate that a request is in progress
	    		mInProgress = true;
          
	    		// Request a connection from the client to Location Services
	    		requestConnection();
	    	 } 
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
    }

    private void requestConnection() {
      
    	getLocationClient().connect();
    }

    private GoogleApiClient getLocationClient() {
       
    	// The client is built lazily and reused.
    	if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();

		}
    	
    	return mGoogleApiClient;
    }

    private void continueAddGeofences() {
    
    	try { 
    		mGeofencePendingIntent = createRequestPendingIntent();
    		if (mCurrentGeofences != null && mCurrentGeofences.size() > 0) {
    			LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, mCurrentGeofences, mGeofencePendingIntent)
    			.setResultCallback(this);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Handle the result of adding the geofences
	 */
	@Override
	public void onResult(final Status status) {

		try {

			Intent broadcastIntent = new Intent();
			String msg;

			// If adding the geofences succeeded
			if (status.isSuccess()) {

				StringBuilder builder = new StringBuilder();
				// With several geofences, every ID is followed by ", ", including the last. A
				// single ID has no separator.
				if (mCurrentGeofences.size() > 1) {
					for (Geofence geofence : mCurrentGeofences) {
						builder.append(geofence.getRequestId() + ", ");
					}
				} else {
					builder.append(mCurrentGeofences.get(0).getRequestId());
				}


				// Create a message containing all the geofence IDs added.
				msg = mActivity.getString(R.string.add_geofences_result_success, builder.toString());

				// Create an intent to broadcast to the UI
				broadcastIntent.setAction("com.example.android.geofence.ACTION_GEOFENCES_ADDED").addCategory("com.example.android.geofence.CATEGORY_LOCATION_SERVICES").putExtra("com.example.android.geofence.EXTRA_GEOFENCE_STATUS", msg);

				// If adding the geofences failed
			} else {
				int statusCode = status.getStatusCode();
				msg = mActivity.getString(R.string.add_geofences_result_failure, statusCode, status.describeContents());

				broadcastIntent.setAction("com.example.android.geofence.ACTION_GEOFENCES_ERROR").addCategory("com.example.android.geofence.CATEGORY_LOCATION_SERVICES").putExtra("com.example.android.geofence.EXTRA_GEOFENCE_STATUS", msg);

			}

			// LocalBroadcastManager keeps the result inside this app's process.
			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadcastIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Clear the request flag and disconnect the client from Location Services
     */
    private void requestDisconnection() {
    
    	try {
	       
	    	// Turn off the request flag
	        mInProgress = false;
	        
	        // Disconnect the current location client
	        getLocationClient().disconnect();
    
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    //Called when the client is connected to Location Services. Requests the location and calls continueAddGeofences() to handle the request. 
    @Override
    public void onConnected(Bundle bundle) {
 
    	try {
    	    	 // Both calls need the client that just connected. continueAddGeofences sends
    	    	 // nothing for a null or empty list, so onResult only ever sees a non-empty one.
    	    	 requestLocation();   	
    	    	 continueAddGeofences();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    public void requestLocation() {
    	
    	try {
	    	LocationRequest request = new LocationRequest();
	    	
	    	request.setInterval(2000);
	    	request.setFastestInterval(1000);
	    	request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

	    	LocationListener listener = new LocationListener() {
	
	    		@Override
	    		public void onLocationChanged(Location location) {
			    
	    			try {
	    				// Store the new location
	    				locationStored[0] = location.getLatitude();
	                
	    				locationStored[1] = location.getLongitude();
	    				locationFound = true;
	    				// The coordinates are stored before sendAllOut runs, because checkOutside
	    				// reads locationStored. Disconnecting after the first fix means each
	    				// connection takes one location only.
	    				sendAllOut();

	    				requestDisconnection();

	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    		

	    		}
	    	};
	    	LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, listener);
    	} catch (Exception e) {
			e.printStackTrace();
		}
            
   }
    /*
     * Get a PendingIntent to send with the request to add
     * locations. Location Services issues the Intent inside this PendingIntent
     * whenever a geofence transition occurs for the current list of geofences.
     * 
     * @return A PendingIntent that broadcasts geofence transitions.
     */
    private PendingIntent createRequestPendingIntent() {
    
    	try {
	        
    		//  If the PendingIntent already exists
	        if (null != mGeofencePendingIntent) {
	           
	        	// Return the existing intent
	            return mGeofencePendingIntent;
	         
	        // If no PendingIntent exists
	        } else {
	        	// Create an Intent with the geofence receive action
	            Intent intent = new Intent(GeofenceUtils.ACTION_RECEIVE_GEOFENCE);
	            
	            // Return a PendingIntent that sends the intent as a broadcast
	           return PendingIntent.getBroadcast(mActivity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
	            
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
    	}
    }

    @Override
    public void onConnectionSuspended(int cause) {
       
    	try {
    		// Turn off the request flag
    		mInProgress = false;
            
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        
    	try {
	        // Turn off the request flag
    		mInProgress = false;
            
    		/*
    		 * If the error has a resolution, start a Google Play services activity to resolve it.
    		 */
	        if (connectionResult.hasResolution()) {
	            try {
	               
	            	// The resolution needs an Activity. When the Context is not one, the cast
	            	// throws and the outer catch handles it. The Activity receives request code
	            	// 9000 in onActivityResult.
	            	connectionResult.startResolutionForResult((Activity) mActivity, 9000);
	            
	            } catch (IntentSender.SendIntentException e) {
	               
	            	// Log the error
	                e.printStackTrace();
	            }
	            
	        } else {
	           
	        	// If no resolution is available, get the error code
	            int errorCode = connectionResult.getErrorCode();
	            
	            // Create a new Intent to broadcast status to the UI
	            
	            Intent errorIntent = new Intent("com.example.android.geofence.ACTION_CONNECTION_ERROR");
	            
	           /*
	            * Set the category and add the error code as an extra field
	            */
	            errorIntent.addCategory("com.example.android.geofence.CATEGORY_LOCATION_SERVICES").putExtra("com.example.android.geofence.EXTRA_CONNECTION_ERROR_CODE",errorCode);
	            
	           // Broadcast the error within the app only
	            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(errorIntent);         
	        }
        
    	} catch (Exception e)  {
    		e.printStackTrace();
    	}
    }
    
    public void sendAllOut() {
    	
    	try {
	    	boolean[] transition;
	    	Intent serviceIntent;
	    	int count = 0;
	    	boolean allOut = true;
	    	
	    	if (allOutFences != null) {
	    	
	    		Set<Map.Entry<String, ArrayList<SimpleGeofence>>> allOutFencesSet = allOutFences.entrySet();
	    		
	    		// Stays false until the listener in requestLocation receives a fix, so earlier
	    		// calls do nothing.
	    		if (locationFound == true) {
		    	
	    			Iterator<Map.Entry<String, ArrayList<SimpleGeofence>>> iterator = allOutFencesSet.iterator();
			    	
			    	String pushIds = "";
			    	
				    // A key is added only when the location is outside every fence in its list. An
				    // empty list leaves allOut true, so its key is added too.
				    while (iterator.hasNext()) {
				    	allOut = true;
				    	Map.Entry<String, ArrayList<SimpleGeofence>> id = iterator.next();
				    	ArrayList<SimpleGeofence> geofences = id.getValue();
				    	count = geofences.size();
				    	transition = new boolean[count];
	
				    	for (int i = 0; i < count; i++) {
				    		transition[i] = checkOutside(geofences.get(i).mLatitude, geofences.get(i).mLongitude, geofences.get(i).mRadius);
				    	}
			    		
			    		for (int i = 0; i < count; i++) {
				    		allOut = allOut && transition[i]; 
			    		}
			    		
			    		if (allOut == true) {
					    	// Each chosen key is followed by the delimiter, including the last
					    	// one, for example "a" + delim + "b" + delim.
					    	pushIds = pushIds + id.getKey() + GeofenceUtils.GEOFENCE_ID_DELIMITER;
					    }
			    	}
			    	
			    	// The service starts only if at least one group qualified.
			    	if (pushIds.compareTo("") != 0) {
			    		serviceIntent = new Intent(mActivity, NotificationIntentService.class);
				    	serviceIntent.putExtra("com.example.android.geofence.EXTRA_GEOFENCE_STATUS", pushIds);
					    serviceIntent.putExtra("com.sollario.pushsuite.USEPUSHIDS", true);
					    serviceIntent.putExtra("com.example.android.geofence.EXTRA_GEOFENCE_TRANSITION", 10);
				    	mActivity.startService(serviceIntent);
			    	}
	    		}
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}	
	    
    }
    
    public boolean checkOutside(double latitude, double longitude, float radius) { 
		
		double distance;
		boolean outside = false;
		double fenceRadius;
		
		try {
					    		
			String latlngStrings[] = { String.valueOf(latitude), String.valueOf(longitude), 
					String.valueOf(locationStored[0]), String.valueOf(locationStored[1])};
			
		    distance = GeofenceRequester.haversine(latlngStrings);
		}	    catch (Exception e1) {
			e1.printStackTrace();
			// A failed distance calculation counts as inside, so its group is never reported.
			return false;
		}
	    
		fenceRadius = (double) radius;
	    
    	if ((distance * 1000) > fenceRadius) {	
    		outside = true;
    	} else {
    		outside = false;
    	}
		
		return outside;
	}

}
