/*
 * Sends a form POST and sorts the outcome for a three-way listener. The constructor stores the URL
 * and the pairs and wraps the caller's listener as mListener. getUriRequest builds the form body
 * from the stored pairs.
 */
package com.sollario.httputils;

import android.content.Context;
import android.util.Pair;

import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimpleResponse;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POSTs name/value pairs as a form. A 2xx body goes to finished(), an HTTP error code to
 * failed(REQUEST_OTHERHTTPCODE) and no answer at all to cancelled().
 */
public class PS_HttpPosterV2 extends SimpleHttp {

    public interface HttpPosterListener {
        void finished(String response);
        void failed(DownloaderException exception);
        void cancelled();
    }

    /**
     * Kept by reference, so changes made to the list before the request is built are sent.
     */
    protected List<Pair<String, String>> mPostValues;

    public PS_HttpPosterV2(Context context, String url, List<Pair<String, String>> postValues, final HttpPosterListener listener) {
        mUrl = url;
        mPostValues = postValues;
        mListener = new HttpResponseListener() {
            @Override
            public void finished(SimpleResponse response) {
                // With a null listener the result is simply dropped.
                if (listener == null)
                    return;
                // Only 200 to 299 count as success; a 404, for example, becomes
                // failed(REQUEST_OTHERHTTPCODE) with code 404, whose message reads
                // "REQUEST_OTHERHTTPCODE (404)".
                if (response.mStatusCode >= 200 && response.mStatusCode < 300)
                    listener.finished(response.mContent);
                else
                    listener.failed(new DownloaderException(DownloaderException.ERROR.REQUEST_OTHERHTTPCODE, null, response.mStatusCode));
            }

            @Override
            public void cancelled() {
                if (listener != null)
                    listener.cancelled();
            }
        };
    }

    @Override
    protected Request.Builder getUriRequest() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Pairs are added in list order, and a repeated name is sent twice, not merged. The list
        // must be non-null by the time the request is built.
        for (Pair<String, String> postValue : mPostValues) {
            formBuilder.add(postValue.first, postValue.second);
        }
        return new Request.Builder().url(mUrl).post(formBuilder.build());
    }
}
