/*
 * An exception carrying a download outcome code and an HTTP status, with any underlying exception
 * kept as its cause. getMessage builds its text from the code and the status alone.
 */
package com.sollario.httputils;

/**
 * A failed or degraded download: what went wrong, the exception behind it if any, and the HTTP
 * status code (0 when there was no response).
 */
public class DownloaderException extends Exception {

    public enum ERROR {
        BADDOWNLOAD_NOCACHE,
        EXCEPTION,
        FAILEDDOWNLOAD_GIVINGCACHE,
        FILE_NOTFOUND,
        IOEXCEPTION,
        MALFORMED_URL,
        NO_NETWORK_NOCACHE,
        NO_NETWORK_WITHCACHE,
        REQUEST_404,
        REQUEST_BAD_REQUEST,
        REQUEST_CANCELLED,
        REQUEST_FORBIDDEN,
        REQUEST_INTERNALSERVERERROR,
        REQUEST_OTHERHTTPCODE,
        REQUEST_SERVICE_UNAVAILABLE,
        REQUEST_TIMEOUT,
        REQUEST_TIMEOUT_SLOW,
        REQUEST_UNAUTHORIZED
    }

    /**
     * Not final, so setError can reclassify the failure after construction while the status code
     * stays fixed.
     */
    private ERROR mError;
    private final int mResponseCode;

    public DownloaderException(ERROR error) {
        this(error, null, 0);
    }

    public DownloaderException(ERROR error, Exception innerException, int responseCode) {
        super(innerException);
        mError = error;
        mResponseCode = responseCode;
    }

    public ERROR error() {
        return mError;
    }

    public void setError(ERROR error) {
        mError = error;
    }

    public int getHttpCode() {
        return mResponseCode;
    }

    /**
     * The cast holds because both constructors pass an Exception or null as the cause, and a cause
     * set in the constructor cannot be replaced later.
     */
    public Exception innerException() {
        return (Exception) getCause();
    }

    @Override
    public String getMessage() {
        // For example, REQUEST_404 with code 404 gives "REQUEST_404 (404)", while a code of 0, as
        // the one-argument constructor sets, leaves just the error name.
        return mError + (mResponseCode != 0 ? " (" + mResponseCode + ")" : "");
    }
}
