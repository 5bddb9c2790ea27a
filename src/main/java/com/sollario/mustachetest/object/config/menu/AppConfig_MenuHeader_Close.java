/*
 * Describes the close control of a menu header: text, position, image, tint and font, read through
 * getters that return the fields as stored. Its clone copies the fields and then replaces the font
 * with the font's own clone. AppConfig_MenuHeader relies on this clone when it copies its close
 * control.
 */
package com.sollario.mustachetest.object.config.menu;

import com.sollario.dynamicmenu.interfaces.config.IMenuClose;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.mustachetest.object.config.AppConfig_Font;

public class AppConfig_MenuHeader_Close implements IMenuClose, Cloneable {
    public String mText;
    public int mPosition;
    public String mImage;
    public int mTint;
    public AppConfig_Font mFont;

    public AppConfig_MenuHeader_Close() {

    }

    public AppConfig_MenuHeader_Close(String text, int position, String image, int tint, AppConfig_Font font) {
        this.mText = text;
        this.mPosition = position;
        this.mImage = image;
        this.mTint = tint;
        this.mFont = font;
    }

    public String getText() {
        return mText;
    }

    public int getPosition() {
        return mPosition;
    }

    public IMenuFont getFont() {
        return mFont;
    }

    public int getTint() {
        return mTint;
    }

    public String getImage() {
        return mImage;
    }

    @Override
    protected Object clone() {
        AppConfig_MenuHeader_Close o = null;
        try {
            o = (AppConfig_MenuHeader_Close) super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            cloneNotSupportedException.printStackTrace();
            o = new AppConfig_MenuHeader_Close(mText, mPosition, mImage, mTint, mFont);
        }

        if (mFont != null) {
            o.mFont = (AppConfig_Font)mFont.clone();
        }
        return o;
    }
}
