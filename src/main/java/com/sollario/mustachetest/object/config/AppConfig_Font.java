/*
 * Holds a font colour, size and name and passes them to the dynamic menu through IMenuFont. The
 * class can be parcelled for Android and copied with clone. The Parcel constructor reads two ints
 * and then a string, the same order that writeToParcel writes them.
 */
package com.sollario.mustachetest.object.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.dynamicmenu.interfaces.config.IMenuFont;

public class AppConfig_Font implements Parcelable, IMenuFont, Cloneable {

    public int mColour;
    public int mSize;
    public String mName;

    /**
     * Colour and size start at 0, and mName starts null.
     */
    public AppConfig_Font(){}

    public AppConfig_Font(int color, int size, String name){
        mColour = color;
        mSize = size;
        mName = name;
    }

    protected AppConfig_Font(Parcel in) {
        mColour = in.readInt();
        mSize = in.readInt();
        mName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mColour);
        dest.writeInt(mSize);
        dest.writeString(mName);
    }

    @SuppressWarnings("unused")
    public static final Creator<AppConfig_Font> CREATOR = new Creator<AppConfig_Font>() {
        @Override
        public AppConfig_Font createFromParcel(Parcel in) {
            return new AppConfig_Font(in);
        }

        @Override
        public AppConfig_Font[] newArray(int size) {
            return new AppConfig_Font[size];
        }
    };

    @Override
    public int getColor() {
        return mColour;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * super.clone copies the fields shallowly, so the copy and the original share one name String,
     * which cannot be altered in place. The fallback rebuilds the same values through the full
     * constructor without printing anything.
     */
    public Object clone(){
        try {
            // call Object.clone()
            return super.clone();
        } catch(CloneNotSupportedException e) {
            return new AppConfig_Font(mColour, mSize, mName);
        }
    }
}
