package com.sollario.infinitypro.object.config;

import java.util.ArrayList;

/**
 * One section of the config's Content, with its feeds.
 */
public class AppConfig_Section {
    public String mSectionName;
    public int mSectionID;
    public ArrayList<AppConfig_Feed> mFeeds;
}
