package com.sollario.infinitypro.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.infinitypro.object.config.AppConfig_Advert;

public class SectionInterstitial extends SectionPage implements Parcelable {
    public AppConfig_Advert mInterstitial;

    public SectionInterstitial() {
        super();
    }

    //region Parcelable Methods
    protected SectionInterstitial(Parcel in) {
        // The page's template, name and articles come first, then the advert, as writeToParcel
        // writes them. writeValue and readValue carry a null advert through as null.
        super(in);
        mInterstitial = (AppConfig_Advert) in.readValue(AppConfig_Advert.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Anything written here must be read back in the same order by the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeValue(mInterstitial);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SectionInterstitial> CREATOR = new Creator<SectionInterstitial>() {
        @Override
        public SectionInterstitial createFromParcel(Parcel in) {
            return new SectionInterstitial(in);
        }

        @Override
        public SectionInterstitial[] newArray(int size) {
            return new SectionInterstitial[size];
        }
    };
    //endregion
}
