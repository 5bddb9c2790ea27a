package com.sollario.dynamicmenu.interfaces.config;

/**
 * The coloured strip of a section row. Width and paddings are in dp.
 */
public interface IMenuFill {
    int getWidth();
    int getColor();
    int getSectionStripPaddingLeft();
    int getMenuTextPaddingLeft();
    String getPosition();
    String getIcon();
}
