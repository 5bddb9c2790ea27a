/*
 * Turns a Google Play services connection error code into a readable message from the app's string
 * resources. Each known code gets its own string, and any other code gets a generic one. Any
 * exception during lookup makes it return null instead.
 */
package com.sollario.infinitypro.component.location.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.sollario.infinitypro.R;

public class LocationServiceErrorMessages {
	
	/**
	 * The private constructor blocks instantiation, so the class is used only through its static
	 * method.
	 */
	private LocationServiceErrorMessages() {
		
	}
	
	/**
	 * Callers must handle null: any exception here, such as from a null context, makes the method
	 * return null.
	 */
	public static String getErrorString(Context context, int errorCode) {
    
		String errorString;
	
		try {
			
			Resources mResources = context.getResources();
    
			// Map error code to error string resource
			switch (errorCode) {
    
				case ConnectionResult.SERVICE_MISSING:
					errorString = mResources.getString(R.string.connection_error_missing);
					break;
    
				case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
					errorString = mResources.getString(R.string.connection_error_outdated);
					break;
    
				case ConnectionResult.SERVICE_DISABLED:
					errorString = mResources.getString(R.string.connection_error_disabled);
					break;
    
				case ConnectionResult.SIGN_IN_REQUIRED:
					errorString = mResources.getString(R.string.connection_error_sign_in_required);
					break;
    
				case ConnectionResult.INVALID_ACCOUNT:
					errorString = mResources.getString(R.string.connection_error_invalid_account);
					break;
    
				case ConnectionResult.RESOLUTION_REQUIRED:
					errorString = mResources.getString(R.string.connection_error_needs_resolution);
					break;
    
				case ConnectionResult.NETWORK_ERROR:
					errorString = mResources.getString(R.string.connection_error_network);
					break;
    
				case ConnectionResult.INTERNAL_ERROR:
					errorString = mResources.getString(R.string.connection_error_internal);
					break;
    
				case ConnectionResult.SERVICE_INVALID:
					errorString = mResources.getString(R.string.connection_error_invalid);
					break;
    
				case ConnectionResult.DEVELOPER_ERROR:
					errorString = mResources.getString(R.string.connection_error_misconfigured);
					break;
    
				case ConnectionResult.LICENSE_CHECK_FAILED:
					errorString = mResources.getString(R.string.connection_error_license_check_failed);
					break;
    
				// Location Unavailable
				case 1000:
					// Goes through context rather than mResources, but Context.getString reads the
					// same resource table.
					errorString = context.getString(R.string.location_unavailable);
					break;
    
				// All other errors
				default:
					// Any code not listed, including negative ones, lands here, so a lookup that
					// succeeds never yields null.
					errorString = mResources.getString(R.string.connection_error_unknown);
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorString = null;
		}
		return errorString;
	}

}
