/*
 * Carries one gallery image between Android components as a Parcelable. writeToParcel writes the
 * five strings in a fixed order and the Parcel constructor reads them back in that same order, so
 * adding or moving a field means changing both together. The platform uses CREATOR to rebuild a
 * single Image or an array of them.
 */
package com.sollario.mustachetest.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a gallery: its address (and a smaller one's), title, caption and credit.
 */
public class Image implements Parcelable {
    public String mImagePath;
    public String mImagePathSmall;
    public String mTitle;
    public String mCaption;
    public String mCredit;

    public Image() {
    }

    protected Image(Parcel in) {
        mImagePath = in.readString();
        mImagePathSmall = in.readString();
        mTitle = in.readString();
        mCaption = in.readString();
        mCredit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeString(mImagePathSmall);
        dest.writeString(mTitle);
        dest.writeString(mCaption);
        dest.writeString(mCredit);
    }

    @Override
    public int describeContents() {
        // There are no file descriptors among the fields, so no special content flag is set.
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
