package com.sollario.dynamicmenu.interfaces.config;

/**
 * A row border. The size is in dp.
 */
public interface IMenuBorder {
    int getSize();
    int getColor();
}
