package com.sollario.dynamicmenu.interfaces.config;

/**
 * A drawer menu with a header and tabs, each tab holding its own item list.
 */
public interface IMenu_Complex extends IMenu {
    IMenuTabsConfig getTabsConfig();
    IMenuHeader getHeader();
}
