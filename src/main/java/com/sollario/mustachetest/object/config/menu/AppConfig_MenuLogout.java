/*
 * Holds two tab indexes, a tab position and a position within that tab, and lets them travel
 * through an Android Parcel as two ints.
 */
package com.sollario.mustachetest.object.config.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class AppConfig_MenuLogout implements Parcelable {

    /**
     * Both fields start at -9 when the no-argument constructor is used. The two-argument
     * constructor and the Parcel constructor overwrite them.
     */
    public int tabPosition = -9;
    public int tabItemPosition = -9;

    public AppConfig_MenuLogout(){}

    public AppConfig_MenuLogout(int tabPosition, int tabItemPosition) {
        this.tabPosition = tabPosition;
        this.tabItemPosition = tabItemPosition;
    }

    protected AppConfig_MenuLogout(Parcel in) {
        this.tabPosition = in.readInt();
        this.tabItemPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as tabPosition and then tabItemPosition, the exact order the Parcel constructor
        // reads them back; changing one side alone swaps the values.
        dest.writeInt(this.tabPosition);
        dest.writeInt(this.tabItemPosition);
    }

    public static final Parcelable.Creator<AppConfig_MenuLogout> CREATOR = new Parcelable.Creator<AppConfig_MenuLogout>() {
        @Override
        public com.sollario.mustachetest.object.config.menu.AppConfig_MenuLogout createFromParcel(Parcel source) {
            return new com.sollario.mustachetest.object.config.menu.AppConfig_MenuLogout(source);
        }

        @Override
        public com.sollario.mustachetest.object.config.menu.AppConfig_MenuLogout[] newArray(int size) {
            return new com.sollario.mustachetest.object.config.menu.AppConfig_MenuLogout[size];
        }
    };
}
