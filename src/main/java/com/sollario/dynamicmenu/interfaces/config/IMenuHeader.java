package com.sollario.dynamicmenu.interfaces.config;

/**
 * The drawer header. Position is a RelativeLayout rule (ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT)
 * and the height is in dp.
 */
public interface IMenuHeader {
    int getPosition();
    int getBackgroundColor();
    int getHeight();
    int getTint();
    String getText();
    String getImage();
    IMenuFont getFont();
    IMenuClose getClose();
}
