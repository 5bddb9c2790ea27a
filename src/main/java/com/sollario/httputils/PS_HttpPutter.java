/*
 * Sends a JSON object with PUT, reusing SimplePoster's URL and body handling and the retrievers'
 * text listener.
 */
package com.sollario.httputils;

import com.sollario.httputils.simple.SimplePoster;

import org.json.JSONObject;

import okhttp3.Request;

/**
 * PUTs a JSON object. A 2xx body goes to finished(); anything else to cancelled().
 */
public class PS_HttpPutter extends SimplePoster {

    public interface HttpPutterListener extends PS_HttpRetriever.HttpRetrieverListener {
    }

    public PS_HttpPutter(String url, JSONObject jsonObject, HttpPutterListener listener) {
        mUrl = url;
        mJObject = jsonObject;
        mListener = PS_HttpRetriever.toResponseListener(listener);
    }

    @Override
    protected Request.Builder getUriRequest() {
        Request.Builder requestBuilder = super.getUriRequest();
        // SimplePoster builds a POST, so the body is taken from a throwaway build and set again
        // with put(), which replaces the method; the JSON and its media type carry over unchanged.
        return requestBuilder.put(requestBuilder.build().body());
    }
}
