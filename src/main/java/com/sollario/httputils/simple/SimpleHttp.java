/*
 * Runs one HTTP request on a background thread with OkHttp and hands the result to a listener on
 * the main thread. A subclass supplies the request through getUriRequest; doInBackground builds a
 * fresh client, appends any custom headers, executes the call synchronously and copies the body,
 * headers and status into a SimpleResponse. Any exception on the way makes the task return null,
 * which onPostExecute reports through cancelled rather than finished. The listener is dropped
 * after that single delivery.
 */
package com.sollario.httputils.simple;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class SimpleHttp extends AsyncTask<Void, Integer, SimpleResponse> {
	/**
	 * Media types for request builders in this package; nothing in this class reads them.
	 */
	static final MediaType JSON = MediaType.parse("application/json"); 
	static final MediaType XML = MediaType.parse("text/xml");
	
	/**
	 * finished always receives a non-null response, whatever its status code; cancelled is what
	 * any failed request produces.
	 */
	public interface HttpResponseListener {
		public void finished(SimpleResponse response);
		public void cancelled();
    }
	
	protected OkHttpClient mHttpClient;
	
	public String mUrl;
	public String mCustomContentType;
    public HashMap<String,String> mCustomHeaders;
	public HttpResponseListener mListener;
	
	@Override
    protected SimpleResponse doInBackground(Void... params) {
    	try {
    		initHttpClient();
    		
    		Request.Builder requestBuilder = getUriRequest();
    		
    		// addHeader appends, so a header already set by getUriRequest is kept and the custom
    		// value is sent as well.
    		if(mCustomHeaders != null && mCustomHeaders.size() > 0) {
    			for(Map.Entry<String,String> entry : mCustomHeaders.entrySet()) {
        			requestBuilder.addHeader(entry.getKey(), entry.getValue());
        		}
    		}
    		
    		Request request = requestBuilder.build();
    		Response chainedResponse = getResponse(request);
            SimpleResponse response = new SimpleResponse();
    		// string() reads the whole body into memory; status and headers are copied for every
    		// code, so a 404 still reaches finished.
    		if(chainedResponse.body() != null)
    			response.mContent = chainedResponse.body().string();
        	response.mHeaders = chainedResponse.headers();
        	response.mStatusCode = chainedResponse.code();
            return response;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    		return null;
    	}
	}
	
	/**
	 * Separate from doInBackground so a subclass can replace how the built request is executed.
	 */
	protected Response getResponse(Request request) throws IOException {
		return mHttpClient.newCall(request).execute();
	}
	
	protected void initHttpClient() {
    	try {
    		// A new client and cookie jar are made on each execution, so stored cookies only live
    		// for this one call and its redirects.
    		mHttpClient = new OkHttpClient().newBuilder().cookieJar(new CookieJar() {
                private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Keyed by the exact URL, so a later response from the same URL replaces its
                    // earlier cookie list.
                    cookieStore.put(url, cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                	List<Cookie> cookies = new ArrayList<Cookie>();
                	// Scans every stored list and keeps each cookie whose domain, path and secure
                	// rules match the outgoing URL.
                	for(List<Cookie> stored : cookieStore.values()) {
                		for(Cookie cookie : stored) {
                			if(cookie.matches(url))
                				cookies.add(cookie);
                		}
                	}
                    return cookies; 
                }
            }).build();
    	}
 		catch(Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
    protected void onPostExecute(SimpleResponse outer)  {
    	super.onPostExecute(outer);
    	try {
            if (outer != null) {
            	if(mListener != null)
            		mListener.finished(outer);
            }
            else {
            	if(mListener != null)
            		mListener.cancelled();
            }
            mListener = null;
    	}
        catch(Exception e) {
            e.printStackTrace();
        }
    }
	
	protected abstract Request.Builder getUriRequest();
}
