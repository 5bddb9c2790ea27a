package com.sollario.downloads.components;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * The reasons a download can fail, as told to DownloadListener.onFailure.
 */
public class DownloadErrorHolder {

    public enum DownloadError {
        NO_CONNECTION,
        TIMEOUT,
        AUTH_FAILURE,
        SERVER_ERROR,
        NETWORK_ERROR,
        PARSE_ERROR,
        UNKNOWN
    }

    /**
     * NoConnectionError is a NetworkError and ClientError (4xx) a ServerError, so the narrower
     * types are tested first.
     */
    public static DownloadError volleyErrorToDownloadError(VolleyError error) {
        if (error instanceof NoConnectionError)
            return DownloadError.NO_CONNECTION;
        if (error instanceof TimeoutError)
            return DownloadError.TIMEOUT;
        if (error instanceof AuthFailureError)
            return DownloadError.AUTH_FAILURE;
        if (error instanceof ServerError)
            return DownloadError.SERVER_ERROR;
        if (error instanceof NetworkError)
            return DownloadError.NETWORK_ERROR;
        if (error instanceof ParseError)
            return DownloadError.PARSE_ERROR;
        return DownloadError.UNKNOWN;
    }
}
