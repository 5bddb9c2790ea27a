/*
 * Turns a colour given as an int into its inverted colour.
 */
package com.sollario.dynamicmenu.interfaces.helpers;

public interface IColorHelper {
    int getInvertedColor(int color);
}
