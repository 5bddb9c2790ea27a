package com.sollario.downloads.requests;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.utilities.EncryptionUtils;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An ImageRequest that hands the raw response to cacheListener (under mFinalUrl, the URL the
 * view waits on, and mOriginalUrl when a redirect made them differ) before decoding, and that
 * decrypts AES-encrypted images with the key given.
 */
public class CustomImageRequest extends ImageRequest {

    public String mOriginalUrl;
    public String mFinalUrl;
    public Listeners.CacheListener cacheListener;
    protected final byte[] mDecryptionKey;

    public CustomImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener, byte[] decryptionKey) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
        mDecryptionKey = decryptionKey;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        if (cacheListener != null) {
            String finalUrl = mFinalUrl != null ? mFinalUrl : getUrl();
            cacheListener.cacheEntry(HttpHeaderParser.parseCacheHeaders(response), finalUrl);
            if (mOriginalUrl != null && !mOriginalUrl.equals(finalUrl))
                cacheListener.cacheEntry(HttpHeaderParser.parseCacheHeaders(response), mOriginalUrl);
        }
        // The same zero IV and check as BitmapWorkerTask: data that already starts like a PNG or
        // JPEG is not decrypted.
        if (mDecryptionKey != null && !EncryptionUtils.isValidImage(response.data)) {
            byte[] decrypted = EncryptionUtils.decryptAES(new SecretKeySpec(mDecryptionKey, "AES"), new IvParameterSpec(EncryptionUtils.hexStringToByteArray(EncryptionUtils.IV_KEY)), response.data);
            if (decrypted != null)
                response = new NetworkResponse(response.statusCode, decrypted, response.notModified, response.networkTimeMs, response.allHeaders);
        }
        return super.parseNetworkResponse(response);
    }
}
