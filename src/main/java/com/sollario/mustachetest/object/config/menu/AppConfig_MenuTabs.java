/*
 * Holds the menu tab bar's settings (plain and selected background colours, the list of tabs and a
 * font) and exposes them through the menu library's read-only interface. clone produces a copy
 * whose tab list and font can be changed without touching the original.
 */
package com.sollario.mustachetest.object.config.menu;

import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuTab;
import com.sollario.dynamicmenu.interfaces.config.IMenuTabsConfig;
import com.sollario.mustachetest.object.config.AppConfig_Font;

import java.util.ArrayList;

public class AppConfig_MenuTabs implements IMenuTabsConfig, Cloneable {

    public int mBackgroundColour;
    public int mSelectedBackgroundColour;
    public ArrayList<AppConfig_MenuTabContent> mTabs;
    public AppConfig_Font mFont;

    public AppConfig_MenuTabs() {
    }

    public AppConfig_MenuTabs(int backgroundColor, int selectedBackgroundColour, ArrayList<AppConfig_MenuTabContent> mTabs, AppConfig_Font mFont) {
        this.mBackgroundColour = backgroundColor;
        this.mSelectedBackgroundColour = selectedBackgroundColour;
        this.mTabs = mTabs;
        this.mFont = mFont;
    }

    public int getBackgroundColor() {
        return mBackgroundColour;
    }

    public int getSelectedBackgroundColor() {
        return mSelectedBackgroundColour;
    }

    /**
     * Returns the stored list itself, so any changes made through it reach this object.
     */
    public ArrayList<? extends IMenuTab> getTabs() {
        return mTabs;
    }

    public IMenuFont getFont() {
        return mFont;
    }


    @Override
    public Object clone() {
        AppConfig_MenuTabs clone;
        try {
            clone = (AppConfig_MenuTabs) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // This fallback copy starts out sharing the list and font, but each of them is
            // replaced with a clone below when it is non-null.
            clone = new AppConfig_MenuTabs(mBackgroundColour, mSelectedBackgroundColour, mTabs, mFont);
        }

        if(mTabs != null){
            // A new list is built so that adding or removing tabs on the clone leaves the
            // original's list unchanged, and each entry is cloned as well.
            clone.mTabs = new ArrayList<>();
            for(AppConfig_MenuTabContent mTab : mTabs){
                clone.mTabs.add((AppConfig_MenuTabContent) mTab.clone());
            }
        }

        if (mFont != null) {
            clone.mFont = (AppConfig_Font) mFont.clone();
        }

        return clone;
    }

}
