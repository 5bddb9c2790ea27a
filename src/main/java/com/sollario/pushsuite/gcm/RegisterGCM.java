/*
 * Obtains a GCM registration id for the sender id on a background thread and passes it to the
 * listener's finished, which AsyncTask calls on the main thread. On IOException the result is a
 * string starting with "Error :" instead of an id, so the listener must check for that prefix.
 * This class never calls cancelled.
 */
package com.sollario.pushsuite.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sollario.pushsuite.component.Interfaces;

import java.io.IOException;

public class RegisterGCM extends AsyncTask<Object, Integer, String>
{
	private Context context;
	private Interfaces.FinishedListener listener;
	private GoogleCloudMessaging gcm;
	private String senderID;

	public RegisterGCM(Context context, String senderID, Interfaces.FinishedListener listener) 
	{
		this.context = context;
		this.listener = listener;
		this.senderID = senderID;
	}

	@Override
	protected String doInBackground(Object... params) 
	{
		Thread.currentThread().setName(this.getClass().getSimpleName());
		String regID = null;
		try
		{
			if (gcm == null) 
				gcm = GoogleCloudMessaging.getInstance(context);
			regID = gcm.register(senderID);
		} 
		catch (IOException e) { regID = "Error :" + e.getMessage(); } 
		return regID;
	}

	@Override
	protected void onPostExecute(String result) 
	{
		super.onPostExecute(result);
		listener.finished(result);
	}
}
