/*
 * Describes one menu tab: its name, icon, action, tint, type, meta string and the list of
 * AppConfig_MenuTabItem entries shown in it. IMenuTab readers get these through getters; getItems
 * returns the stored list itself and getBackgroundColor always gives 0. clone builds a new list of
 * cloned items. writeToParcel and the Parcel constructor move the tab through Android parcels,
 * using a marker byte that keeps a null item list distinct from an empty one.
 */
package com.sollario.mustachetest.object.config.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.dynamicmenu.interfaces.config.IMenuTab;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

import java.util.ArrayList;

public class AppConfig_MenuTabContent implements Parcelable, IMenuTab, Cloneable {
    public String mName;
    public String mIcon;
    public String mAction;
    public int mTintColour;
    /**
     * mType is stored, cloned and parcelled, but no getter in this class returns it.
     */
    public String mType;
    public String mMeta;
    public ArrayList<AppConfig_MenuTabItem> mItems;

    public AppConfig_MenuTabContent(){

    }

    public AppConfig_MenuTabContent(String name, String icon, String action, int tintColour,
                                    String type, String meta, ArrayList<AppConfig_MenuTabItem> items) {
        this.mName = name;
        this.mIcon = icon;
        this.mAction = action;
        this.mTintColour = tintColour;
        this.mType = type;
        this.mMeta = meta;
        this.mItems = items;
    }

    @Override
    public int getTint() {
        return mTintColour;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getIcon() {
        return mIcon;
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public String getMeta() {
        return mMeta;
    }

    @Override
    public String getAction() {
        return mAction;
    }

    @Override
    public ArrayList<? extends IMenuItem> getItems() {
        // Returns the live list, not a copy, so changes a caller makes to it show up in this tab.
        return mItems;
    }

    /**
     * Object.clone leaves the copy pointing at the original list. The loop below swaps in a new
     * ArrayList holding each item's clone, so adding or removing items in the copy leaves the
     * original alone. Every element must be non-null, since clone is called on each, while a null
     * list stays null.
     */
    public Object clone(){
        AppConfig_MenuTabContent o = null;
        try{
            o = (AppConfig_MenuTabContent) super.clone();
        }catch(CloneNotSupportedException cloneNotSupportedException){
            o = new AppConfig_MenuTabContent(mName, mIcon, mAction, mTintColour, mType, mMeta, mItems);
        }

        if(mItems != null){
            o.mItems = new ArrayList<>();
            for(AppConfig_MenuTabItem item : mItems){
                o.mItems.add((AppConfig_MenuTabItem)item.clone());
            }
        }

        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mIcon);
        dest.writeString(this.mAction);
        dest.writeInt(this.mTintColour);
        dest.writeString(this.mType);
        dest.writeString(this.mMeta);
        // A marker byte comes before the list: 0 means null, and 1 means a list follows. For
        // example, an empty list writes 1 and then a zero-length list, and it reads back as an
        // empty list rather than null.
        if (mItems == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mItems);
        }
    }

    protected AppConfig_MenuTabContent(Parcel in) {
        this.mName = in.readString();
        this.mIcon = in.readString();
        this.mAction = in.readString();
        this.mTintColour = in.readInt();
        this.mType = in.readString();
        this.mMeta = in.readString();
        // Fields are read in the order writeToParcel writes them, and the marker byte decides
        // whether a list is read. readList fills the new ArrayList using AppConfig_MenuTabItem's
        // class loader so the items can be recreated.
        if (in.readByte() == 1) {
            mItems = new ArrayList<AppConfig_MenuTabItem>();
            in.readList(this.mItems, AppConfig_MenuTabItem.class.getClassLoader());
        } else {
            this.mItems = null;
        }
    }

    public static final Parcelable.Creator<AppConfig_MenuTabContent> CREATOR = new Parcelable.Creator<AppConfig_MenuTabContent>() {
        @Override
        public AppConfig_MenuTabContent createFromParcel(Parcel source) {
            return new AppConfig_MenuTabContent(source);
        }

        @Override
        public AppConfig_MenuTabContent[] newArray(int size) {
            return new AppConfig_MenuTabContent[size];
        }
    };
}
