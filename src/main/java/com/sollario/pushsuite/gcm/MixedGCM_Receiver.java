/*
 * Changes the inherited handling: a GCM message becomes a notification only when the SDK reports
 * the device registered. Tapping it broadcasts the push id, message and any rich-push and
 * deep-link data to ForwardingReceiver instead of opening the app. onReceive repeats the base
 * dispatch, but logs only when Consts.isDebug is set, sets a result code only for ordered
 * broadcasts and swallows every exception. sendNotification picks its icons by resource names held
 * in string resources. On Android O and later it posts every notification on one shared channel.
 */
package com.sollario.pushsuite.gcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sollario.pushsuite.InfinityPushSuiteSDK;
import com.sollario.pushsuite.R;
import com.sollario.pushsuite.component.PushConsts;
import com.sollario.pushsuite.receiver.ForwardingReceiver;
import com.sollario.utilities.Consts;

public class MixedGCM_Receiver extends GCMBroadcastReceiver
{
	public static final String TAG = "GCM_Receiver";
	/**
	 * All notifications share this channel, so its importance is fixed by the first
	 * createNotificationChannel call.
	 */
	private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel"; // The id of the channel.

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try {
			// Get instance of GCM.
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

			// Get the message type from the intent
			String messageType = gcm.getMessageType(intent);

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				if (Consts.isDebug)
					Log.e(TAG, "Message errored");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				if (Consts.isDebug)
					Log.w(TAG, "Message deleted");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				sendNotification(context, intent);
			}
			// A result code only has meaning for ordered broadcasts, so it is set only in that
			// case.
			if (isOrderedBroadcast()) {
				setResultCode(Activity.RESULT_OK);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Handle push notification.
	@Override
	protected void sendNotification(Context context, Intent intent)
	{
		try {
			// On an unregistered device the message is dropped with no notification.
			if (InfinityPushSuiteSDK.isDeviceRegistered(context))
			{
				String pushIcon = context.getString(R.string.pushIcon);
				// No default type is passed, so the string resource must name the type too, for
				// example "drawable/icon". A name with no match yields 0.
				int icon = context.getResources().getIdentifier(pushIcon, null, context.getPackageName());
				String pushID = intent.getStringExtra(context.getString(R.string.json_id_gcm));
				// A missing or empty id falls back to "1", so every push without an id replaces
				// the previous one. A non-numeric id still fails at parseInt, which the outer
				// catch absorbs, so no notification is posted.
				if (TextUtils.isEmpty(pushID))
					pushID = "1";
				String msg = intent.getStringExtra(context.getString(R.string.json_message_gcm));
				String imageData = intent.getStringExtra(context.getString(R.string.json_richPush_gcm));
				String deepLink = intent.getStringExtra(context.getString(R.string.json_deepLink_gcm));

				final NotificationCompat.Builder b = new NotificationCompat.Builder(context);
				b.setContentTitle(context.getString(R.string.app_name));
				b.setContentText(msg);
				b.setAutoCancel(true);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
				{
					String pushAltIcon = context.getString(R.string.pushIconalt);
					icon = context.getResources().getIdentifier(pushAltIcon, null, context.getPackageName());
					Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), icon);
					b.setLargeIcon(largeIcon);
				}
				b.setSmallIcon(icon);
				// The Bundle always carries the id and the message; rich-push and deep-link
				// entries are added only when those extras are present.
				Bundle bundle = new Bundle();
				bundle.putString(context.getString(R.string.json_id_gcm), pushID);
				bundle.putString(context.getString(R.string.json_message_gcm), msg);
				if (imageData != null)
				{
					bundle.putString(context.getString(R.string.json_richPush_gcm), imageData);
				}
				if (deepLink != null)
				{
					bundle.putString(context.getString(R.string.json_deepLink_gcm), deepLink);
				}

				Intent notifClick = new Intent(context, ForwardingReceiver.class);
				notifClick.putExtra(PushConsts.BUNDLE_PUSH, bundle);

				// The push id is the request code, so each notification id has its own
				// PendingIntent. Before Lollipop the previous one for the same id is cancelled
				// and replaced. From Lollipop on its extras are overwritten, so a tap delivers
				// the latest Bundle for that id.
				PendingIntent notifCLickIntent = PendingIntent.getBroadcast(context, Integer.parseInt(pushID), notifClick, android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
				b.setContentIntent(notifCLickIntent);

				b.setTicker(msg);

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				// Re-creating a channel with an existing id does not change it, so calling this
				// for every message is harmless.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					int importance = NotificationManager.IMPORTANCE_DEFAULT;
					String notificationChannelName = context.getResources().getString(R.string.app_name) + "_Notifications";
					NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, notificationChannelName, importance);
					notificationManager.createNotificationChannel(notificationChannel);
					b.setChannelId(NOTIFICATION_CHANNEL_ID);
				}

				// The same parsed id keys both the notification and its PendingIntent, so a
				// repeated id updates both together.
				notificationManager.notify(Integer.parseInt(pushID), b.build());
			}
		} catch (Exception ex) {
			// Any failure, such as a non-numeric id or a missing resource, means no notification
			// for this push.
			ex.printStackTrace();
		}
    }
}
