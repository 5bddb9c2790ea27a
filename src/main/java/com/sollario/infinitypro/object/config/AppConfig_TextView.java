package com.sollario.infinitypro.object.config;

/**
 * One of the config's TextViews: a text the app shows, by tag.
 */
public class AppConfig_TextView {
    public String mTag;
    public String mTitle;
    public String mBody;
}
