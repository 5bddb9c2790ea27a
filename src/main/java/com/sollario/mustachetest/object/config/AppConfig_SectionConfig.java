package com.sollario.mustachetest.object.config;

/**
 * A section of a zone: its feed id, name, place and whether it is shown.
 */
public class AppConfig_SectionConfig {
    public int mSectionId;
    public String mName;
    public int mIndex;
    public boolean isActive = true;
}
