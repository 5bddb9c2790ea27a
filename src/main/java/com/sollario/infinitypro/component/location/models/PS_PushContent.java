package com.sollario.infinitypro.component.location.models;

/**
 * What a push page shows: its content type, the value (the image, page or video address) and a
 * caption.
 */
public class PS_PushContent {
    public String type;
    public String value;
    public String caption;
}
