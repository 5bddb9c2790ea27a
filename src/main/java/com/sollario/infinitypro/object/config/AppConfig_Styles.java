package com.sollario.infinitypro.object.config;

/**
 * The config's Styles: header, scroller and app colours and the fonts. mAppForeColor is read by
 * StyleHandler as a fallback; the config sets no value for it.
 */
public class AppConfig_Styles {
    public String mHeaderImageUrl;
    public int mHeaderBg;
    public int mHeaderFore;
    public int mScrollerBgColor;
    public int mScrollerForeColor;
    public String mScrollerMode;
    public AppConfig_Font mAppFont;
    public AppConfig_Font mHeadlineFont;
    public AppConfig_Font mBodyFont;
    public AppConfig_Font mOtherFont;
    public int mAppBgColor;
    public int mAppForeColor;
}
