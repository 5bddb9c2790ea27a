package com.sollario.infinitypro.component.location.models;

/**
 * A push with its notification id, title, message and content.
 */
public class PS_Push {
    public int notificationID;
    public String title;
    public String message;
    public PS_PushContent content;
}
