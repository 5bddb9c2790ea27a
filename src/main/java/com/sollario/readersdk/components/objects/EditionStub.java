/*
 * Describes an edition and its publication through ten public fields and carries them in three
 * forms. The first is an Android Parcel. The second is Java serialization, which
 * SavedReaderContentIO uses to keep the saved-edition map and single editions on disk. The third
 * is a '#'-joined string that toString writes and fromString parses back. The string constants are
 * keys for use by other code; this class never reads them itself.
 */
package com.sollario.readersdk.components.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EditionStub implements Parcelable, Serializable
{
    /**
     * Fixed so that files serialized earlier still deserialize. Changing it makes those reads
     * throw, and the loaders then fall back to an empty map or null, losing the saved editions.
     */
    private static final long serialVersionUID = 5877080838677090722L;

    public String mName;
    public String mDate;
    public String mEditionGuid;
    public String mPageCount;
    public String mLastModified;
    public String mPubName;
    public String mPubGuid;
    public String sectionString;
    public String mAccountGuid;
    public boolean mIsEncrypted;

    public final static String EDITION = "edition";
    /** EDITION INFO TO PULL BACK **/
    public static final String EDITION_EID = "eid";
    public static final String EDITION_GUID = "editionguid";
    public static final String EDITION_PUBID = "pubid";
    public static final String EDITION_PUB_GUID = "pubGUID";
    public static final String EDITION_PUB_NAME = "pubname";
    public static final String EDITION_NAME = "name";
    public static final String EDITION_DATE = "date";
    public static final String EDITION_PAGES = "pages";
    public static final String EDITION_LASTMODIFIED = "lastmodified";
    public static final String EDITION_IS_ENCRYPTED = "isencrypted";

    public static final String EDITION_SINGLE_PUBLICATION_NAME = "PublicationName";
    public static final String EDITION_SINGLE_EDITION_NAME = "EditionName";
    public static final String EDITION_SINGLE_PUBLISH_DATE = "PublishDate";
    public static final String EDITION_SINGLE_LASTMODIFIED = "LastModified";


    public static final String EDITION_PUBLICATION_NAME = "publication";

    public static final String KEY = "key";
    public static final String VALUE = "value";


    public static final String SETTINGS = "settings";


    public static final String PAGE = "page";


    public EditionStub()
    {

    }

    /**
     * Field order must match writeToParcel. The boolean travels as one byte, and any non-zero
     * value reads back as true.
     */
    protected EditionStub(Parcel in)
    {
        mName = in.readString();
        mDate = in.readString();
        mEditionGuid = in.readString();
        mPageCount = in.readString();
        mLastModified = in.readString();
        mPubName = in.readString();
        mPubGuid = in.readString();
        sectionString = in.readString();
        mAccountGuid = in.readString();
        mIsEncrypted = (in.readByte() != 0);
    }

    /**
     * Parses the toString format, taking segments 0 to 9 in the order toString writes the fields.
     * Fewer than ten segments give null, through either the length check or the exception handler,
     * and so does a null argument. Fields must not contain '#', or split produces extra segments
     * and every later field shifts. A null field comes back as the text "null", and mIsEncrypted
     * is true only for the text "true" in any letter case.
     */
    public static EditionStub fromString(String dataToParse)
    {
        EditionStub stub = null;
        try
        {
            stub = new EditionStub();
            String[] segs = dataToParse.split("#");
            if(segs.length > 7) {
                stub.mName = segs[0];
                stub.mDate = segs[1];
                stub.mEditionGuid = segs[2];
                stub.mPageCount = segs[3];
                stub.mLastModified = segs[4];
                stub.mPubName = segs[5];
                stub.mPubGuid = segs[6];
                stub.sectionString = segs[7];
                stub.mAccountGuid = segs[8];
                stub.mIsEncrypted = Boolean.parseBoolean(segs[9]);
            }
            else{
                stub = null;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            stub = null;
        }
        return stub;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mDate);
        dest.writeString(mEditionGuid);
        dest.writeString(mPageCount);
        dest.writeString(mLastModified);
        dest.writeString(mPubName);
        dest.writeString(mPubGuid);
        dest.writeString(sectionString);
        dest.writeString(mAccountGuid);
        dest.writeByte((byte) (mIsEncrypted ? 1 : 0));
    }

    public static final Creator<EditionStub> CREATOR = new Creator<EditionStub>() {
        @Override
        public EditionStub createFromParcel(Parcel in) {
            return new EditionStub(in);
        }

        @Override
        public EditionStub[] newArray(int size) {
            return new EditionStub[size];
        }
    };

    /**
     * Joins the ten fields with '#' in the order fromString expects, ending with true or false for
     * mIsEncrypted.
     */
    public String toString()
    {
        return mName+"#"+mDate+"#"+mEditionGuid+"#"+mPageCount+"#"+mLastModified+"#"+mPubName+"#"+mPubGuid+"#"+sectionString+"#"+mAccountGuid+"#"+mIsEncrypted;
    }
}
