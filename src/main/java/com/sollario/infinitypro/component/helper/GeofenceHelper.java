/*
 * Downloads the app's geofence list from a server, registers the fences with the location services
 * and saves a copy on disk. initialise is the Activity entry point. It checks Play services and
 * the GPS and network providers, asks the user to open location settings when both are off, and
 * otherwise calls setupGeofences. setupGeofences starts the receiver service, builds the request
 * URL and runs an HTTP retriever. The retriever's listener parses the reply, saves fresh results,
 * and passes them to createInfinityGeofences, which merges fences with the same id before handing
 * them to GeofenceRequester. isAlreadyWorking, read under mLock, gates both entry points.
 */
package com.sollario.infinitypro.component.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.location.geofencing.GeoFenceParser;
import com.sollario.infinitypro.component.location.geofencing.GeofenceRemover;
import com.sollario.infinitypro.component.location.geofencing.GeofenceRequester;
import com.sollario.infinitypro.component.location.helpers.GeofenceUtils;
import com.sollario.infinitypro.component.location.models.InfinityGeoPush;
import com.sollario.infinitypro.component.location.models.PS_GeoFence;
import com.sollario.infinitypro.component.location.models.SimpleGeofence;
import com.sollario.infinitypro.component.location.services.GeoReceiverService;
import com.sollario.pushsuite.object.PushSuiteConfig;
import com.sollario.infinitypro.utils.ProStaticUtils;
import com.sollario.utilities.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GeofenceHelper {
	/**
	 * URL built in setupGeofences by filling the placeholders of the urls_geofencesUrl string; the
	 * listener callbacks and giveCachedConfig pass it back to the retriever as the request key.
	 */
	private String geofenceURL; 
	/**
	 * Context set by initialise and setupGeofences; later callbacks use it for the cache file
	 * path, toasts and the Play services check, so it must be set before they run.
	 */
	protected Context mActivity;
	/**
	 * Retriever for the current download; the success callback reports to it, and giveCachedConfig
	 * reports to it and then sets it to null.
	 */
	protected PS_HttpRetrieverV25 configDownloader;
	/**
	 * Checked under mLock by both entry points; initialise raises it while it runs and clears it
	 * again before returning.
	 */
	public Boolean isAlreadyWorking=false;
	/**
	 * Monitor guarding the flag checks; Java monitors are reentrant, so initialise can call
	 * setupGeofences while holding it.
	 */
	private final Object mLock = new Object();
    
    /**
     * Created anew on each setupGeofences call and shared with the GeoFenceParser built there.
     */
    public GeofenceRequester mGeofenceRequester;

    public GeofenceRemover mGeofenceRemover;

    // Store the current request type (add or remove)
    public GeofenceUtils.REQUEST_TYPE mRequestType;
    
    // Store the current type of removal
    public GeofenceUtils.REMOVE_TYPE mRemoveType;

    /**
     * Ids passed as they stand to removeGeofencesById by onUnregisterGeofenceList.
     */
    public ArrayList<String> mGeofenceIdsToRemove;
    /**
     * Reset to an empty list by setupGeofences; createInfinityGeofences appends to it and sends
     * the whole list to the requester.
     */
    public ArrayList<Geofence> mCurrentGeofences;

    /**
     * Runs only when the flag is clear, the application instance exists and the push config is
     * non-null; otherwise it returns without doing anything. The download is asynchronous, so
     * results arrive later through the listener below.
     */
    public void setupGeofences(final Context activity){
		try {
			 synchronized (mLock) {
				 if(isAlreadyWorking==false && InfinityProApplication.getInstance() != null) {

					 final PushSuiteConfig mPS_Config=InfinityProApplication.getPushSuiteConfig();
					 if (mPS_Config != null) {
						 // Starts the receiver service before the download, so the receiver action
						 // string is stored and passed to it first.
						 startListenerService(activity);

						 mCurrentGeofences=new ArrayList<Geofence>();

						 mActivity=activity;

						 geofenceURL=mActivity.getString( R.string.urls_geofencesUrl);

						 // Each placeholder is replaced in turn: the app id and key come from the
						 // config, the platform id is always "2", and the size id is "1" on
						 // tablets and "2" otherwise.
						 geofenceURL=geofenceURL.replace("{APPID}",mPS_Config.mAppId);
						 geofenceURL=geofenceURL.replace("{PLATFORMID}","2");
						 if(DeviceUtils.isTablet(mActivity)){
							 geofenceURL=geofenceURL.replace("{SIZEID}","1");
						 }else{
							 geofenceURL=geofenceURL.replace("{SIZEID}","2");
						 }
						 geofenceURL=geofenceURL.replace("{KEY}", mPS_Config.mKey);
						 geofenceURL=geofenceURL.replace("{SECRET}",mPS_Config.mSecret);

						 mGeofenceRequester=new GeofenceRequester(activity);
						 mGeofenceRemover=new GeofenceRemover(activity);

						 // The parser holds the requester that was just created.
						 final GeoFenceParser mGeofenceParser=new GeoFenceParser(mGeofenceRequester);

						 PS_HttpRetrieverV25.HttpRetrieverListenerV25 mListener=new PS_HttpRetrieverV25.HttpRetrieverListenerV25() {

							 @Override
							 public void finished(String result, boolean isCachedFile) {
								 try {

									 ArrayList<InfinityGeoPush> geofences = null;
									 // A null result means the reply was not accepted; nothing is
									 // saved or registered then.
									 geofences = mGeofenceParser.parse(result);
									 if (geofences != null) {

										 configDownloader.fileParsedCorrectly(mActivity, geofenceURL, "feeds", isCachedFile);

										 //Save contents for offline use
										 if (!isCachedFile) {
											 // Only a fresh download is written to disk and
											 // checked for removed fences; a cached reply is
											 // registered but neither rewritten nor re-checked.
											 saveParsedContent(geofences);

											 //Check for any fences that might have been removed
											 mGeofenceParser.sendUnfenced(mActivity);
										 }

										 createInfinityGeofences(geofences);
									 }

								 } catch (Exception e) {
									 e.printStackTrace();
								 }
							 }

							 @Override
							 public void failed(DownloaderException ex) {
								 try {
									 // A BADDOWNLOAD_NOCACHE error is ignored; any other error
									 // reports the file as not parsed through giveCachedConfig.
									 if (!ex.error().equals(DownloaderException.ERROR.BADDOWNLOAD_NOCACHE)) {
										 giveCachedConfig(false);
									 }
								 } catch (Exception e) {
									 e.printStackTrace();
								 }
							 }

							 @Override
							 public void cancelled() {
								 //NOT USED CURRENTLY
							 }
						 };

						 InfinityProApplication mApp = InfinityProApplication.getInstance();
						 // When the application returns no retriever, no request is made.
						 configDownloader = mApp.getHttpRetriever(mApp, geofenceURL, mListener);
						 if (configDownloader != null) {
							 configDownloader.execute();
						 }
					 }
				 }
			 }

		}catch (Exception e) {
			e.printStackTrace();
		}

	}



    /**
     * Builds the receiver action from two string resources joined by "_". It stores the action in
     * the static GeofenceUtils.ACTION_RECEIVE_GEOFENCE, which other classes read, and saves it in
     * geoFencePreferences under "receiverKey". It then starts GeoReceiverService with the action
     * as the "filter" extra.
     */
    protected void startListenerService(Context context){
		try{

			GeofenceUtils.ACTION_RECEIVE_GEOFENCE=context.getString(R.string.geofence_intent)+"_"+context.getString(R.string.config_applicationId);

			SharedPreferences mLocationPrefs=context.getSharedPreferences("geoFencePreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mLocationPrefs.edit();
			editor.putString("receiverKey", GeofenceUtils.ACTION_RECEIVE_GEOFENCE);
			// commit writes synchronously, so the key is saved before the service starts.
			editor.commit();

			Intent locationIntent = new Intent(context, GeoReceiverService.class);
			locationIntent.putExtra("filter", GeofenceUtils.ACTION_RECEIVE_GEOFENCE);
			context.getApplicationContext().startService(locationIntent);

		}catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Returns every key in the given preferences that matches no locationID in the new list; an
     * empty new list therefore returns all stored keys, and any exception returns null.
     */
    private ArrayList<String> checkRemovedFences(ArrayList<PS_GeoFence> mNewFences,SharedPreferences mLocationPrefs) {
		try {
			ArrayList<String> removedFences=new ArrayList<String>();
			HashMap<String, String> newKeys=new HashMap<String, String>();

			for (PS_GeoFence iFence:mNewFences) {
				newKeys.put(iFence.locationID, iFence.title);
			}

			// Every stored key is treated as a fence id, whatever value it holds.
			Map<String, ?> existingKeys=mLocationPrefs.getAll();

			for (String keyName:existingKeys.keySet()) {
				if (!newKeys.containsKey(keyName)) {
					removedFences.add(keyName);
				}
			}

			return removedFences;
		}catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes the whole list with Java serialization to "fences.bodge" in the app's private files,
	 * replacing the previous copy. If any element cannot be serialized, writeObject throws and the
	 * error is only printed.
	 */
	protected void saveParsedContent(ArrayList<InfinityGeoPush> mNewFences){
		try {

			//Save parsed results for offline use
			File cacheFile=mActivity.getFileStreamPath("fences.bodge");
			FileOutputStream fos = new FileOutputStream(cacheFile);
			try {
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(mNewFences);
				os.close();
			} finally {
				// The finally block closes the file stream even when writing fails.
				fos.close();
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the retriever that the file did not parse, passing the cached flag and two fixed
	 * booleans, then drops the reference so a second call does nothing.
	 */
	protected void giveCachedConfig(boolean isCachedFile){

		try {			
			if(configDownloader!=null){	
				configDownloader.fileDidNotParse(mActivity, geofenceURL, "feeds", isCachedFile,true,false);
				configDownloader=null;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Merges fences that share an id, converts each to a Geofence and asks the requester to add
     * them all in one call.
     */
    protected void createInfinityGeofences(ArrayList<InfinityGeoPush> feed) {

        try {
            mRequestType= GeofenceUtils.REQUEST_TYPE.ADD;

            HashMap<String, SimpleGeofence> newGeofences = combineFences(feed);

            for (Map.Entry<String, SimpleGeofence> fence : newGeofences.entrySet()) {

                mCurrentGeofences.add(fence.getValue().toGeofence());

            }

            try {
                // An UnsupportedOperationException means an earlier add request is still running;
                // the user is told, and the fences stay in mCurrentGeofences.
                mGeofenceRequester.addGeofences(mCurrentGeofences);
            } catch (UnsupportedOperationException e) {
                // Notify user that previous request hasn't finished.
                Toast.makeText(mActivity, R.string.add_geofences_already_requested_error, Toast.LENGTH_LONG).show();
            }

            // Reached only when no other exception was thrown earlier in this method.
            isAlreadyWorking=false;
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Removes the fences listed in mGeofenceIdsToRemove. Nothing is attempted when Play services
     * are unavailable. A bad argument is printed, and a pending earlier request is reported with a
     * toast.
     */
    private void onUnregisterGeofenceList() {
        try {
            // Record the type of removal
            mRemoveType = GeofenceUtils.REMOVE_TYPE.LIST;

            // Attempt to remove the geofences if Google Play services is available
            if (ProStaticUtils.checkPlayServices(mActivity)) {
                try {
                    mGeofenceRemover.removeGeofencesById(mGeofenceIdsToRemove);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    // Notify user that previous request hasn't finished.
                    Toast.makeText(mActivity, R.string.remove_geofences_already_requested_error, Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Merges fences across all pushes by SimpleGeofence.mId, not by the map key. For the same id,
     * transition flags are ORed: ENTER (1) from one push and EXIT (2) from another give 3. Pushes
     * with a null map are skipped. Any exception returns null.
     */
    private HashMap<String, SimpleGeofence> combineFences(ArrayList<InfinityGeoPush> fences) {

		try {
			HashMap<String, SimpleGeofence> uniqueFences=new HashMap<String, SimpleGeofence>();

			for (InfinityGeoPush iFence:fences) {

				if (iFence.mFences!=null) {
					for (Map.Entry<String, SimpleGeofence> iLocation :iFence.mFences.entrySet()) {

						if (uniqueFences.containsKey(iLocation.getValue().mId)) {
							SimpleGeofence tempFence=uniqueFences.get(iLocation.getValue().mId);
							int mMergedFlags=tempFence.mTransitionType;
							mMergedFlags |=	iLocation.getValue().mTransitionType;
							// The first-seen SimpleGeofence object is changed in place, so the
							// push that supplied it sees the merged flags too.
							tempFence.mTransitionType=mMergedFlags;

						}else {
							uniqueFences.put(iLocation.getValue().mId, iLocation.getValue() );
						}

					}
				}
			}

			return uniqueFences;	
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

    /**
     * Entry point from an Activity. It is skipped on Kindle or while the flag is set. It asks for
     * location settings when both providers are off and otherwise sets up geofences.
     */
    public void initialise(final Activity context){

        try {
            synchronized (mLock) {
                if (!isAlreadyWorking) {
                    if (!InfinityProApplication.getInstance().isKindle) {
                        isAlreadyWorking = true;
                        mActivity = context;
                        // Without Play services or a push config nothing is set up, and the flag
                        // is cleared at the end of the method.
                        if (ProStaticUtils.checkPlayServices(context)) {
                            if (InfinityProApplication.getPushSuiteConfig() != null) {
                                boolean mGpsEnabled = false;
                                boolean mNetEnabled = false;

                                LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                                // A failed provider check leaves that provider treated as disabled
                                try {
                                    mGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    mNetEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // With both providers off, only the dialog is shown; the flag is
                                // cleared as soon as show returns, not when the user answers.
                                if (!mGpsEnabled && !mNetEnabled) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(context.getString(R.string.dialogs_enableLocationServices));
                                    builder.setPositiveButton(context.getString(R.string.dialogs_enableLocation_yes),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        Intent mIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                        // Opens the location source settings with request
                                                        // code 786; any result goes to the Activity, and
                                                        // this dialog path does not call setupGeofences.
                                                        context.startActivityForResult(mIntent, 786);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });
                                    builder.setNegativeButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        dialog.dismiss();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                    );
                                    builder.show();
                                } else {
                                    // The flag is cleared first because setupGeofences returns at
                                    // once when it is set.
                                    isAlreadyWorking = false;
                                    setupGeofences(context);
                                }
                            }
                        }
                        // Clears the flag on every path that reaches here, including after the
                        // dialog is shown.
                        isAlreadyWorking = false;
                    }
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

	}


  

}
