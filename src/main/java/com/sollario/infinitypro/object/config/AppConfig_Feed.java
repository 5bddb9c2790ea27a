package com.sollario.infinitypro.object.config;

/**
 * One feed of a config section.
 */
public class AppConfig_Feed {
    public int ID;
    public int mAccountID;
    public String mName;
    public String mURL;
    public int mImportAccount;
    public String mPath;
    public String mSearchNode;
}
