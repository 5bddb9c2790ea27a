/*
 * Describes one puzzle entry by title, URL and an int image resource, and can be passed in a
 * Parcel.
 */
package com.sollario.infinitypro.object;

import android.os.Parcel;
import android.os.Parcelable;

public class Puzzle implements Parcelable {
    public String mTitle,mUrl;
    public int mImageResource;

    public Puzzle() {
    }

    /**
     * Reads title, then URL, then the image int, the same order writeToParcel uses. Changing one
     * order without the other mixes up the values.
     */
    protected Puzzle(Parcel in) {
        mTitle = in.readString();
        mUrl = in.readString();
        mImageResource = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mUrl);
        dest.writeInt(mImageResource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Puzzle> CREATOR = new Creator<Puzzle>() {
        @Override
        public Puzzle createFromParcel(Parcel in) {
            return new Puzzle(in);
        }

        @Override
        public Puzzle[] newArray(int size) {
            return new Puzzle[size];
        }
    };
}
