/*
 * Holds a menu item border as two ints, a size and a colour, and exposes them through IMenuBorder.
 * It can be copied with clone and sent through an Android Parcel. The parcel form is just the two
 * ints, size first, then colour.
 */
package com.sollario.mustachetest.object.config.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.dynamicmenu.interfaces.config.IMenuBorder;

public class AppConfig_MenuItemSetting_Border implements Parcelable, IMenuBorder, Cloneable {
    public int mSize;
    public int mColour;

    public AppConfig_MenuItemSetting_Border() {

    }

    public AppConfig_MenuItemSetting_Border(int size, int color) {
        this.mSize = size;
        this.mColour = color;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public int getColor() {
        return mColour;
    }

    /**
     * Both fields are ints, so the field-by-field copy from Object.clone is already a full copy.
     * The constructor after the catch runs only if super.clone throws.
     */
    public Object clone(){
        try{
            return (AppConfig_MenuItemSetting_Border) super.clone();
        }catch(CloneNotSupportedException cloneNotSupportedException){
            cloneNotSupportedException.printStackTrace();
        }
        return new AppConfig_MenuItemSetting_Border(mSize, mColour);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor below, which reads size and then colour.
        // Changing the order on only one side would swap the two values on the receiving end.
        dest.writeInt(this.mSize);
        dest.writeInt(this.mColour);
    }

    protected AppConfig_MenuItemSetting_Border(Parcel in) {
        this.mSize = in.readInt();
        this.mColour = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel; createFromParcel passes
     * the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<AppConfig_MenuItemSetting_Border> CREATOR = new Parcelable.Creator<AppConfig_MenuItemSetting_Border>() {
        @Override
        public AppConfig_MenuItemSetting_Border createFromParcel(Parcel source) {
            return new AppConfig_MenuItemSetting_Border(source);
        }

        @Override
        public AppConfig_MenuItemSetting_Border[] newArray(int size) {
            return new AppConfig_MenuItemSetting_Border[size];
        }
    };
}
