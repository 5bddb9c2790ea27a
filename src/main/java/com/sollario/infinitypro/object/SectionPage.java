/*
 * Holds a page of a section: a template string, a name and a list of articles, and passes them
 * through a Parcel. writeToParcel writes the two strings and then a presence byte before the list,
 * and the Parcel constructor reads them back in that same order.
 */
package com.sollario.infinitypro.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SectionPage implements Parcelable {
    public String template;
    public String name;
    public ArrayList<Article> articles;

    public SectionPage() {
        // Required No-arg constructor
    }

    //region Parcelable Methods
    protected SectionPage(Parcel in) {
        template = in.readString();
        name = in.readString();
        // A flag of 0x00 stands for a null list, so null comes back as null while an empty list
        // comes back empty.
        if (in.readByte() == 0x01) {
            articles = new ArrayList<Article>();
            in.readList(articles, Article.class.getClassLoader());
        } else {
            articles = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template);
        dest.writeString(name);
        if (articles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(articles);
        }
    }

    public static final Creator<SectionPage> CREATOR = new Creator<SectionPage>() {
        @Override
        public SectionPage createFromParcel(Parcel in) {
            return new SectionPage(in);
        }

        @Override
        public SectionPage[] newArray(int size) {
            return new SectionPage[size];
        }
    };
    //endregion
}
