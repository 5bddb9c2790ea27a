/*
 * Runs a server check for a legacy subscription and keeps any purchase found in this map, keyed by
 * publication GUID. A flag in the Activity's private preferences, true by default, decides whether
 * the check runs. The flag is cleared only when the server reports no subscription, so later calls
 * then go straight to the listener.
 */
package com.sollario.subscriptionsdk.managers.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.api.API_Helper;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;

import java.util.LinkedHashMap;

public class PS_LegacyManager extends LinkedHashMap<String, PS_SubscriptionPurchase> {
	
	private static final long serialVersionUID = 1L;
	private static String LEGACY_FLAG = "legacy_flag";
	
	private Context mContext;
	private String mBundle_id;
	private boolean isDestroyed = false;
	
	public PS_LegacyManager(Context mContext, String mBundle_id) {
		this.mContext = mContext;
		this.mBundle_id = mBundle_id;
	}

	public void doLegacyCheck(final PS_Misc.SubscriptionsVerifiedListener subscriptionsVerifiedListener) {
		
		if (legacyCheckRequired()) {
			
			API_Helper.checkLegacySubscription(mBundle_id, mContext, new API_Helper.VerifySubscriptionListener() {
				
				@Override
				public void onVerified(PS_SubscriptionPurchase result) {
					if (!isDestroyed) {
						if (result != null) {
							put(result.publication_guid, result);
						}
						else {
							// The context must be an Activity, because getPreferences is called on
							// the cast.
							SharedPreferences mPrefs = ((Activity)mContext).getPreferences(Context.MODE_PRIVATE);
							mPrefs.edit().putBoolean(LEGACY_FLAG, false).apply();
						}
						subscriptionsVerifiedListener.onSubscriptionsVerified();
					}
				}
			});
		}
		else {
			subscriptionsVerifiedListener.onSubscriptionsVerified();
		}
		
	}
	
	/**
	 * Returns false once destroy has cleared the context, so doLegacyCheck then calls the listener
	 * at once.
	 */
	private Boolean legacyCheckRequired() {
		if (mContext != null) {
			SharedPreferences mPrefs = ((Activity)mContext).getPreferences(Context.MODE_PRIVATE);
			return mPrefs.getBoolean(LEGACY_FLAG, true);
		}
		return false;
	}
	
	public void destroy() {
		isDestroyed = true;
		mContext = null;
	}
	
}
