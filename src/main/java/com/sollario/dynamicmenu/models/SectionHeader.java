/*
 * Represents a header row in a menu list. It carries a title, height, two background colours, a
 * fill and a font in public fields, and answers every other IMenuItem query with a fixed value:
 * null, 0 or an empty array.
 */
package com.sollario.dynamicmenu.models;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuSetting;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.dynamicmenu.interfaces.objects.IMenuSectionHeader;

public class SectionHeader implements IMenuItem {
    public String title;
    public int altbackgroundColor;
    public int backgroundColor;
    public int height;
    public IMenuSectionHeader sectionHeader;
    public IMenuFill fill;
    public IMenuFont font;

    /**
     * Nothing is set here, so the ints stay 0 and the objects stay null until the public fields
     * are assigned directly.
     */
    public SectionHeader(){
    }

    @Override
    public String getText() {
        return this.title;
    }

    @Override
    public int getItemId() {
        // Every header reports id 0, so the id cannot tell two headers apart.
        return 0;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getPresentationStyle() {
        return null;
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String[] getMeta() {
        // Returns a new empty array on each call rather than null, so callers can loop over it or
        // read its length without a null check; getExtraColors does the same.
        return new String[0];
    }

    @Override
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public int getAltBackgroundColor() {
        return this.altbackgroundColor;
    }

    @Override
    public int[] getExtraColors() {
        return new int[0];
    }

    @Override
    public IMenuFill getFill() {
        return this.fill;
    }

    @Override
    public IMenuSetting getSetting() {
        // Unlike the arrays above, this returns null, so callers that read the setting must handle
        // its absence.
        return null;
    }

    @Override
    public IMenuFont getFont() {
        return this.font;
    }

}
