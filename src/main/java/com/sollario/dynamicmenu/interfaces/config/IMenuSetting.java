package com.sollario.dynamicmenu.interfaces.config;

import com.sollario.dynamicmenu.interfaces.objects.IMenuSectionHeader;

/**
 * Extra settings of a menu item. Icon sizes are in dp.
 */
public interface IMenuSetting {
    String getIcon();
    String getPlaceHolder();
    IMenuBorder getBorder();
    IMenuSectionHeader getSectionHeader();
    boolean getShowSectionHeader();
    int getIconWidth();
    int getIconHeight();
}
