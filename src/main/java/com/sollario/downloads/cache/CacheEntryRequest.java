package com.sollario.downloads.cache;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.downloads.RequestQueueSingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET whose result is the response as a volley Cache.Entry (data, headers and the TTLs the
 * response headers give), so the caller can keep it in a cache.
 */
public class CacheEntryRequest extends Request<Cache.Entry> {

    public interface CacheEntrySuccessListener {
        void onSuccess(String url, Cache.Entry entry);
    }

    public interface CacheEntryFailureListener {
        void onErrorResponse(VolleyError volleyError);

        /**
         * Every failed request is reported here, with its URL and the request itself so that it
         * can be sent again.
         */
        void onErrorSFResponse(String url, CacheEntryRequest request, VolleyError volleyError);
    }

    protected final boolean mAddHeaders;
    protected final String mCookies;
    protected final CacheEntrySuccessListener mSuccessListener;
    protected final CacheEntryFailureListener mFailureListener;
    protected Object[] mPackageItems;

    public CacheEntryRequest(String url, boolean addHeaders, CacheEntrySuccessListener successListener, CacheEntryFailureListener failureListener) {
        this(url, addHeaders, null, successListener, failureListener);
    }

    public CacheEntryRequest(String url, boolean addHeaders, String cookies, CacheEntrySuccessListener successListener, CacheEntryFailureListener failureListener) {
        super(Method.GET, url, null);
        mAddHeaders = addHeaders;
        mCookies = cookies;
        mSuccessListener = successListener;
        mFailureListener = failureListener;
    }

    /**
     * Keeps what a redirect needs to download again, in the order overwriteIfOutdated,
     * addHeaders, tag.
     */
    public void setPackageItems(boolean overwriteIfOutdated, String tag) {
        mPackageItems = new Object[]{overwriteIfOutdated, mAddHeaders, tag};
    }

    public Object[] getPackageItems() {
        return mPackageItems;
    }

    public boolean shouldAddHeaders() {
        return mAddHeaders;
    }

    public String getCookies() {
        return mCookies;
    }

    public CacheEntrySuccessListener getSuccessListener() {
        return mSuccessListener;
    }

    public CacheEntryFailureListener getFailureListener() {
        return mFailureListener;
    }

    /**
     * With headers on, the device type and screen density that RequestQueueSingleton worked out
     * are sent. Cookies, when there are any, go in one Cookie header.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        if (mAddHeaders) {
            headers.put("X-Device-Type", RequestQueueSingleton.DEVICE_TYPE);
            headers.put("X-Device-Density", String.valueOf(RequestQueueSingleton.DENSITY));
        }
        if (!TextUtils.isEmpty(mCookies))
            headers.put("Cookie", mCookies);
        return headers;
    }

    /**
     * The entry is null when the response forbids caching (no-cache or no-store).
     */
    @Override
    protected Response<Cache.Entry> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(entry, entry);
    }

    @Override
    protected void deliverResponse(Cache.Entry entry) {
        if (mSuccessListener != null)
            mSuccessListener.onSuccess(getUrl(), entry);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mFailureListener != null)
            mFailureListener.onErrorSFResponse(getUrl(), this, error);
    }
}
