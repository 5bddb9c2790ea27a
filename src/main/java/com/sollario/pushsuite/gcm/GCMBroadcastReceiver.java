/*
 * Receives GCM broadcasts, logs the send-error and deleted message types, and turns an ordinary
 * message into a notification whose tap opens the app's launch activity. onReceive classifies the
 * intent with GoogleCloudMessaging.getMessageType. sendNotification reads the message text and id
 * extras, whose keys come from string resources, and createIntent builds the tap action. Both are
 * protected so a subclass can replace them.
 */
package com.sollario.pushsuite.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sollario.pushsuite.R;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
    public static final String TAG = GCMBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Get instance of GCM.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		// Get the message type from the intent
		String messageType = gcm.getMessageType(intent);
		
		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
		{
			Log.d(TAG, "Message errored");
		} 
		else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
		{
			Log.d(TAG, "Message deleted");
		} 
		else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
		{
			sendNotification(context, intent);
		}
		// The result is set to OK for every message type, including unrecognised ones.
		setResultCode(Activity.RESULT_OK);
	}

	// Handle push notification.
	protected void sendNotification(Context context, Intent intent) 
	{
		// The extra keys are string resources, so the payload field names can be changed without
		// touching code.
		String msg = intent.getStringExtra(context.getString(R.string.json_message_gcm));
		String id = intent.getStringExtra(context.getString(R.string.json_id_gcm));
		
		NotificationCompat.Builder b = new NotificationCompat.Builder(context);
		b.setContentTitle(context.getString(R.string.app_name));
		b.setContentText(msg);
		b.setAutoCancel(true);
		b.setSmallIcon(R.drawable.ic_push_notification);
		b.setContentIntent(createIntent(context));
		b.setTicker(msg);

    	NotificationManager notificationManager = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
		// The id extra becomes the notification id: a later push with the same id replaces the
		// earlier notification. A null or non-numeric id throws NumberFormatException, and no
		// notification is shown.
		notificationManager.notify(Integer.parseInt(id), b.build());
	}

	protected PendingIntent createIntent(Context context) 
	{
        // CLEAR_TOP together with SINGLE_TOP makes an already running launch activity receive the
        // intent, and clears the activities above it, instead of starting a new instance.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent.
		return PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
