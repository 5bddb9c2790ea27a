/*
 * Describes a menu fill and passes its width, colour and two left paddings to the dynamic menu
 * through IMenuFill. The class can be parcelled for Android and copied with clone. writeToParcel
 * and the Parcel constructor move the five ints in the same order. getPosition and getIcon each
 * return a fixed empty string, not a field value.
 */
package com.sollario.mustachetest.object.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;

public class AppConfig_Fill implements Parcelable, IMenuFill, Cloneable {

    public int mWidth;

    public int mColour;
    public int mPosition;

    public int mSectionStripPaddingLeft;
    public int mMenuTextPaddingLeft;

    /**
     * Leaves all five ints at zero.
     */
    public AppConfig_Fill(){}

    /**
     * Each parameter maps to the field of the same role, which lets clone's fallback rebuild an
     * equal object.
     */
    public AppConfig_Fill(int width, int color,  int position, int sectionStripPaddingLeft, int menuTextPaddingLeft){
        mWidth = width;
        mColour = color;
        mPosition = position;
        mSectionStripPaddingLeft = sectionStripPaddingLeft;
        mMenuTextPaddingLeft = menuTextPaddingLeft;
    }

    protected AppConfig_Fill(Parcel in) {
        mWidth = in.readInt();
        mColour = in.readInt();
        mPosition = in.readInt();

        mSectionStripPaddingLeft = in.readInt();
        mMenuTextPaddingLeft = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mColour);
        dest.writeInt(mPosition);

        dest.writeInt(mSectionStripPaddingLeft);
        dest.writeInt(mMenuTextPaddingLeft);
    }

    @SuppressWarnings("unused")
    public static final Creator<AppConfig_Fill> CREATOR = new Creator<AppConfig_Fill>() {
        @Override
        public AppConfig_Fill createFromParcel(Parcel in) {
            return new AppConfig_Fill(in);
        }

        @Override
        public AppConfig_Fill[] newArray(int size) {
            return new AppConfig_Fill[size];
        }
    };

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getColor() {
        return mColour;
    }

    @Override
    public String getPosition() {
        return "";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public int getSectionStripPaddingLeft() {
        return mSectionStripPaddingLeft;
    }

    @Override
    public int getMenuTextPaddingLeft() {
        return mMenuTextPaddingLeft;
    }

    /**
     * Object.clone makes a field-by-field copy, which is complete here because every field is an
     * int. The catch branch builds the same values through the full constructor and prints the
     * stack trace.
     */
    public Object clone(){
        try {
            // call Object.clone()
            return super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
            return new AppConfig_Fill(mWidth, mColour, mPosition, mSectionStripPaddingLeft, mMenuTextPaddingLeft);
        }
    }
}
