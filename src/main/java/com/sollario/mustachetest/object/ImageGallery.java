/*
 * Holds a gallery's text fields and its list of Image objects, and carries them between Android
 * components as a Parcel. writeToParcel writes the five strings in a fixed order, then a presence
 * byte and the list. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so any added field must be written and read at the same position.
 */
package com.sollario.mustachetest.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageGallery implements Parcelable {
    public String name;
    public String description;
    public String date;
    public String category;
    public String byline;
    public ArrayList<Image> mImages;

    /**
     * Starts every text field as an empty string and the list as empty, so a new gallery holds no
     * nulls.
     */
    public ImageGallery(){
        name = "";
        description = "";
        date = "";
        category = "";
        byline = "";
        mImages = new ArrayList<>();
    }

    public ImageGallery(Parcel in) {
        name = in.readString();
        description = in.readString();
        date = in.readString();
        category = in.readString();
        byline = in.readString();
        // The byte 0x01 means writeToParcel found a list. With 0x00, a null list stays null on
        // this side and is not turned into an empty one.
        if (in.readByte() == 0x01) {
            mImages = new ArrayList<Image>();
            // readList uses Image's class loader to rebuild the elements that writeList stored.
            in.readList(mImages, Image.class.getClassLoader());
        } else {
            mImages = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(category);
        dest.writeString(byline);
        if (mImages == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mImages);
        }
    }

    @SuppressWarnings("unused")
    public static final Creator<ImageGallery> CREATOR = new Creator<ImageGallery>() {
        @Override
        public ImageGallery createFromParcel(Parcel in) {
            return new ImageGallery(in);
        }

        @Override
        public ImageGallery[] newArray(int size) {
            return new ImageGallery[size];
        }
    };
}
