/*
 * Carries one identifier string and an article flag between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must keep the same order: string first, then byte.
 */
package com.sollario.mustachetest.object;

import android.os.Parcel;
import android.os.Parcelable;

public class MustacheInterstitial implements Parcelable {
    public String MongoID;
    public boolean isArticle;

    public MustacheInterstitial() {
    }

    public MustacheInterstitial(Parcel in) {
        MongoID = in.readString();
        // Any non-zero byte reads as true, while writeToParcel writes only 1 or 0.
        isArticle = in.readByte() != 0;
    }

    public static final Creator<MustacheInterstitial> CREATOR = new Creator<MustacheInterstitial>() {
        @Override
        public MustacheInterstitial createFromParcel(Parcel in) {
            return new MustacheInterstitial(in);
        }

        @Override
        public MustacheInterstitial[] newArray(int size) {
            return new MustacheInterstitial[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MongoID);
        dest.writeByte((byte) (isArticle ? 1 : 0));
    }
}
