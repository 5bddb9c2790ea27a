/*
 * Holds app-wide settings such as date formats, time zone, terms and privacy links, fonts, and
 * article, refresh and display options. It acts as a simple menu by returning mMenuItems from
 * getItems. The menu's background colour, opening side and width are fixed at 0 and are not
 * configurable here.
 */
package com.sollario.mustachetest.object.config;

import com.sollario.dynamicmenu.interfaces.config.IMenu_Simple;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.infinitypro.object.config.AppConfig_MenuItem;

import java.util.ArrayList;

public class AppConfig_Settings implements IMenu_Simple {

    public ArrayList<AppConfig_MenuItem> mMenuItems;

    public String mShortDateFormat;
    public String mLongDateFormat;

    public String mDateFormatShort;
    public String mDateFormat;
    public String mTimestampDateFormat;

    public int mTimeZone;

    public boolean mTermsPopup;

    public String mTermsUrl;
    public String mPrivacyUrl;
    public String mForgottenPasswordUrl;
    public String mCXsite;
    public String mFont1;
    public String mFont2;

    public boolean mHasScroller;
    public boolean mUseConfigTabTextFormatting;
    public String mArticleProgressStyle;
    public String mWebArticleTopPadding;

    /**
     * Fields given initializers keep those values unless they are overwritten. The other booleans
     * start false, the ints start at 0 and the references start null.
     */
    public boolean mHasHomePage = true;
    public String mMissingImageIconAsset;

    public boolean mShowEditionDownloadPrompt = true;

    public boolean mSwipeIntoArticles = false;

    public boolean mIsBroadsheet = false;
    public boolean mEnableForceRefresh = false;
    /**
     * Starts at 2, while mEnableForceRefresh starts false.
     */
    public int mForceRefreshInterval  = 2;

    public boolean mIsEditionOnlyApp;

    public boolean mShowPushToken = false;

    public boolean mHideShareAndPrintButtons = false;
    public boolean mHideFontResizeButton = false;
    public boolean mStopArticleScroll = false;
    public boolean mWebArticleBookmarks = false;

    /**
     * Returns the stored list itself rather than a copy, so callers see later changes to it. The
     * result is null if the list was never assigned.
     */
    @Override
    public ArrayList<? extends IMenuItem> getItems() {
        return mMenuItems;
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public int getOpensFrom() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }
}
