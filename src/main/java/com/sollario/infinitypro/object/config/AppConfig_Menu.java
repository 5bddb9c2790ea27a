/*
 * A plain holder of the menu settings: background type and phone colours, separate background and
 * foreground colour pairs for tablets, open and closed icons, and two item lists.
 */
package com.sollario.infinitypro.object.config;

import java.util.ArrayList;

/**
 * The config's Menu: its colours, icons and items.
 */
public class AppConfig_Menu {
    public String mBgType;
    public int mForeColor;
    public int mBgColor;
    public int mBgColourTablet1;
    public int mBgColourTablet2;
    public int mForeColourTablet1;
    public int mForeColourTablet2;
    public String mIconClosed;
    public String mIconOpen;
    public boolean mShowSectionColor;
    public ArrayList<AppConfig_MenuItem> mItems;
    public ArrayList<AppConfig_MenuItem> mOtherItems;
}
