package com.sollario.images.component;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

/**
 * One image request in flight: the view it paints, the URL asked for and the one it now
 * follows (they differ after a redirect), its two volley listeners, and how to paint.
 */
public class ImageRequestStub {
    public ImageView mBasicView;
    public String mUrl;
    public String mOriginalUrl;
    public Response.Listener<Bitmap> responseListener;
    public Response.ErrorListener errorListener;
    public boolean mUsePlaceholder;
    public int mPlaceholderId;
    public int mColourTint;
}
