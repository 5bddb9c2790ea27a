package com.sollario.infinitypro.component.location.models;

import java.io.Serializable;

/**
 * A push's rich content, as GeoFenceParser reads it: what the inbox shows (its type and URL) and
 * the text and link that go with it.
 */
public class RichContent implements Serializable {
    public String mRichPushId;
    public String mMailText;
    public String mContentUrl;
    public String mContentType;
    public String mShareLink;
}
