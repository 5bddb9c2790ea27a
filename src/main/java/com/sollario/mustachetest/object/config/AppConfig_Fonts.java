package com.sollario.mustachetest.object.config;

import java.util.ArrayList;

/**
 * The config's fonts: the native ones by kind of text, and the article templates' sizes.
 */
public class AppConfig_Fonts {
    public AppConfig_FontSettingNative mHeaderFonts;
    public AppConfig_FontSettingNative mMainFonts;
    public AppConfig_FontSettingNative mHeadlineFonts;
    public AppConfig_FontSettingNative mSummaryFonts;
    public AppConfig_FontSettingNative mOtherFonts;
    public ArrayList<AppConfig_FontSetting> mArticleFonts;
}
