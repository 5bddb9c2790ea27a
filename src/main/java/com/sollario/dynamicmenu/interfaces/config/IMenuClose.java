package com.sollario.dynamicmenu.interfaces.config;

/**
 * The header's close button, shown as an image if one is given, otherwise as text.
 */
public interface IMenuClose {
    String getText();
    String getImage();
    int getPosition();
    int getTint();
    IMenuFont getFont();
}
