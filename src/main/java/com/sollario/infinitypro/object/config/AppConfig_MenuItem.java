/*
 * Describes one configured menu entry and serves it to the dynamic menu through IMenuItem. The
 * fields are parcelled in a fixed order, with the nested font written last as a value so it may be
 * null. Several getters build their answer instead of returning a field: the font uses textcolor,
 * extra colours carry iconcolor and meta is wrapped in an array. Height, font size and the unset
 * properties are fixed values.
 */
package com.sollario.infinitypro.object.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuSetting;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

public class AppConfig_MenuItem implements Parcelable, IMenuItem {

    public String type;
    public String url;
    public String action;
    public String position;
    public String text;
    public int textcolor;
    public int bgcolor;
    public int iconcolor;
    public String meta;

    public AppConfig_Font mFont;

    public AppConfig_MenuItem() {
        // Required No-arg Constructor
    }

    //region Parcelable Methods
    protected AppConfig_MenuItem(Parcel in) {
        type = in.readString();
        url = in.readString();
        action = in.readString();
        position = in.readString();
        text = in.readString();
        textcolor = in.readInt();
        bgcolor = in.readInt();
        iconcolor = in.readInt();
        meta = in.readString();
        // readValue returns null when writeValue was given null, so an item without a font
        // round-trips with mFont null.
        mFont = (AppConfig_Font) in.readValue(AppConfig_Font.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(action);
        dest.writeString(position);
        dest.writeString(text);
        dest.writeInt(textcolor);
        dest.writeInt(bgcolor);
        dest.writeInt(iconcolor);
        dest.writeString(meta);
        dest.writeValue(mFont);
    }

    public static final Creator<AppConfig_MenuItem> CREATOR = new Creator<AppConfig_MenuItem>() {
        @Override
        public AppConfig_MenuItem createFromParcel(Parcel in) {
            return new AppConfig_MenuItem(in);
        }

        @Override
        public AppConfig_MenuItem[] newArray(int size) {
            return new AppConfig_MenuItem[size];
        }
    };
    //endregion

    @Override
    public String getType() {
        // A null or empty type both come back as an empty string, so callers can compare it
        // without a null check.
        return TextUtils.isEmpty(type) ? "" : type;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getUrl() { return url; }

    @Override
    public int getBackgroundColor() {
        return bgcolor;
    }

    @Override
    public int getAltBackgroundColor() {
        return bgcolor;
    }

    @Override
    public IMenuFont getFont() {
        // Each call builds a new font object that reads textcolor when asked, so a later change to
        // textcolor shows through it; size is always 18, name is null, and mFont is not consulted.
        return new IMenuFont() {
            @Override
            public int getColor() {
                return textcolor;
            }

            @Override
            public int getSize() {
                return 18;
            }

            @Override
            public String getName() {
                return null;
            }
        };
    }

    @Override
    public int getHeight() {
        // Every menu item reports the same height of 50, whatever its content.
        return 50;
    }

    @Override
    public IMenuFill getFill() {
        return null;
    }

    @Override
    public int getItemId() {
        return 0;
    }

    @Override
    public String getPresentationStyle() {
        return null;
    }

    @Override
    public IMenuSetting getSetting() {
        return null;
    }

    @Override
    public String[] getMeta() {
        // Always a one-element array; when meta is null, that element is null.
        return new String[] { meta };
    }

    @Override
    public int[] getExtraColors() {
        // The icon colour is the single extra colour.
        return new int[] { iconcolor };
    }
}
