package com.sollario.dynamicmenu.interfaces.objects;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuSetting;

/**
 * One entry of the dynamic menu. Implementations may return null or empty values for members they
 * do not use, as SectionHeader does.
 */
public interface IMenuItem {
    String getText();
    int getItemId();
    String getType();
    String getPresentationStyle();
    String getAction();
    int getHeight();
    String getUrl();
    String[] getMeta();
    int getBackgroundColor(); //The colour that should be set as the background for a "normal" icon
    int getAltBackgroundColor(); //The colour that should be used for the background of an "active" icon
    int[] getExtraColors(); //The array of extra colours
    IMenuFill getFill();
    IMenuSetting getSetting();
    IMenuFont getFont();
}
