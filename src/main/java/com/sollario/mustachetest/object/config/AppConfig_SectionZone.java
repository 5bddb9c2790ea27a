package com.sollario.mustachetest.object.config;

import java.util.ArrayList;

/**
 * A group of sections of the config whose active ones the sections feed is asked for.
 */
public class AppConfig_SectionZone {
    public String mName;
    public ArrayList<AppConfig_SectionConfig> mAvailableSections;
}
