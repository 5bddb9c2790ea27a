/*
 * Carries an interstitial advert config in place of an article. Its parcel form holds only
 * mInterstitial, written with writeValue and read back with readValue. Both methods also handle a
 * null config.
 */
package com.sollario.infinitypro.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.infinitypro.object.config.AppConfig_Advert;

public class ArticleInterstitial extends Article implements Parcelable {
    public ArticleInterstitial() {
    }

    public AppConfig_Advert mInterstitial;

    protected ArticleInterstitial(Parcel in) {
        // readValue needs the AppConfig_Advert class loader to rebuild the config object.
        mInterstitial = (AppConfig_Advert) in.readValue(AppConfig_Advert.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mInterstitial);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleInterstitial> CREATOR = new Creator<ArticleInterstitial>() {
        @Override
        public ArticleInterstitial createFromParcel(Parcel in) {
            return new ArticleInterstitial(in);
        }

        @Override
        public ArticleInterstitial[] newArray(int size) {
            return new ArticleInterstitial[size];
        }
    };
}
