/*
 * Models one menu section for the dynamic menu: its index, id, name, parameter, colour, active
 * flag, article list and hash strings. The menu reads it through the ISection getters, where the
 * displayed text is the name and the colour is sectionColour. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them. Only the fields from index to hashes are
 * parcelled or copied by clone; height, background colour, fill and font stay on the original
 * object.
 */
package com.sollario.infinitypro.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuSetting;
import com.sollario.dynamicmenu.interfaces.objects.IArticle;
import com.sollario.dynamicmenu.interfaces.objects.ISection;

import java.util.ArrayList;

/**
 * @description: Section object that holds the name of the Section, color to display in the menu,
 * an ArrayList of the Articles in the Section, and whether this Section is active
 *
 */
public class Section implements Parcelable, ISection  {
    //region Declarations
    public int index;
    public int sectionId;
    public String name;
    public String parameter;
    public int sectionColour;
    /**
     * New sections start active; the parcel stores this flag as a byte, 1 for true and 0 for
     * false.
     */
    public boolean isActive = true;
    public ArrayList<Article> Articles;
    public ArrayList<String> hashes;
    public int backgroundColor;
    public int height;
    public IMenuFill fill;
    public IMenuFont font;
    //endregion

    public Section() {
        // Required No-arg constructor
    }

    //region Parcelable Methods
    protected Section(Parcel in) {
        // Reads must match writeToParcel field for field, so adding a field means changing both
        // methods in step.
        this.index = in.readInt();
        this.sectionId = in.readInt();
        this.name = in.readString();
        this.parameter = in.readString();
        this.sectionColour = in.readInt();
        this.isActive = in.readByte() != 0;

        // A flag of 0x01 means a list follows, so a null list comes back null while an empty list
        // comes back empty.
        byte hasArticles = in.readByte();
        if (hasArticles == 0x01) {
            Articles = new ArrayList<Article>();
            in.readList(Articles, Article.class.getClassLoader());
        } else {
            this.Articles = null;
        }

        byte hasHashes = in.readByte();
        if (hasHashes == 0x01) {
            this.hashes = new ArrayList<String>();
            in.readList(this.hashes, String.class.getClassLoader());
        } else {
            this.hashes = null;
        }
    }

    @Override
    public Section clone() {
        try {
            // The copy shares the Articles and hashes list objects with this section, so adding or
            // removing an article through either one changes both.
            Section newSection = new Section();
            newSection.index = this.index;
            newSection.sectionId = this.sectionId;
            newSection.name = this.name;
            newSection.parameter = this.parameter;
            newSection.sectionColour = this.sectionColour;
            newSection.isActive = this.isActive;
            newSection.Articles = this.Articles;
            newSection.hashes = this.hashes;
            return newSection;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.sectionId);
        dest.writeString(this.name);
        dest.writeString(this.parameter);
        dest.writeInt(this.sectionColour);
        dest.writeByte((byte) (isActive ? 0x01 : 0x00));
        if (this.Articles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.Articles);
        }
        if (this.hashes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.hashes);
        }
    }

    /**
     * Android uses this creator to rebuild sections, and arrays of them, from a parcel through the
     * protected Parcel constructor.
     */
    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
    //endregion

    @Override
    public String getAction() {
        // Sections have no action, item id, metadata, presentation style, setting or URL; the menu
        // gets an empty string, zero, an empty array or null.
        return "";
    }

    @Override
    public int getItemId() { return 0; }

    @Override
    public String[] getMeta() {
        return new String[0];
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
    public String getType() {
        return "section";
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public int getSectionColor() {
        return sectionColour;
    }

    @Override
    public ArrayList<? extends IArticle> getArticles() {
        // Returns the stored list itself, so callers can change this section's articles through
        // it; it is null when no list was set.
        return Articles;
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public int getAltBackgroundColor() {
        // The alternate background is the same colour as the main background.
        return backgroundColor;
    }

    @Override
    public IMenuFill getFill() {
        return fill;
    }

    @Override
    public void setFill(IMenuFill fill) {
        this.fill = fill;
    }

    @Override
    public IMenuFont getFont() {
        return font;
    }

    @Override
    public void setFont(IMenuFont font) {
        this.font = font;
    }

    @Override
    public int[] getExtraColors() {
        return new int[0];
    }
}
