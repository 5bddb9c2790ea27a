/*
 * Holds one RSS feed entry as eight strings and parcels them for passing between Android
 * components. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that order. toString gives a readable
 * summary with one field per line.
 */
package com.sollario.mustachetest.object;

import android.os.Parcel;
import android.os.Parcelable;

public class RssFeedItem implements Parcelable {
    public String title;
    public String link;
    public String comments;
    public String pubDate;
    public String creator;
    public String description;
    public String content;
    public String id;

    public RssFeedItem() {
    }

    protected RssFeedItem(Parcel in) {
        title = in.readString();
        link = in.readString();
        comments = in.readString();
        pubDate = in.readString();
        creator = in.readString();
        description = in.readString();
        content = in.readString();
        id = in.readString();
    }

    public static final Creator<RssFeedItem> CREATOR = new Creator<RssFeedItem>() {
        @Override
        public RssFeedItem createFromParcel(Parcel in) {
            return new RssFeedItem(in);
        }

        @Override
        public RssFeedItem[] newArray(int size) {
            return new RssFeedItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(comments);
        dest.writeString(pubDate);
        dest.writeString(creator);
        dest.writeString(description);
        dest.writeString(content);
        dest.writeString(id);
    }

    /**
     * Joins selected fields with CRLF breaks and leaves out description and content. String
     * concatenation turns a null field into the text null, so a blank item prints lines such as
     * "title: null".
     */
    public String toString() {
        String temp = "";
        temp += "title: " + title + "\r\n";
        temp += "link: " + link + "\r\n";
        temp += "comments: " + comments + "\r\n";
        temp += "pubDate: " + pubDate + "\r\n";
        temp += "creator: " + creator + "\r\n";
        // id is appended last with no line break, so the text has no trailing newline.
        temp += "id: " + id;

        return temp;
    }
}
