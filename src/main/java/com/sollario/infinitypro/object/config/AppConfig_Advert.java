package com.sollario.infinitypro.object.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.infinitypro.object.AdvertSizes;

import java.util.ArrayList;

/**
 * @description: AppConfig_Advert object that holds the settings of an Advert:
 * network, ad unit, code, frequency, links and sizes.
 *
 */
public class AppConfig_Advert implements Parcelable {
    //region Declarations
    public String mNetwork;
    public String mAdUnit;
    public String mCode;
    public int mFreq;
    public String mLink;
    public String mUrlPort;
    public String mUrlLand;
    public float mAdRatio;
    public ArrayList<AdvertSizes> mAdvertSizes;
    //endregion

    //region Parcelable Methods
    protected AppConfig_Advert(Parcel in) {
        // The read order mirrors writeToParcel field for field. The eight scalar values come first
        // and the sizes list comes last, so a change on one side must be matched on the other.
        mNetwork = in.readString();
        mAdUnit = in.readString();
        mCode = in.readString();
        mFreq = in.readInt();
        mLink = in.readString();
        mUrlPort = in.readString();
        mUrlLand = in.readString();
        mAdRatio = in.readFloat();
        // createTypedArrayList pairs with writeTypedList. A null sizes list is written as a marker
        // and comes back as null. Each element is rebuilt through AdvertSizes.CREATOR.
        mAdvertSizes = in.createTypedArrayList(AdvertSizes.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNetwork);
        dest.writeString(mAdUnit);
        dest.writeString(mCode);
        dest.writeInt(mFreq);
        dest.writeString(mLink);
        dest.writeString(mUrlPort);
        dest.writeString(mUrlLand);
        dest.writeFloat(mAdRatio);
        dest.writeTypedList(mAdvertSizes);
    }

    public static final Creator<AppConfig_Advert> CREATOR = new Creator<AppConfig_Advert>() {
        @Override
        public AppConfig_Advert createFromParcel(Parcel in) {
            return new AppConfig_Advert(in);
        }

        @Override
        public AppConfig_Advert[] newArray(int size) {
            return new AppConfig_Advert[size];
        }
    };
    //endregion

    public AppConfig_Advert() {
        // Required No-Arg Constructor
    }
}
