package com.sollario.mustachetest.object.config;

import java.util.ArrayList;

/**
 * A zone of the reader config: a publication that the reader can pick, with its supplements.
 */
public class AppConfig_Zone {
    public String mPublicationGuid;
    public String mPublicationName;
    public ArrayList<String> mSupplements;
}
