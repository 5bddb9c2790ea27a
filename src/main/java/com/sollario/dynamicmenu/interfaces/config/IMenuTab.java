/*
 * One tab of a complex menu: its name, icon, tint, background colour, action and meta strings, and
 * its own item list.
 */
package com.sollario.dynamicmenu.interfaces.config;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

import java.util.ArrayList;

public interface IMenuTab {
    int getTint();
    String getName();
    String getIcon();
    String getMeta();
    String getAction();
    int getBackgroundColor();
    ArrayList<? extends IMenuItem> getItems();
}
