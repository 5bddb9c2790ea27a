/*
 * Holds one article from a content feed as public fields. It can be passed as a Parcelable or
 * stored through Java serialization. It also implements IArticle so a dynamic menu can show it:
 * getText returns the headline, and height, background colour, fill and font are plain mutable
 * fields. The other interface methods return fixed values. The parcel constructor and
 * writeToParcel must handle the same fields in the same order, because a Parcel carries no field
 * names.
 */
package com.sollario.infinitypro.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuSetting;
import com.sollario.dynamicmenu.interfaces.objects.IArticle;

import java.io.Serializable;
import java.util.ArrayList;

public class Article implements Serializable, Parcelable, IArticle {
    /**
     * Parcelled first, as a single byte of 1 or 0.
     */
    public boolean isDirty = false;

    public String parameter, Byline, MongoID, feedId, Headline, Image, Description, ShortDescription, shareLink, LastUpdated, uniqueId, Author, imageCopyright, ImageCaption,
            imageTitle, Section, Summary, Video, videoCaption, videoThumb, subHeadline, hash, SectionColor,
            RelatedArticleWithinSectionTemplate;

    public String BackgroundColor, ExternalId, LongLastUpdated, ShortLastUpdated, MainSection, ArticleImage, AuthorFirstName, AuthorLastName, BlockTitle, Subtitle, Photographer;
    public boolean Protected;

    /**
     * Each list is parcelled after a presence byte, so a null list and an empty list come back as
     * different values.
     */
    public ArrayList<Multimedia> galleries, videos;
    public ArrayList<RelatedArticleStub> relatedArticles;

    public Article() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A new field must go at the
     * same position in both methods; otherwise every later field shifts and reads the wrong value.
     */
    protected Article(Parcel in) {
        isDirty = in.readByte() != 0;
        MongoID = in.readString();
        feedId = in.readString();
        Headline = in.readString();
        Image = in.readString();
        Description = in.readString();
        ShortDescription = in.readString();
        shareLink = in.readString();
        LastUpdated = in.readString();
        uniqueId = in.readString();
        Author = in.readString();
        imageCopyright = in.readString();
        ImageCaption = in.readString();
        imageTitle = in.readString();
        Section = in.readString();
        Summary = in.readString();
        Video = in.readString();
        videoCaption = in.readString();
        videoThumb = in.readString();
        subHeadline = in.readString();
        hash = in.readString();
        SectionColor = in.readString();
        // 0x01 means writeToParcel found a list and wrote it next; any other byte leaves the list
        // null. For example, a null galleries list writes only 0x00, so the next read goes
        // straight to the flag for videos.
        if (in.readByte() == 0x01) {
            galleries = new ArrayList<Multimedia>();
            // readList needs the element class's loader to rebuild the Multimedia items.
            in.readList(galleries, Multimedia.class.getClassLoader());
        } else {
            galleries = null;
        }
        if (in.readByte() == 0x01) {
            videos = new ArrayList<Multimedia>();
            in.readList(videos, Multimedia.class.getClassLoader());
        } else {
            videos = null;
        }
        if (in.readByte() == 0x01) {
            relatedArticles = new ArrayList<RelatedArticleStub>();
            in.readList(relatedArticles, RelatedArticleStub.class.getClassLoader());
        } else {
            relatedArticles = null;
        }
        // These strings come after the three lists, matching their later position in
        // writeToParcel.
        BackgroundColor = in.readString();
        // Stored as one byte; any non-zero value reads back as true.
        Protected = in.readByte() != 0;
        ExternalId = in.readString();
        LongLastUpdated = in.readString();
        ShortLastUpdated = in.readString();
        MainSection = in.readString();
        ArticleImage = in.readString();
        AuthorFirstName = in.readString();
        AuthorLastName = in.readString();
        BlockTitle = in.readString();
        Subtitle = in.readString();
        Photographer = in.readString();
        parameter = in.readString();
        Byline = in.readString();
        RelatedArticleWithinSectionTemplate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isDirty ? 0x01 : 0x00));
        dest.writeString(MongoID);
        dest.writeString(feedId);
        dest.writeString(Headline);
        dest.writeString(Image);
        dest.writeString(Description);
        dest.writeString(ShortDescription);
        dest.writeString(shareLink);
        dest.writeString(LastUpdated);
        dest.writeString(uniqueId);
        dest.writeString(Author);
        dest.writeString(imageCopyright);
        dest.writeString(ImageCaption);
        dest.writeString(imageTitle);
        dest.writeString(Section);
        dest.writeString(Summary);
        dest.writeString(Video);
        dest.writeString(videoCaption);
        dest.writeString(videoThumb);
        dest.writeString(subHeadline);
        dest.writeString(hash);
        dest.writeString(SectionColor);
        // Writes 0x00 alone for a null list, or 0x01 followed by the list. This is the form the
        // constructor expects.
        if (galleries == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(galleries);
        }
        if (videos == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(videos);
        }
        if (relatedArticles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(relatedArticles);
        }
        dest.writeString(BackgroundColor);
        dest.writeByte((byte) (Protected ? 0x01 : 0x00));
        dest.writeString(ExternalId);
        dest.writeString(LongLastUpdated);
        dest.writeString(ShortLastUpdated);
        dest.writeString(MainSection);
        dest.writeString(ArticleImage);
        dest.writeString(AuthorFirstName);
        dest.writeString(AuthorLastName);
        dest.writeString(BlockTitle);
        dest.writeString(Subtitle);
        dest.writeString(Photographer);
        dest.writeString(parameter);
        dest.writeString(Byline);
        dest.writeString(RelatedArticleWithinSectionTemplate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild Articles, and arrays of them, from a Parcel.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    //                                   <editor-fold desc="Interface Methods">
    @Override
    public String getText() {
        // The menu shows the headline as the item's text.
        return Headline;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * height, backgroundColor, fill and font hold menu state. They appear in neither writeToParcel
     * nor the parcel constructor, so a parcelled copy has them at 0 or null.
     */
    public int height;

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int backgroundColor;

    @Override
    public int getAltBackgroundColor() {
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

    public IMenuFill fill;

    @Override
    public IMenuFont getFont() {
        return font;
    }

    @Override
    public void setFont(IMenuFont font) {
        this.font = font;
    }

    public IMenuFont font;

    @Override
    public String[] getMeta() {
        // Returns a new empty array on each call, so callers get no metadata and never share an
        // array.
        return new String[0];
    }

    @Override
    public int[] getExtraColors() {
        return new int[0];
    }

    @Override
    public String getAction() {
        // The remaining interface methods return constants: an empty action, item id 0, and null
        // for presentation style, setting and url.
        return "";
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
    public String getType() {
        // Identifies this item to the menu as an article.
        return "article";
    }

    @Override
    public String getUrl() {
        return null;
    }
//                                    </editor-fold>
}
