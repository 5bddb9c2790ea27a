package com.sollario.httputils;

import android.content.Context;

import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleResponse;

/**
 * Plain GET of one URL, without a cache. A 2xx body goes to finished(); any other answer, or no
 * answer at all, goes to cancelled().
 */
public class PS_HttpRetriever extends SimpleGetter {

    public interface HttpRetrieverListener {
        void finished(String result);
        void cancelled();
    }

    public PS_HttpRetriever(Context context, String url, HttpRetrieverListener listener) {
        mUrl = url;
        mListener = toResponseListener(listener);
    }

    /**
     * Hands a SimpleResponse on as text, for the retrievers and posters that report only
     * finished(String) and cancelled().
     */
    static HttpResponseListener toResponseListener(final HttpRetrieverListener listener) {
        return new HttpResponseListener() {
            @Override
            public void finished(SimpleResponse response) {
                if (listener == null)
                    return;
                if (response.mStatusCode >= 200 && response.mStatusCode < 300)
                    listener.finished(response.mContent);
                else
                    listener.cancelled();
            }

            @Override
            public void cancelled() {
                if (listener != null)
                    listener.cancelled();
            }
        };
    }
}
