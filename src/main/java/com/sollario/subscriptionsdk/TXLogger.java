package com.sollario.subscriptionsdk;

import android.content.Context;
import android.util.Log;

/**
 * The log of the purchase and subscription transactions.
 */
public class TXLogger {

	private static final String TAG = "TXLogger";

	public static void recordActivity(Context context, String activity) {
		Log.i(TAG, activity);
	}
}
