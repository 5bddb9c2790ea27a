/*
 * A plain holder of the parsed app configuration, with public fields and no behaviour. Other code
 * reads it directly, for example mContent.mPublications in the supplements list. Object fields
 * stay null and primitive fields stay 0 or false until something assigns them.
 */
package com.sollario.infinitypro.object;

import com.sollario.infinitypro.object.config.AppConfig_Adverts;
import com.sollario.infinitypro.object.config.AppConfig_Content;
import com.sollario.infinitypro.object.config.AppConfig_Menu;
import com.sollario.infinitypro.object.config.AppConfig_Payments;
import com.sollario.infinitypro.object.config.AppConfig_Reader;
import com.sollario.infinitypro.object.config.AppConfig_Splashscreen;
import com.sollario.infinitypro.object.config.AppConfig_Styles;
import com.sollario.infinitypro.object.config.AppConfig_Template;
import com.sollario.infinitypro.object.config.AppConfig_TextView;
import com.sollario.pushsuite.object.PushSuiteConfig;

import java.util.ArrayList;

/**
 * The app configuration as Downloader_Config reads it, one field for each part of the config.
 */
public class AppConfig {
    public int mAppPlatId;
    public boolean mPublication;
    public boolean mFeed;
    public String mLoginProvider;
    public boolean mIsHalo;
    public AppConfig_Payments mPaymentConfig;
    public AppConfig_Content mContent;
    public AppConfig_Template mTemplate;
    public AppConfig_Splashscreen mSplashscreen;
    public AppConfig_Styles mStyles;
    public AppConfig_Menu mMenu;
    public PushSuiteConfig mPush;
    public AppConfig_Adverts mAdverts;
    /**
     * Unlike the other parts, this is a list, because the config carries several text entries,
     * each found by its tag.
     */
    public ArrayList<AppConfig_TextView> mAppConfigTextViews;
    public AppConfig_Reader mReaderConfigs;
    public String mBackgroundImgPort;
    public String mBackgroundImgLand;
}
