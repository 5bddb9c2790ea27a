package com.sollario.httputils;

import com.sollario.httputils.simple.SimplePoster;

import org.json.JSONObject;

/**
 * POSTs a JSON object. A 2xx body goes to finished(); anything else to cancelled().
 */
public class PS_HttpPoster extends SimplePoster {

    public interface HttpPosterListener extends PS_HttpRetriever.HttpRetrieverListener {
    }

    public PS_HttpPoster(String url, JSONObject jsonObject, HttpPosterListener listener) {
        mUrl = url;
        mJObject = jsonObject;
        mListener = PS_HttpRetriever.toResponseListener(listener);
    }
}
