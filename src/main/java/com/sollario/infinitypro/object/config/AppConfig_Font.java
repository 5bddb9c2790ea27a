/*
 * Holds font settings and passes them through a Parcel, with the Parcel constructor reading fields
 * in exactly the order writeToParcel writes them. There are two groups of fields. mFontName,
 * mFontUrl, mFontColor, mFontSize and mFontInAssets are only stored and parcelled, while the
 * IMenuFont getters read mColour, mSize and mName.
 */
package com.sollario.infinitypro.object.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.dynamicmenu.interfaces.config.IMenuFont;

public class AppConfig_Font implements Parcelable, IMenuFont {

    public String mFontName;
    public String mFontUrl;
    public int mFontColor;
    public int mFontSize;
    public boolean mFontInAssets = false;
    public int mColour;
    public int mSize;
    public String mName;

    public AppConfig_Font() {
        // Required No-arg Constructor!
    }

    //region Parcelable Methods
    protected AppConfig_Font(Parcel in) {
        mFontName = in.readString();
        mFontUrl = in.readString();
        mFontColor = in.readInt();
        mFontSize = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        mFontInAssets = in.readByte() != 0;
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
        dest.writeString(mFontName);
        dest.writeString(mFontUrl);
        dest.writeInt(mFontColor);
        dest.writeInt(mFontSize);
        dest.writeByte((byte) (mFontInAssets ? 1 : 0));
        dest.writeInt(mColour);
        dest.writeInt(mSize);
        dest.writeString(mName);
    }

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
    //endregion

    @Override
    public int getColor() {
        // The menu colour comes from mColour, not mFontColor, so setting only mFontColor leaves
        // this value unchanged.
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
}
