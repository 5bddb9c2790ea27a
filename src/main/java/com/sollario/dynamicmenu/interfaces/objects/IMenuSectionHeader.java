/*
 * Style of a section header row: its background colour and font.
 */
package com.sollario.dynamicmenu.interfaces.objects;

import com.sollario.dynamicmenu.interfaces.config.IMenuFont;

public interface IMenuSectionHeader {
    int getBackgroundColor();
    IMenuFont getFont();
}
