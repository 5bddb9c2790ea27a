package com.sollario.infinitypro.object.config;

/**
 * The config's Splash: the splash screen's colours and its logo for phones and tablets.
 */
public class AppConfig_Splashscreen {
    public int mBgColour;
    public int mSpinnerColour;
    public int mForeColour;
    public String mPhoneImage;
    public String mTabletPortraitImage;
    public String mTabletLandscapeImage;
}
