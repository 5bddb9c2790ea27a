/*
 * Fetches the device's public IP address as JSON and reports it to a listener. getIpAddress puts
 * one GET request on the shared Volley queue. On success Volley calls parseResponse, which reads
 * the "ip" field and passes a non-empty value to mListener; a failed request reports nothing.
 */
package com.sollario.infinitypro.utils;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sollario.downloads.RequestQueueSingleton;

import org.json.JSONObject;

public class ExternalAddressTool {

	public interface IpAddressListener{
		public void ipAddressChange(String ipAddress);
	}
	
	/**
	 * Must be set before the response arrives; while it is null the parsed address is discarded.
	 */
	public IpAddressListener mListener;
	
	public static final String URL_IP_ADDRESS = "http://ip.jsontest.com";
	
	public void getIpAddress(){
		try{
			//Default timeout 2.5 seconds
			JsonObjectRequest jObjectRequest = new JsonObjectRequest(Request.Method.GET, URL_IP_ADDRESS, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							parseResponse(response);
						}
					}, 
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {}
					});
			// The request times out after 2500 ms with zero retries and a backoff multiplier of 1,
			// so a slow reply fails once and is not repeated.
			jObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1f));
			//Enqueue the request
			RequestQueueSingleton.getInstance().addToRequestQueue(jObjectRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void parseResponse(JSONObject response){
		try{
			if (response != null) {
				// optString gives an empty string for a missing field, and the isEmpty check below
				// then skips the listener.
				String ipAddress = response.optString("ip");
				if(!TextUtils.isEmpty(ipAddress)){
					if(mListener != null){
						mListener.ipAddressChange(ipAddress);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
