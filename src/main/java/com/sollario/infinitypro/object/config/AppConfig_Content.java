package com.sollario.infinitypro.object.config;

import java.util.ArrayList;

/**
 * The config's Content: the publications with their archive settings, and the sections with
 * their feeds.
 */
public class AppConfig_Content {
    public ArrayList<AppConfig_Publication> mPublications;
    public int mArchive;
    public boolean mReverse;
    public boolean mPopup;
    public boolean mMonthSelector;
    public ArrayList<AppConfig_Section> mSections;
}
