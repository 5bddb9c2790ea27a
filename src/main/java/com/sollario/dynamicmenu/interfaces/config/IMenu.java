package com.sollario.dynamicmenu.interfaces.config;

/**
 * Common menu config. Width is in dp; opensFrom is a Gravity value (LEFT, RIGHT, or FILL for both
 * sides).
 */
public interface IMenu {
    int getBackgroundColor();
    int getWidth();
    int getOpensFrom();
}
