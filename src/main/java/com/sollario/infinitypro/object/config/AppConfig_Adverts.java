package com.sollario.infinitypro.object.config;

/**
 * The adverts of the config's Advertising part for this device, by type.
 */
public class AppConfig_Adverts {
    public AppConfig_Advert mCoverWrap;
    public AppConfig_Advert mSectionInterstitial;
    public AppConfig_Advert mInterstitial;
    public AppConfig_Advert mMpu;
    public AppConfig_Advert mLeaderboard;
}
