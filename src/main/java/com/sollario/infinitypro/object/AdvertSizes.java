/*
 * Holds an advert's width and height as strings and can be passed in a Parcel. Both fields are
 * written and read in the same order: width, then height.
 */
package com.sollario.infinitypro.object;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertSizes implements Parcelable {
    public AdvertSizes() {
    }

    public String width;
    public String height;

    protected AdvertSizes(Parcel in) {
        this.width = in.readString();
        this.height = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.width);
        dest.writeString(this.height);
    }

    public static final Creator<AdvertSizes> CREATOR = new Creator<AdvertSizes>() {
        @Override
        public AdvertSizes createFromParcel(Parcel source) {
            return new AdvertSizes(source);
        }

        @Override
        public AdvertSizes[] newArray(int size) {
            return new AdvertSizes[size];
        }
    };
}
