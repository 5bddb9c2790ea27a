package com.sollario.infinitypro.object.config;

/**
 * One publication of the config's Content.
 */
public class AppConfig_Publication {
    public String mPublicationGuid;
    public String mPublicationName;
    /** The label of the archive bar under the publication's newest edition. */
    public String mArchiveLabel;
}
