/*
 * Describes how a menu section header looks: a background colour and a font, exposed through
 * IMenuSectionHeader. Instances can be copied with clone, which also clones the font. They can
 * also be sent through an Android Parcel, where the colour is written as an int and the font as a
 * tagged value that the receiving constructor casts back to AppConfig_Font.
 */
package com.sollario.mustachetest.object.config.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.objects.IMenuSectionHeader;
import com.sollario.mustachetest.object.config.AppConfig_Font;

public class AppConfig_MenuItemSetting_SectionHeader implements Parcelable, IMenuSectionHeader, Cloneable {
    public int mBackgroundColour;
    public AppConfig_Font mFont;

    public AppConfig_MenuItemSetting_SectionHeader() {

    }

    public AppConfig_MenuItemSetting_SectionHeader(int backgroundColour, AppConfig_Font font) {
        mBackgroundColour = backgroundColour;
        mFont = font;
    }

    @Override
    public int getBackgroundColor() {
        return mBackgroundColour;
    }

    @Override
    public IMenuFont getFont() {
        return mFont;
    }

    /**
     * Object.clone copies the font reference, and the null-checked step below replaces it with the
     * font's own clone. A null font stays null on both the normal and the fallback path.
     */
    public Object clone(){
        AppConfig_MenuItemSetting_SectionHeader o = null;
        try{
            o = (AppConfig_MenuItemSetting_SectionHeader) super.clone();
        }catch(CloneNotSupportedException cloneNotSupportedException){
            cloneNotSupportedException.printStackTrace();
            o = new AppConfig_MenuItemSetting_SectionHeader(mBackgroundColour, mFont);
        }

        if(mFont != null)
        {
            o.mFont = (AppConfig_Font)mFont.clone();
        }

        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mBackgroundColour);
        // writeValue records a type tag before the value, so readValue can rebuild the object
        // later; a null font round-trips as null.
        dest.writeValue(this.mFont);
    }

    protected AppConfig_MenuItemSetting_SectionHeader(Parcel in) {
        this.mBackgroundColour = in.readInt();
        // Reads in the same order as writeToParcel: colour, then font. AppConfig_Font's class
        // loader is passed so the value can be instantiated. The cast throws ClassCastException if
        // the parcel holds another type at this position.
        this.mFont = (AppConfig_Font) in.readValue(AppConfig_Font.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppConfig_MenuItemSetting_SectionHeader> CREATOR = new Parcelable.Creator<AppConfig_MenuItemSetting_SectionHeader>() {
        @Override
        public AppConfig_MenuItemSetting_SectionHeader createFromParcel(Parcel source) {
            return new AppConfig_MenuItemSetting_SectionHeader(source);
        }

        @Override
        public AppConfig_MenuItemSetting_SectionHeader[] newArray(int size) {
            return new AppConfig_MenuItemSetting_SectionHeader[size];
        }
    };
}
