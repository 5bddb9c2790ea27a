package com.sollario.dynamicmenu.interfaces.config;

/**
 * Text settings. The size is in sp and the name is handed to IFontHelper.
 */
public interface IMenuFont {
    int getColor();
    int getSize();
    String getName();
}
