package com.sollario.infinitypro.object.config;

/**
 * The template names of the front page, the section fronts and the standard pages, each with
 * its article count.
 */
public class AppConfig_TemplateGroup {
    public String mFrontPage;
    public int mFrontPageCount;
    public String mSectionFront;
    public int mSectionFrontCount;
    public String mStandard;
    public int mStandardCount;
}
