/*
 * Describes a complex menu: its width, background colour, tabs, header, style, type and where it
 * opens from. It serves these to the dynamic menu through IMenu_Complex, and the getters return
 * the stored tab and header objects themselves. clone gives the copy its own cloned tabs and
 * header, so editing them on the copy leaves the original's objects untouched.
 */
package com.sollario.mustachetest.object.config;

import com.sollario.dynamicmenu.interfaces.config.IMenuHeader;
import com.sollario.dynamicmenu.interfaces.config.IMenuTabsConfig;
import com.sollario.dynamicmenu.interfaces.config.IMenu_Complex;
import com.sollario.mustachetest.object.config.menu.AppConfig_MenuHeader;
import com.sollario.mustachetest.object.config.menu.AppConfig_MenuTabs;

public class AppConfig_Menu implements IMenu_Complex, Cloneable {

    public int mWidth;

    public int mBackgroundColour;

    public AppConfig_MenuTabs mTabs;
    public AppConfig_MenuHeader mHeader;

    public String mStyleMenu;
    public String mType;
    public int mOpenFrom;

    public AppConfig_Menu(){}

    /**
     * Stores tabs and header by reference; clone depends on this constructor in its fallback and
     * then replaces both references.
     */
    public AppConfig_Menu(int width, int backgroundColor, AppConfig_MenuTabs tabs, AppConfig_MenuHeader header, String styleMenu, String type, int openFrom){
        mWidth = width;

        mBackgroundColour = backgroundColor;

        mTabs = tabs;
        mHeader = header;


        mStyleMenu = styleMenu;
        mType = type;
        mOpenFrom = openFrom;
    }

    @Override
    public IMenuTabsConfig getTabsConfig() {
        return mTabs;
    }

    @Override
    public IMenuHeader getHeader() {
        return mHeader;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getBackgroundColor() {
        return mBackgroundColour;
    }

    @Override
    public int getOpensFrom() {
        return mOpenFrom;
    }

    /**
     * Both the shallow Object.clone and the constructor fallback would still share mTabs and
     * mHeader with this object. The two lines after the try replace them with clones of their own.
     * A null tabs or header stays null in the copy.
     */
    public Object clone(){
        Object o;
        try {
            // call Object.clone()
            o = super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
            o = new AppConfig_Menu(mWidth, mBackgroundColour, mTabs, mHeader, mStyleMenu, mType, mOpenFrom);
        }
        if(mTabs != null) ((AppConfig_Menu) o).mTabs = (AppConfig_MenuTabs) mTabs.clone();
        if(mHeader != null) ((AppConfig_Menu) o).mHeader = (AppConfig_MenuHeader) mHeader.clone();

        return o;
    }
}
