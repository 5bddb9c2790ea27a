/*
 * Holds a short reference to a related article: an int id plus strings for its API URL, type,
 * title, section, publish date, image URL and protection. It can be passed by Parcel or Java
 * serialization. Article parcels lists of these through writeList and readList.
 */
package com.sollario.infinitypro.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RelatedArticleStub implements Serializable, Parcelable {
    public RelatedArticleStub() {
        //Do nothing
    }

    /**
     * Public, unlike the other parcel constructors here. It reads the id first as an int, then the
     * seven strings in the order writeToParcel writes them.
     */
    public RelatedArticleStub(Parcel parcel) {
        this.id = parcel.readInt();
        this.apiUrl = parcel.readString();
        this.type = parcel.readString();
        this.title = parcel.readString();
        this.mainSection = parcel.readString();
        this.datePublished = parcel.readString();
        this.imageUrl = parcel.readString();
        this.isProtected = parcel.readString();
    }

    public int id;
    /**
     * isProtected is a String rather than a boolean, and it is parcelled as text.
     */
    public String apiUrl, type, title, mainSection, datePublished, imageUrl, isProtected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.apiUrl);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.mainSection);
        dest.writeString(this.datePublished);
        dest.writeString(this.imageUrl);
        dest.writeString(this.isProtected);
    }

    public static final Creator<RelatedArticleStub> CREATOR = new Creator<RelatedArticleStub>() {
        @Override
        public RelatedArticleStub createFromParcel(Parcel source) {
            return new RelatedArticleStub(source);
        }

        @Override
        public RelatedArticleStub[] newArray(int size) {
            return new RelatedArticleStub[size];
        }
    };
}
