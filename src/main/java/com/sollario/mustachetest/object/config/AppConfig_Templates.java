package com.sollario.mustachetest.object.config;

/**
 * The native design of the settings pages on phones and on tablets (e.g. "Neptune").
 */
public class AppConfig_Templates {
    public String mPhone;
    public String mTablet;
}
