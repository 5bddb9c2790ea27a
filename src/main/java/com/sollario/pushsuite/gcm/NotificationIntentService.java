/*
 * An IntentService whose worker only reads each intent's extras and does nothing more with them.
 */
package com.sollario.pushsuite.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class NotificationIntentService extends IntentService
{
	public NotificationIntentService() 
	{
		super("NotificationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// A null intent's NullPointerException is caught and printed.
		try {
				Bundle extras = intent.getExtras();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
