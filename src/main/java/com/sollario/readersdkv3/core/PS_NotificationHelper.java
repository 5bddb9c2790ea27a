/*
 * Shows one ongoing download notification with a custom progress layout and updates it in place.
 * createNotification must run first, because it sets the manager and the notification that
 * progressUpdate, completed and cancel use. Every update is posted again under the same ID, and
 * both completed and cancel remove it.
 */
package com.sollario.readersdkv3.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.sollario.readersdkv3.R;

public class PS_NotificationHelper  
{
	/**
	 * Fixed at 1 for every instance, so two helpers in the same app replace each other's
	 * notification.
	 */
	private int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private Context mContext;

	private PendingIntent mContentIntent;
	private CharSequence mContentTitle;
	
	public PS_NotificationHelper(Context context)
	{
		mContext = context;
	}
	
	@SuppressWarnings("deprecation")
	public void createNotification()
	{
	   	mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	   	long when = System.currentTimeMillis();
	    Intent notificationIntent = new Intent();
	    mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		
	    // Builder is used above KitKat, and the deprecated constructor otherwise.
	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
	    	Notification.Builder builder = new Notification.Builder(mContext);
			builder.setContentIntent(mContentIntent);
		    builder.setContentTitle("");
		    builder.setTicker("Downloading Edition...");
		    builder.setWhen(when);
	        mNotification = builder.build();
	        mNotification.icon = android.R.drawable.stat_sys_download;
	    }else{
	    	mNotification = new Notification(android.R.drawable.stat_sys_download, "Downloading Edition...", when);
	    }
	    
	    // Assigning the flags replaces any flags the builder set and makes the notification
	    // ongoing, so the user cannot swipe it away.
	    mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.ps_status_bar_download_progress);
		mNotification.contentView.setTextViewText(R.id.status_text, "Downloading Edition");
		mNotification.contentView.setImageViewResource(R.id.status_icon, android.R.drawable.stat_sys_download);
		// Max 100, starting at 0, and not indeterminate, so progressUpdate expects a percentage
		// from 0 to 100.
		mNotification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	
	public void progressUpdate(int percentageComplete)
	{
		mNotification.contentView.setProgressBar(R.id.status_progress, 100, percentageComplete, false);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public void completed()
	{
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	public void cancel()
	{
		mNotificationManager.cancel(NOTIFICATION_ID);
	}	
}
