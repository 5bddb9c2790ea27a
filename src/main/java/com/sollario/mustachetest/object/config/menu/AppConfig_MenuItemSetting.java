/*
 * Carries the display settings of one menu item: an icon name and placeholder, icon size and
 * position, a flag for showing a section header, and a section header and border object.
 * IMenuSetting callers receive the section header and border through their interface types; the
 * icon size, position and flag have plain getters. clone copies the object and then replaces the
 * section header and border with the results of their clone methods. Both of those methods return
 * new instances, so the copy never shares these two nested objects with the original.
 */
package com.sollario.mustachetest.object.config.menu;

import com.sollario.dynamicmenu.interfaces.config.IMenuBorder;
import com.sollario.dynamicmenu.interfaces.config.IMenuSetting;
import com.sollario.dynamicmenu.interfaces.objects.IMenuSectionHeader;

public class AppConfig_MenuItemSetting implements IMenuSetting, Cloneable {
    public String mIcon;
    public String mPlaceholder;
    public int mIconHeight;
    public int mIconWidth;
    public int mIconPosition;
    /**
     * Only stores the flag; nothing here ties it to mSectionHeader, which can be set or null
     * whatever the flag says.
     */
    public boolean mShowSectionHeader;
    public AppConfig_MenuItemSetting_SectionHeader mSectionHeader;
    public AppConfig_MenuItemSetting_Border mBorder;

    public AppConfig_MenuItemSetting() {

    }

    public AppConfig_MenuItemSetting(String icon, String placeholder, int iconHeight,
                                     int iconWidth, int iconPosition, boolean showSectionHeader,
                                     AppConfig_MenuItemSetting_SectionHeader sectionHeader,
                                     AppConfig_MenuItemSetting_Border border) {
        this.mIcon = icon;
        this.mPlaceholder = placeholder;
        this.mIconHeight = iconHeight;
        this.mIconWidth = iconWidth;
        this.mIconPosition = iconPosition;
        this.mShowSectionHeader = showSectionHeader;
        this.mSectionHeader = sectionHeader;
        this.mBorder = border;
    }

    public int getIconWidth() {
        return mIconWidth;
    }

    public int getIconHeight() {
        return mIconHeight;
    }

    public int getIconPosition() {
        return mIconPosition;
    }

    public boolean getShowSectionHeader() {
        return mShowSectionHeader;
    }

    @Override
    public String getIcon() {
        return mIcon;
    }

    @Override
    public String getPlaceHolder() {
        return mPlaceholder;
    }

    @Override
    public IMenuBorder getBorder() {
        return mBorder;
    }

    @Override
    public IMenuSectionHeader getSectionHeader() {
        return mSectionHeader;
    }

    /**
     * Object.clone copies the fields by reference. The two null-checked steps below give the copy
     * its own section header and border, each produced by that class's clone. Where the original's
     * are null, the copy's stay null.
     */
    public Object clone(){
        AppConfig_MenuItemSetting o = null;
        try{
            o = (AppConfig_MenuItemSetting) super.clone();
        }catch(CloneNotSupportedException cloneNotSupportedException){
            cloneNotSupportedException.printStackTrace();
            // Fallback path: it passes the original's nested objects, and the steps below then
            // replace them exactly as on the normal path.
            o = new AppConfig_MenuItemSetting(mIcon, mPlaceholder, mIconHeight, mIconWidth, mIconPosition, mShowSectionHeader, mSectionHeader, mBorder);
        }

        if(mSectionHeader != null) {
            o.mSectionHeader = (AppConfig_MenuItemSetting_SectionHeader)mSectionHeader.clone();
        }
        if(mBorder != null) {
            o.mBorder = (AppConfig_MenuItemSetting_Border)mBorder.clone();
        }
        return o;
    }
}
