/*
 * Adds a hard timeout to PS_HttpRetrieverV25 downloads. When the device is connected,
 * doInBackground starts its own HandlerThread and posts a runner that, after timeoutDelay ms,
 * cancels the download and reports REQUEST_TIMEOUT_SLOW. onPostExecute and cancelDownload both
 * call shutdown, which removes pending runners and stops the thread.
 */
package com.sollario.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.utilities.NetworkUtils;

public class InfinityHttpRetriever extends PS_HttpRetrieverV25 {
	public static final String TAG = "InfinityHttpRetriever";

	protected HandlerThread mHandlerThread;
	protected Handler timerHandler;
	protected Runnable cancelRunner;
	/**
	 * Every constructor ends in the eight-argument one, which overwrites this initial 15000.
	 * Chains with no explicit delay use 10000.
	 */
	protected long timeoutDelay = 15000;
	protected long timeStarted;
	
	public InfinityHttpRetriever(Context context, String path, String path2, Boolean isText, long timeoutDelay, HttpRetrieverListenerV25 fileListener){
		this(context, path, path2, isText, false, false, timeoutDelay, fileListener);
	}
	
	public InfinityHttpRetriever(Context context, String path, String path2, Boolean isText, Boolean onlyAllowCache, Boolean excludeCache, HttpRetrieverListenerV25 fileListener){
		this(context, path, path2, isText, onlyAllowCache, excludeCache, 10000, fileListener);
	}
	
	public InfinityHttpRetriever(Context context, String path, String path2, Boolean isText, Boolean onlyAllowCache, Boolean excludeCache, long timeoutDelay, HttpRetrieverListenerV25 fileListener){
		super(context, path, path2, isText, onlyAllowCache, excludeCache, fileListener);
		this.timeoutDelay = timeoutDelay;
	}
	
	public InfinityHttpRetriever(Context context, String path, String path2, Boolean isText, HttpRetrieverListenerV25 fileListener){
		this(context, path, path2, isText, false, false, fileListener);
	}
 
	public InfinityHttpRetriever(Context context, String path, String path2, HttpRetrieverListenerV25 fileListener){
		this(context, path, path2, true, false, false, fileListener);
	}
	
	/**
	 * The shortest form uses "feeds" as path2, text mode, and both cache flags false.
	 */
	public InfinityHttpRetriever(Context context, String path, HttpRetrieverListenerV25 fileListener){
		this(context, path, "feeds", true, false, false, fileListener);
	}

	@Override
	protected DownloadResult doInBackground(Object... arg0) {
		try {
			mHandlerThread = new HandlerThread(TAG);
			mHandlerThread.start(); 

			timeStarted = System.currentTimeMillis();
			timerHandler = new Handler(mHandlerThread.getLooper());
			// Offline requests get no timer, so they finish only through the base class.
			if(NetworkUtils.isConnected(context)){
				// Cancels the download once the timeout has elapsed
				cancelRunner = new Runnable(){
					@Override
					public void run() {
						isAutoCancel = true;
						cancelDownload();
						if(listener != null){
							listener.failed(new DownloaderException(DownloaderException.ERROR.REQUEST_TIMEOUT_SLOW));
						} 
					}
				};
				timerHandler.postDelayed(cancelRunner, timeoutDelay);
			}
			return super.doInBackground(arg0);
		} catch(Exception e){
			e.printStackTrace();
		}
		// A setup failure passes a null result to onPostExecute.
		return null;
	}

	@Override
	protected void onPostExecute(DownloadResult file) {
		try {
			timerHandler.removeCallbacks(cancelRunner);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(file);
		shutdown(); 
	}

	@Override
	public void cancelDownload() { 
		super.cancelDownload();
		shutdown();
	}
	
	/**
	 * removeCallbacksAndMessages(null) clears every pending runner before the looper quits. If
	 * cancelDownload runs before doInBackground has created the handler, the exception is caught
	 * and printed.
	 */
	protected void shutdown(){
		try {
			timerHandler.removeCallbacksAndMessages(null);
			mHandlerThread.quit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getTimeoutDelay() {
		return timeoutDelay;
	}
	
}
