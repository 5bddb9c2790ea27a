/*
 * Holds one edition's cover details (edition and publication guid and name, cover and page) as six
 * strings that can be passed in an Android Parcel.
 */
package com.sollario.readersdk.components.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class EditionCover implements Parcelable {
    public String editionguid;
    public String editionname;
    public String publicationguid;
    public String publicationname;
    public String cover;
    public String page;

    public EditionCover() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding or reordering a
     * field needs the same change in both places, or values land in the wrong fields.
     */
    protected EditionCover(Parcel in) {
        editionguid = in.readString();
        editionname = in.readString();
        publicationguid = in.readString();
        publicationname = in.readString();
        cover = in.readString();
        page = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(editionguid);
        dest.writeString(editionname);
        dest.writeString(publicationguid);
        dest.writeString(publicationname);
        dest.writeString(cover);
        dest.writeString(page);
    }

    /**
     * Builds one readable line from all six fields; a null field prints as "null".
     */
    public String printContents()
    {
        return "editionguid: " + editionguid +
                " & editionname: " + editionname +
                " & publicationguid: " + publicationguid +
                " & publicationname: " + publicationname +
                " & cover: " + cover +
                " & page: " + page;
    }

    public static final Creator<EditionCover> CREATOR = new Creator<EditionCover>() {
        @Override
        public EditionCover createFromParcel(Parcel in) {
            return new EditionCover(in);
        }

        @Override
        public EditionCover[] newArray(int size) {
            return new EditionCover[size];
        }
    };

}
