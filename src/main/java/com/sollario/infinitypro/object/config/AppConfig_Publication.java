package com.sollario.infinitypro.object.config;

/**
 * One publication of the config's Content.
 */
public class AppConfig_Publication {
    public String mPublicationGuid;
    public String mPublicationName;
}
