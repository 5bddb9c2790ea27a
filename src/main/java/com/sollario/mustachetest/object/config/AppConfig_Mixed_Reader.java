/*
 * Gathers a reader's settings: publications, zones, supplements, header, menu and front-page
 * styling, download and display flags, and an archive limit. It acts as an IMenu_Complex by
 * forwarding each call to the nested mMenu. getTabsConfig and getHeader return null when mMenu is
 * unset. getWidth, getBackgroundColor and getOpensFrom call mMenu directly and throw
 * NullPointerException if it is null, so mMenu must be assigned before they are used.
 */
package com.sollario.mustachetest.object.config;

import com.sollario.dynamicmenu.interfaces.config.IMenuHeader;
import com.sollario.dynamicmenu.interfaces.config.IMenuTabsConfig;
import com.sollario.dynamicmenu.interfaces.config.IMenu_Complex;
import com.sollario.infinitypro.object.config.AppConfig_Publication;

import java.util.ArrayList;

public class AppConfig_Mixed_Reader implements IMenu_Complex {

    /**
     * Gives the three values for mDownloadPromptFrequency, a field that stays null until it is
     * assigned.
     */
    public enum ReaderDownloadPrompt {
        NEVER, ONCE, ALWAYS
    }

    public ArrayList<AppConfig_Publication> mPublications;
    public ArrayList<AppConfig_Zone> mZones;
    public ArrayList<String> supplements;

    public boolean mAutoDownload;
    public String headerImageURL;
    public int headerColor;
    public String headerFont;
    public int menuColor;
    public int menuTextColor;
    public String menuFont;
    public String frontPageBackgroundImagePortraitURL;
    public String frontPageBackgroundImageLandscapeURL;
    public boolean mUsesCustomFrontCoverLabel;
    public int splashTextColor;
    public ReaderDownloadPrompt mDownloadPromptFrequency;
    public boolean mRememberLastPage;
    public String mCustomEditionsUrl;
    public boolean mUsesV2Zip;
    public boolean mAllowScreenshots;
    public boolean mHideToggleDps;
    public boolean mHideToggleDpsOnPhones;
    public boolean mUseWatermark;
    public boolean mCollapsibleNavBar;
    public int mArchiveLimit;

    public AppConfig_Menu mMenu;

    @Override
    public IMenuTabsConfig getTabsConfig() {
        return mMenu != null ? mMenu.getTabsConfig() : null;
    }

    @Override
    public IMenuHeader getHeader() {
        return mMenu != null ? mMenu.getHeader() : null;
    }

    /**
     * No null check is made here, unlike in the two getters above.
     */
    @Override
    public int getWidth() {
        return mMenu.getWidth();
    }

    @Override
    public int getBackgroundColor() {
        return mMenu.getBackgroundColor();
    }

    @Override
    public int getOpensFrom() {
        return mMenu.getOpensFrom();
    }
}
