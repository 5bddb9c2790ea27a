/*
 * The tab bar config: its tabs, background colour and font.
 */
package com.sollario.dynamicmenu.interfaces.config;

import java.util.ArrayList;

public interface IMenuTabsConfig {
    ArrayList<? extends IMenuTab> getTabs();
    int getBackgroundColor();
    IMenuFont getFont();
}
