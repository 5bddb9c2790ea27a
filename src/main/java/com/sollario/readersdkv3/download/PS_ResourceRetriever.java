/*
 * Reads one raw Android resource into a string on a background thread and hands it to a listener
 * on the UI thread. doInBackground joins the lines, and on any exception it prints the trace and
 * returns an empty string. onPostExecute then calls finished or failed depending on that result
 * and drops the listener.
 */
package com.sollario.readersdkv3.download;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PS_ResourceRetriever extends AsyncTask<Object, Integer, String> {

	
	private Context context;
	private Resources res;
	private int resourceID;
	private ResourceRetrieverListener listener;
	
	public interface ResourceRetrieverListener{
		public void finished(String content);
		public void failed();
	}

	public PS_ResourceRetriever(Context context, Resources res, int resourceID, ResourceRetrieverListener listener){
		this.context = context;
		this.res = res;
		this.resourceID = resourceID;
		this.listener = listener;
	}


	@Override
	protected String doInBackground(Object... params) {
		try {
			InputStream inputstream = res.openRawResource(resourceID);
			BufferedReader br = new BufferedReader(new InputStreamReader(inputstream));
			String read;
			StringBuilder builder = new StringBuilder();
			while ((read=br.readLine()) != null) {
				// readLine strips line terminators, so the lines are concatenated with no
				// separators.
				builder.append(read);
			}

			inputstream.close();

			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result != ""){
			listener.finished(result);
		}else{
			listener.failed();
		}
		// Once a result is delivered, the task no longer holds the listener.
		listener = null;
	}
}
