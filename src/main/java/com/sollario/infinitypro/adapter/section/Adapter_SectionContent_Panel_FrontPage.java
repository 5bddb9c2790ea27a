/*
 * Lays out a section's articles on a front-page grid where each RecyclerView row shows several
 * articles, with an optional cover-wrap advert row first. getItemViewType picks each row's layout
 * from its position. onCreateViewHolder inflates that layout and styles every card and headline.
 * onBindViewHolder lets the superclass bind first, then uses getArticlePosition to find which
 * slice of mArticles the row shows and fills the extra slots of the four-card and two-image rows,
 * stopping at the end of the list. getItemViewType and getArticlePosition must agree on each row's
 * type, or rows would repeat or skip articles.
 */
package com.sollario.infinitypro.adapter.section;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.Article;

/**
 * Front-page panel grid. Rows cycle through four layouts that hold 2, 1, 4 and 2 articles, and a
 * cover-wrap row can come first. getArticlePosition turns a row index into the index just before
 * that row's first article, as Adapter_SectionContent_Panel's does.
 */
public class Adapter_SectionContent_Panel_FrontPage extends Adapter_SectionContent_Panel
{

    public Adapter_SectionContent_Panel_FrontPage(InfinityProApplication app, Activity ctx)
    {
        super(app, ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // Stays null if inflating or building the holder throws; the catch below also resets it.
        RecyclerView.ViewHolder viewholder = null;
        try
        {
            // Every type, the cover wrap included, inflates the layout chosen by getLayout without
            // attaching it, because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(getLayout(viewType), parent, false);

            // Type 0 holds two text-only cards. Each card gets the shared background and each
            // headline the headline colour, once per holder rather than on every bind.
            if (viewType == 0)
            {
                TabletHolder_DoubleText holder = new TabletHolder_DoubleText(view, mArticleClickListener, mArticleLongClickListener);
                viewholder = holder;
                application.mStyleHandler.applyBackground(holder.mArticle, false, true, true);
                application.mStyleHandler.applyBackground(holder.mArticle2, false, true, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
            } else if (viewType == 1)
            {
                TabletHolder_SingleArticle holder = new TabletHolder_SingleArticle(view, mArticleClickListener, mArticleLongClickListener);
                viewholder = holder;
                application.mStyleHandler.applyBackground(holder.mArticle, false, true, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);

            } else if (viewType == 2)
            {
                TabletHolder_QuadrupleArticle holder = new TabletHolder_QuadrupleArticle(view, mArticleClickListener, mArticleLongClickListener);
                viewholder = holder;
                application.mStyleHandler.applyBackground(holder.mArticle, false, true, true);
                application.mStyleHandler.applyBackground(holder.mArticle2, false, true, true);
                application.mStyleHandler.applyBackground(holder.mArticle3, false, true, true);
                application.mStyleHandler.applyBackground(holder.mArticle4, false, true, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline3);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline4);
            } else if (viewType == 3)
            {
                // Type 3 is two cards with images. Its holder extends the double-text holder, so
                // mArticle2 and mHeadline2 come from that holder's lookups.
                TabletHolder_DoubleArticle holder = new TabletHolder_DoubleArticle(view, mArticleClickListener, mArticleLongClickListener);
                viewholder = holder;
                application.mStyleHandler.applyBackground(holder.mArticle, false, true, true);
                application.mStyleHandler.applyBackground(holder.mArticle2, false, true, true);

                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
            }else if (viewType == 4) //cover wrap
            {
                // Type 4 gets its holder from the overridable getCoverWrap factory.
                viewholder = getCoverWrap(view);
            } else
            {
                // Any other type is handled by the superclass.
                return super.onCreateViewHolder(parent, viewType);
            }
        } catch (Exception e)
        {
            // On failure the method returns null instead of throwing.
            e.printStackTrace();
            viewholder = null;
        }
        return viewholder;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Assigned only by the fallback in the catch; the normal paths return directly.
        int viewType;
        try
        {
            // With a cover wrap, row 0 is type 4 and later rows shift by one, so the 0-1-2-3 cycle
            // still starts on the first article row. For example, row 6 gives (6 - 1) % 4 = 1.
            if (mCoverWrap != null)
            {
                if (position == 0)
                    return 4;
                else
                    return (position - 1) % 4;
            }
            // Without a cover wrap, row 5 gives 5 % 4 = 1, and rows 0, 4 and 8 are all type 0.
            return position % 4;
        } catch (Exception e)
        {
            e.printStackTrace();
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    protected int getLayout(int viewType)
    {
        try
        {
            // Maps each of the five front-page types to a row layout. Each layout must hold the
            // ids its holder looks up, such as card_article_two to card_article_four for type 2.
            if (viewType == 0)
                return R.layout.row_section_panel_front_zero;
            if (viewType == 1)
                return R.layout.row_section_panel_front_one;
            else if (viewType == 2)
                return R.layout.row_section_panel_front_two;
            else if (viewType == 3)
                return R.layout.row_section_panel_front_three;
            else if(viewType == 4)
                return R.layout.row_article_coverwrap;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached for any other type, and when a lookup throws.
        return super.getLayout(viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            // The superclass binds first. The code below only adds what the four-card and
            // two-image holders show beyond the holders they extend.
            super.onBindViewHolder(holder, position);

            // After this line, the row's articles start at index position + 1.
            position = getArticlePosition(position);

            // Stops when the row has no first article, as in a trailing row after the list has run
            // out.
            if (position + 1 >= mArticles.size())
                return;

            // The row's first article. Here the four-card row uses only its section name, and the
            // two-image row only its image.
            Article article = mArticles.get(position+1);

            if (holder instanceof TabletHolder_QuadrupleArticle)
            {
                final TabletHolder_QuadrupleArticle typeHolder = (TabletHolder_QuadrupleArticle) holder;
                loadText(typeHolder.mSectionName, article.Section, mTypeface, false);

                // Each later slot is checked on its own. For example, a four-card row with
                // position 3 in a 6-article list fills slot 2 from index 5, then returns at 3 + 3
                // >= 6. Slots 3 and 4 keep the text that onViewRecycled cleared.
                if (position + 2 >= mArticles.size())
                    return;
                article = mArticles.get(position + 2);
                loadText(typeHolder.mHeadline2, article.Headline, mTypeface, true);
                // The tag is set on the card view that the shared click listeners were attached
                // to, so a click hands that view and its article to the listener.
                typeHolder.mArticle2.setTag(article);

                if (position + 3 >= mArticles.size())
                    return;
                article = mArticles.get(position + 3);
                loadText(typeHolder.mHeadline3, article.Headline, mTypeface, true);
                typeHolder.mArticle3.setTag(article);

                if (position + 4 >= mArticles.size())
                    return;
                article = mArticles.get(position + 4);
                loadText(typeHolder.mHeadline4, article.Headline, mTypeface, true);
                typeHolder.mArticle4.setTag(article);
            } else if (holder instanceof TabletHolder_DoubleArticle)
            {
                final TabletHolder_DoubleArticle typeHolder = (TabletHolder_DoubleArticle) holder;
                // Loads the first card's image; the second image loads only if a second article
                // exists.
                loadImage(typeHolder.mImage, article.Image);

                if (position + 2 >= mArticles.size())
                    return;
                article = mArticles.get(position + 2);
                loadImage( typeHolder.mImage2, article.Image);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getArticlePosition(int position)
    {
        // Counts the articles used by all rows before this one: 2, 1, 4 and 2 for types 0 to 3,
        // and none for the cover wrap (type 4), less one, as the row's articles start at the
        // result plus one. For example, with no cover wrap, row 5 follows types 0, 1, 2, 3 and 0,
        // giving 2 + 1 + 4 + 2 + 2 - 1 = 10. Every earlier row is visited, so the cost grows with
        // position. If an exception occurs, the count reached so far, less one, is returned.
        int viewType;
        // Starts at zero, so row 0 gives -1 and its first article is index 0.
        int articlePosition = 0;
        for (int x = 0; x < position; x++)
        {
            try
            {
                // Re-derives each earlier row's type. A cover-wrap row, or any type without a
                // branch, adds nothing.
                viewType = getItemViewType(x);
                if (viewType == 0)
                    articlePosition += TabletHolder_DoubleText.mArticleCount;
                else if (viewType == 1)
                    articlePosition += TabletHolder_SingleArticle.mArticleCount;
                else if (viewType == 2)
                    articlePosition += TabletHolder_QuadrupleArticle.mArticleCount;
                else if (viewType == 3)
                    articlePosition += TabletHolder_DoubleArticle.mArticleCount;
            } catch (Exception e)
            {
                e.printStackTrace();
                break;
            }
        }
        return articlePosition - 1;
    }

    @Override
    protected int getArticleCountForViewType(int viewType)
    {
        // getItemCount adds rows by these counts, so they match the ones getArticlePosition uses.
        if (viewType == 0)
            return TabletHolder_DoubleText.mArticleCount;
        else if (viewType == 1)
            return TabletHolder_SingleArticle.mArticleCount;
        else if (viewType == 2)
            return TabletHolder_QuadrupleArticle.mArticleCount;
        else if (viewType == 3)
            return TabletHolder_DoubleArticle.mArticleCount;
        // The cover wrap and any unknown type hold no articles.
        return 0;
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // The superclass cleanup runs first, then each front-page holder clears what its own bind
        // filled.
        super.onViewRecycled(holder);

        try
        {
            if (holder instanceof TabletHolder_DoubleArticle)
            {
                TabletHolder_DoubleArticle typeHolder = (TabletHolder_DoubleArticle) holder;
                // Cancels any image load still running into these views before the holder is
                // reused for another row.
                if (typeHolder.mImage != null)
                    InfinityProApplication.mImageHandler.cancelLoading(typeHolder.mImage);
                if (typeHolder.mImage2 != null)
                    InfinityProApplication.mImageHandler.cancelLoading(typeHolder.mImage2);
            } else if (holder instanceof TabletHolder_QuadrupleArticle)
            {
                TabletHolder_QuadrupleArticle typeHolder = (TabletHolder_QuadrupleArticle) holder;
                // Headlines 2 to 4 and the section name are cleared because onBindViewHolder may
                // return before reaching them. Without this, a reused holder would keep text from
                // its previous row.
                if (typeHolder.mHeadline2 != null)
                    typeHolder.mHeadline2.setText(null);
                if (typeHolder.mHeadline3 != null)
                    typeHolder.mHeadline3.setText(null);
                if (typeHolder.mHeadline4 != null)
                    typeHolder.mHeadline4.setText(null);
                if (typeHolder.mSectionName != null)
                    typeHolder.mSectionName.setText(null);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Four-card holder built on the single-article holder. Its first card is the parent's
     * mArticle, which also holds the section label. Cards two to four are looked up by id and get
     * the same click and long-click listeners. If a lookup fails, the error is printed and the
     * remaining fields stay null.
     */
    public static class TabletHolder_QuadrupleArticle extends TabletHolder_SingleArticle
    {
        public TextView mSectionName;
        /**
         * Number of articles a type-2 row consumes, read by getArticlePosition and
         * getArticleCountForViewType.
         */
        public static final int mArticleCount = 4;

        public View mArticle2;
        public TextView mHeadline2;

        public View mArticle3;
        public TextView mHeadline3;

        public View mArticle4;
        public TextView mHeadline4;

        public TabletHolder_QuadrupleArticle(View itemView, View.OnClickListener clickListener, View.OnLongClickListener longClickListener)
        {
            super(itemView, clickListener, longClickListener);
            try
            {

                // Looked up inside the first card, so the parent constructor must already have set
                // mArticle.
                mSectionName = (TextView) mArticle.findViewById(R.id.article_section);

                // Each extra card gets the same listeners as the first. The clicked card's view,
                // and the tag onBindViewHolder set on it, reach the listener.
                mArticle2 = itemView.findViewById(R.id.card_article_two);
                mHeadline2 = (TextView) mArticle2.findViewById(R.id.article_headline);
                mArticle2.setOnClickListener(clickListener);
                mArticle2.setOnLongClickListener(longClickListener);


                mArticle3 = itemView.findViewById(R.id.card_article_three);
                mHeadline3 = (TextView) mArticle3.findViewById(R.id.article_headline);
                mArticle3.setOnClickListener(clickListener);
                mArticle3.setOnLongClickListener(longClickListener);

                mArticle4 = itemView.findViewById(R.id.card_article_four);
                mHeadline4 = (TextView) mArticle4.findViewById(R.id.article_headline);
                mArticle4.setOnClickListener(clickListener);
                mArticle4.setOnLongClickListener(longClickListener);


            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Two-card holder with an image in each card. It reuses the double-text holder's mArticle and
     * mArticle2 and adds the ImageView inside each.
     */
    public static class TabletHolder_DoubleArticle extends TabletHolder_DoubleText
    {
        public ImageView mImage;
        public ImageView mImage2;

        /**
         * Number of articles a type-3 row consumes, read by getArticlePosition and
         * getArticleCountForViewType.
         */
        public static final int mArticleCount = 2;

        public TabletHolder_DoubleArticle(View itemView, View.OnClickListener clickListener, View.OnLongClickListener longClickListener)
        {
            super(itemView, clickListener, longClickListener);
            try
            {
                // Looked up inside each card, because both cards use the id article_image. If the
                // first lookup throws, mImage2 stays null.
                mImage = (ImageView) mArticle.findViewById(R.id.article_image);
                mImage2 = (ImageView) mArticle2.findViewById(R.id.article_image);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
