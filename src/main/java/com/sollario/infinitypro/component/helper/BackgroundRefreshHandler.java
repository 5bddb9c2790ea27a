/*
 * Starts and binds to the background refresh service, then controls it by sending Messenger
 * messages. Once connected, the ServiceConnection sends MSG_START with the client messenger as the
 * reply target. After that, the restart, update and stop methods send their own messages, but only
 * while mService is set. Replies come back to ClientHandler, which runs a deferred restart,
 * reports new content, and passes connectivity changes on. The connection sets mService and
 * mBound, and unbinding or disconnecting clears them.
 */
package com.sollario.infinitypro.component.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.service.BackgroundRefreshService;
import com.sollario.downloads.NetworkHandler;

/**
 * This class provides the Handling of the background refresh service mechanism
 * ------------------------------------------------------------------------------------ 
 */
public class BackgroundRefreshHandler
{
 	protected Message mCancelMessage;
 	/**
 	 * Set as replyTo in MSG_START so that the service's replies are delivered to ClientHandler.
 	 */
 	protected final Messenger mClientMessenger = new Messenger(new ClientHandler());
 	protected ServiceConnection mConnection;
 	protected InfinityProApplication mApplication;
 	public Messenger mService = null;
 	protected Message mStartMessage, mUpdateMessage;
 	protected boolean mBound;
 	public Intent mBackgroundRefreshIntent;
 	/**
 	 * Set when restartBackgroundRefresh runs before any connection exists, so the restart is
 	 * replayed once the service answers MSG_ALLOK.
 	 */
 	protected boolean shouldStartImmediately = false;
    public boolean isOnline;
	
	public BackgroundRefreshHandler(InfinityProApplication application)
	{
		try
		{
			mApplication = application;
			
			mConnection = new ServiceConnection()
			{
			    public void onServiceConnected(ComponentName className, IBinder service)
			    {
			        try
			        {
			        	mService = new Messenger(service);
			        	// Registers this client with the service; later replies such as MSG_ALLOK
			        	// depend on this replyTo.
			        	Message msg = Message.obtain(null, BackgroundRefreshService.MSG_START, 0, 0);
			 	        msg.replyTo = mClientMessenger;
			 	        mService.send(msg);
			 	        
			            // mBound is set only after the send succeeds. If the send throws, mService
			            // is set but mBound stays false, so unbindBackgroundRefreshService skips
			            // unbindService.
			            mBound = true;
			        }
			        catch(DeadObjectException e)
			        {
			        	Log.w("BackgroundRefresh", "Service is already dead?");
			        }
			        catch(Exception e)
			        {
			        	e.printStackTrace();
			        }
			    }

			    public void onServiceDisconnected(ComponentName arg0)
			    {
			        mService = null;
			        mBound = false;
			    }
			};
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void startBackgroundRefreshService()
	{
		try
		{
			mBackgroundRefreshIntent = new Intent(mApplication, BackgroundRefreshService.class);
			// Binding supplies the connection. Starting the service keeps it running after an
			// unbind, until toggleBackgroundRefresh(false) stops it.
			mApplication.bindService(mBackgroundRefreshIntent, mConnection, Context.BIND_NOT_FOREGROUND);
			mApplication.startService(mBackgroundRefreshIntent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void unbindBackgroundRefreshService()
	{
		try
		{
			// The guard avoids a second unbindService call; an IllegalArgumentException is still
			// caught below.
			if(mConnection != null && mBound)
			{
	    		mApplication.unbindService(mConnection);
	    		mService = null;
	    		mBound = false;
			}
		}
		catch(IllegalArgumentException e)
    	{
    		Log.w(mApplication.getClass().getSimpleName(), "Service most likely wasn't bound");
    	}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void restartBackgroundRefresh()
	{
		try
		{
			// With no connection yet, the start is deferred: ClientHandler calls this method again
			// when MSG_ALLOK arrives.
			if(mService != null)
			{
				mStartMessage = Message.obtain(null, BackgroundRefreshService.MSG_UPDATE_COMPLETE, 0, 0);
				// If the application id string does not parse, the generic catch below handles it
				// and no message is sent.
				mStartMessage.arg1 = Integer.parseInt(mApplication.getString(R.string.config_applicationId));
				SharedPreferences prefs = mApplication.getSharedPreferences("prefsFile", 0);
				if(prefs.contains("updateInterval"))
				{
					// The stored long is cast to int, so a value above Integer.MAX_VALUE wraps;
					// for example, 300000 passes through unchanged.
					mStartMessage.arg2 = (int)prefs.getLong("updateInterval", 0);
				}
				else
				{
					// Used as the interval when no updateInterval has been saved.
					mStartMessage.arg2 = 180000;
				}
			    mService.send(mStartMessage);
			}
			else
			{
				shouldStartImmediately = true;
			}
		}
		catch(DeadObjectException e)
    	{
    		//Ignored
    	}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void toggleBackgroundRefresh(boolean start)
	{
		try
		{
			if(start)
			{
				startBackgroundRefreshService();
			}
			else
			{
				if(mService != null) //Cancel any loading interval
				{
					// The cancel must be sent before unbinding, because unbinding sets mService to
					// null.
					mCancelMessage = Message.obtain(null, BackgroundRefreshService.MSG_UPDATING, 0, 0);
					mService.send(mCancelMessage);
				}
				
				unbindBackgroundRefreshService();
				
				// The intent exists only if startBackgroundRefreshService has run, so stopService
				// is skipped otherwise.
				if(mBackgroundRefreshIntent != null)
					mApplication.stopService(mBackgroundRefreshIntent);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
		
	public void updateBackgroundRefresh(int updateInterval)
	{
		try
		{
			if(mService != null)
			{
				// Unlike a restart, an interval change sent while disconnected is dropped rather
				// than deferred.
				mUpdateMessage = Message.obtain(null, BackgroundRefreshService.MSG_TIMEOUT_CHANGED, 0, 0);
				mUpdateMessage.arg1 = updateInterval;
			    mService.send(mUpdateMessage);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void stopRefresh()
	{
		try
		{
			if(mService != null)
			{
				mCancelMessage = Message.obtain(null, BackgroundRefreshService.MSG_UPDATING, 0, 0);
				mService.send(mCancelMessage);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void destroy()
	{
		try
		{
			// Cancels first while mService is still set, then unbinds. The started service is not
			// stopped here.
			stopRefresh();
			unbindBackgroundRefreshService();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
		/**
		 * Listens to messages from the background refresh service
		 */
		class ClientHandler extends Handler
		{	
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					switch (msg.what)
					{
						case BackgroundRefreshService.MSG_ALLOK: //Service ready, start a pending refresh
							// Only a restart that was deferred earlier runs here.
							if(shouldStartImmediately)
								restartBackgroundRefresh();
							break;
							
						case BackgroundRefreshService.MSG_UPDATE_REQUIRED: //New content available
							if(mApplication.mSectionsHandler != null && mApplication.mSectionsHandler.mSectionsListener != null)
								mApplication.mSectionsHandler.mSectionsListener.updateAvailable();
							break;
							
						case BackgroundRefreshService.MSG_IS_ONLINE: //Connection status changed
							if(msg.getData() != null)
							{
								Bundle b = msg.getData();
								// A Bundle without the isOnline key reads as false, which is
								// treated as offline.
								isOnline = b.getBoolean("isOnline");
								
			    				NetworkHandler.setIsConnected(isOnline);
			    				
			    				if(isOnline)
			    				{
			    					if(mApplication.mExternalAddressTool != null)
				    					mApplication.mExternalAddressTool.getIpAddress();
			    				}
			    				
			    				if(mApplication != null && mApplication.mTrackingHandler != null)
			    					mApplication.mTrackingHandler.onConnectionChanged(isOnline);
							}
							break;
							
						default:
							// Other message codes fall through to Handler's default handling.
							super.handleMessage(msg);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
}
