/*
 * Pairs a page number with a section name and passes them through an Android Parcel, writing the
 * int before the string. The Parcel constructor must read them back in that same order.
 */
package com.sollario.readersdk.components.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class InfinityReaderSection implements Parcelable {
    public int pageNumber;
    public String sectionName;

    public InfinityReaderSection() {
    }

    protected InfinityReaderSection(Parcel in) {
        pageNumber = in.readInt();
        sectionName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNumber);
        dest.writeString(sectionName);
    }

    public static final Creator<InfinityReaderSection> CREATOR = new Creator<InfinityReaderSection>() {
        @Override
        public InfinityReaderSection createFromParcel(Parcel in) {
            return new InfinityReaderSection(in);
        }

        @Override
        public InfinityReaderSection[] newArray(int size) {
            return new InfinityReaderSection[size];
        }
    };
}
