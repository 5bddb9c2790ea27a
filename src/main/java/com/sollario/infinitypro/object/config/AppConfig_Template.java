package com.sollario.infinitypro.object.config;

import java.util.ArrayList;

/**
 * The config's Template: the group of page templates for this device and the display flags.
 */
public class AppConfig_Template {
    public boolean isPhone;
    public String ID;
    public String mName;
    public ArrayList<AppConfig_TemplateView> mViews;
    public AppConfig_TemplateGroup mGroup;
    public boolean mFillSettingsButtons;
    public boolean mAuthorsAreUppercase;
    public boolean mUseNativeArticleViews;
    public boolean mUseExclusiveLabels;
    public boolean mLatestStoryCellUsesGradient;
    public boolean mTableViewusesdropShadows;
}
