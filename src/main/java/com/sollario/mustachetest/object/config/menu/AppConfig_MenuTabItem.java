/*
 * Models a single entry inside a menu tab: its type, text, action, URL, three meta strings,
 * height, colours, id, presentation style, an arbitrary bonus object, and nested setting, font and
 * fill objects. IMenuItem consumers read it through getters, some of which build or derive their
 * result instead of returning a field. There are three ways to duplicate an entry. The copy
 * constructor shares every nested object, clone replaces setting, font and fill with their clones,
 * and the Parcel pair writes and reads sixteen fields in one fixed order.
 */
package com.sollario.mustachetest.object.config.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuSetting;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.mustachetest.object.config.AppConfig_Fill;
import com.sollario.mustachetest.object.config.AppConfig_Font;

public class AppConfig_MenuTabItem implements Parcelable, IMenuItem, Cloneable {
    public String mType;
    public int mHeight;
    public int mBackgroundColour;
    public String mAction;
    public String mText;
    public String mMeta;
    public String mMeta2;
    public String mMeta3;
    public AppConfig_MenuItemSetting mSetting;
    public AppConfig_Font mFont;
    public AppConfig_Fill mFill;
    public String mPresentationStyle;
    /**
     * Held as a plain Object. clone and the copy constructor share it by reference, and parcelling
     * works only for types that Parcel.writeValue supports.
     */
    public Object mBonusData;
    /**
     * mKeylineColour has no getter in this class; it travels only through the constructors, clone
     * and the parcel.
     */
    public int mKeylineColour;
    public int mItemId;
    public String mUrl;

    public AppConfig_MenuTabItem(){

    }

    /**
     * Parameter order differs from the parcel order: url comes right after text here, but mUrl is
     * the last field written to and read from a Parcel.
     */
    public AppConfig_MenuTabItem(String type, int height, int backgroundColour, String action, String text, String url, String meta, String meta2, String meta3, AppConfig_MenuItemSetting setting, AppConfig_Font font, AppConfig_Fill fill, String presentationStyle, Object bonusData, int keylineColour, int itemId) {
        this.mType = type;
        this.mHeight = height;
        this.mBackgroundColour = backgroundColour;
        this.mAction = action;
        this.mText = text;
        this.mUrl = url;
        this.mMeta = meta;
        this.mMeta2 = meta2;
        this.mMeta3 = meta3;
        this.mSetting = setting;
        this.mFont = font;
        this.mFill = fill;
        this.mPresentationStyle = presentationStyle;
        this.mBonusData = bonusData;
        this.mKeylineColour = keylineColour;
        this.mItemId = itemId;
    }

    /**
     * Copies each field as it stands. The Strings and ints are effectively values, but mSetting,
     * mFont, mFill and mBonusData end up shared with item, so a change made through one object
     * shows in both. Use clone when the nested objects must be separate. A null item throws
     * NullPointerException.
     */
    public AppConfig_MenuTabItem(AppConfig_MenuTabItem item){
        this.mType = item.mType;
        this.mHeight = item.mHeight;
        this.mBackgroundColour = item.mBackgroundColour;
        this.mAction = item.mAction;
        this.mText = item.mText;
        this.mUrl = item.mUrl;
        this.mMeta = item.mMeta;
        this.mMeta2 = item.mMeta2;
        this.mMeta3 = item.mMeta3;
        this.mSetting = item.mSetting;
        this.mFont = item.mFont;
        this.mFill = item.mFill;
        this.mPresentationStyle = item.mPresentationStyle;
        this.mBonusData = item.mBonusData;
        this.mKeylineColour = item.mKeylineColour;
        this.mItemId = item.mItemId;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public String getAction() {
        return mAction;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getBackgroundColor() {
        return mBackgroundColour;
    }

    /**
     * Returns the same value as getBackgroundColor, since no separate alternate colour field
     * exists.
     */
    @Override
    public int getAltBackgroundColor() {
        return mBackgroundColour;
    }

    @Override
    public IMenuFill getFill() {
        return mFill;
    }

    @Override
    public IMenuFont getFont() {
        return mFont;
    }

    @Override
    public IMenuSetting getSetting() {
        return mSetting;
    }

    @Override
    public String getPresentationStyle() {
        return mPresentationStyle;
    }

    /**
     * Builds a fresh three-element array on each call, ordered mMeta, mMeta2, mMeta3. Entries may
     * be null, and writing into the array leaves the fields unchanged.
     */
    @Override
    public String[] getMeta() {
        return new String[]{mMeta, mMeta2, mMeta3};
    }

    @Override
    public int[] getExtraColors() {
        // Always an empty array, never null.
        return new int[0];
    }

    @Override
    public int getItemId() {
        return mItemId;
    }

    /**
     * Object.clone shares every reference field. The steps below then replace mSetting, mFont and
     * mFill with their own clones, leaving null ones null. mBonusData and the Strings stay shared.
     * AppConfig_MenuItemSetting.clone in turn clones its section header and border, so those are
     * copied too.
     */
    public Object clone(){
        AppConfig_MenuTabItem o = null;
        try{
            o = (AppConfig_MenuTabItem) super.clone();
        }catch(CloneNotSupportedException cloneNotSupportedException){
            cloneNotSupportedException.printStackTrace();
            // The fallback passes mUrl in the sixth slot, which follows the constructor's
            // parameter order rather than the field declaration order.
            o = new AppConfig_MenuTabItem(mType, mHeight, mBackgroundColour, mAction, mText, mUrl, mMeta, mMeta2, mMeta3, mSetting, mFont, mFill, mPresentationStyle, mBonusData, mKeylineColour, mItemId);
        }

        if(mSetting != null) {
            o.mSetting = (AppConfig_MenuItemSetting)mSetting.clone();
        }
        if(mFont != null) {
            o.mFont = (AppConfig_Font) mFont.clone();
        }
        if(mFill != null) {
            o.mFill = (AppConfig_Fill)mFill.clone();
        }

        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor below, because strings and ints are
     * read back by position. Adding, removing or moving a write without the matching read shifts
     * every later field. Nested objects go through writeValue, which records each value's type so
     * readValue can rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mType);
        dest.writeInt(this.mHeight);
        dest.writeInt(this.mBackgroundColour);
        dest.writeString(this.mAction);
        dest.writeString(this.mText);
        dest.writeString(this.mMeta);
        dest.writeString(this.mMeta2);
        dest.writeString(this.mMeta3);
        dest.writeValue(this.mSetting);
        dest.writeValue(this.mFont);
        dest.writeValue(this.mFill);
        dest.writeString(this.mPresentationStyle);
        dest.writeValue(this.mBonusData);
        dest.writeInt(this.mKeylineColour);
        dest.writeInt(this.mItemId);
        dest.writeString(this.mUrl);
    }

    /**
     * Reads the sixteen fields in writeToParcel's order, ending with mUrl. Each readValue gets a
     * class loader for the expected type, and the result is cast. mBonusData is read with this
     * class's loader and kept as an Object.
     */
    protected AppConfig_MenuTabItem(Parcel in) {
        this.mType = in.readString();
        this.mHeight = in.readInt();
        this.mBackgroundColour = in.readInt();
        this.mAction = in.readString();
        this.mText = in.readString();
        this.mMeta = in.readString();
        this.mMeta2 = in.readString();
        this.mMeta3 = in.readString();
        this.mSetting = (AppConfig_MenuItemSetting) in.readValue(AppConfig_MenuItemSetting.class.getClassLoader());
        this.mFont = (AppConfig_Font) in.readValue(AppConfig_Font.class.getClassLoader());
        this.mFill = (AppConfig_Fill) in.readValue(AppConfig_Fill.class.getClassLoader());
        this.mPresentationStyle = in.readString();
        this.mBonusData = in.readValue(AppConfig_MenuTabItem.class.getClassLoader());
        this.mKeylineColour = in.readInt();
        this.mItemId = in.readInt();
        this.mUrl = in.readString();
    }

    public static final Parcelable.Creator<AppConfig_MenuTabItem> CREATOR = new Parcelable.Creator<AppConfig_MenuTabItem>() {
        @Override
        public AppConfig_MenuTabItem createFromParcel(Parcel source) {
            return new AppConfig_MenuTabItem(source);
        }

        @Override
        public AppConfig_MenuTabItem[] newArray(int size) {
            return new AppConfig_MenuTabItem[size];
        }
    };
}
