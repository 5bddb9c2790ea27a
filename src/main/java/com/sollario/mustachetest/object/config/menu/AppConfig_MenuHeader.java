/*
 * Holds the look of a menu header: colours, text, height, position, tint, image, a close control
 * and a font. It serves these through IMenuHeader getters that return the fields unchanged. Fields
 * are public and are set directly or through the nine-argument constructor. clone produces a copy
 * whose close control and font are replaced by the results of their own clone methods, so the copy
 * does not keep the original's nested instances.
 */
package com.sollario.mustachetest.object.config.menu;

import com.sollario.dynamicmenu.interfaces.config.IMenuClose;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuHeader;
import com.sollario.mustachetest.object.config.AppConfig_Font;

public class AppConfig_MenuHeader implements IMenuHeader, Cloneable {
    public int mBackgroundColour;
    public String mText;
    public AppConfig_MenuHeader_Close mClose;
    public AppConfig_Font mFont;
    public int mHeight;
    public int mPosition;
    /**
     * mKeyLineColour has no getter here; it is reachable only through the public field.
     */
    public int mKeyLineColour;
    public int mTint;
    public String mImage;

    public AppConfig_MenuHeader() {

    }

    public AppConfig_MenuHeader(int backgroundColor, String text, AppConfig_MenuHeader_Close close, AppConfig_Font font, int heigth, int position, int keyLineColor, int tint, String image) {
        this.mBackgroundColour = backgroundColor;
        this.mText = text;
        this.mClose = close;
        this.mFont = font;
        this.mHeight = heigth;
        this.mPosition = position;
        this.mKeyLineColour = keyLineColor;
        this.mTint = tint;
        this.mImage = image;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getBackgroundColor() {
        return mBackgroundColour;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public IMenuFont getFont() {
        return mFont;
    }

    @Override
    public IMenuClose getClose() {
        return mClose;
    }

    @Override
    public String getImage() {
        return mImage;
    }

    @Override
    public int getTint() {
        return mTint;
    }

    /**
     * Object.clone copies every field by reference, so the copy starts out sharing mClose and
     * mFont. The null-checked steps below replace those two with clones, while Strings and ints
     * need no copying.
     */
    public Object clone(){
        AppConfig_MenuHeader o = null;
        try{
            o = (AppConfig_MenuHeader) super.clone();
        }catch(CloneNotSupportedException cloneNotSupportedException){
            cloneNotSupportedException.printStackTrace();
            // If super.clone throws, the constructor takes the same mClose and mFont references.
            // The steps below then replace them just as they do on the normal path.
            o = new AppConfig_MenuHeader(mBackgroundColour, mText, this.mClose, this.mFont, mHeight, mPosition, mKeyLineColour, mTint, mImage);
        }

        if(mClose != null) {
            // mClose.clone is protected, yet it can be called here because both classes share this
            // package. A null mClose stays null in the copy.
            o.mClose = (AppConfig_MenuHeader_Close)mClose.clone();
        }
        if(mFont != null) {
            o.mFont = (AppConfig_Font)mFont.clone();
        }
        return o;
    }
}
