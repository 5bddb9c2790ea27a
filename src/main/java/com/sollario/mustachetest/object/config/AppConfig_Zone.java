package com.sollario.mustachetest.object.config;

import com.sollario.infinitypro.object.config.AppConfig_Publication;

import java.util.ArrayList;

/**
 * A zone of the reader config: a publication that the reader can pick, with its supplements; the
 * supplements screen lists the first zone's publications where it is asked to show the zones.
 */
public class AppConfig_Zone {
    public String mPublicationGuid;
    public String mPublicationName;
    public ArrayList<AppConfig_Publication> mSupplements;
    public ArrayList<AppConfig_Publication> mPublications;
}
