/*
 * Lays out a section's articles as rows of cards in a RecyclerView, repeating a three-row pattern:
 * two cards with an image, then three text cards, then two text cards. getItemCount walks that
 * pattern to work out how many rows the article list needs. It records each row's view type,
 * article count and running total in three SparseIntArrays, trimming the last row to the articles
 * left. onBindViewHolder turns a row index into the index of its first article with
 * getArticlePosition, which sums the card counts of earlier rows, then fills each card or hides
 * the ones past the end of the list. Nested holders find the card views and attach the shared
 * click listeners.
 */
package com.sollario.infinitypro.adapter.section;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.widget.AdvertView;

/**
 * Uses mArticles, getArticle, loadText, loadImage, mTypeface and the click listeners from
 * Adapter_SectionContent_Table; super.onBindViewHolder runs before this class binds its own cards.
 */
public class Adapter_SectionContent_Panel extends Adapter_SectionContent_Table {

    /**
     * mMaxItems keeps the row count from the latest getItemCount call that found a list; a null
     * list or an exception leaves it unchanged.
     */
    public int mMaxItems, mOrientation;
    /**
     * Keyed by row index and filled by getItemCount: view type, number of articles in that row,
     * and cumulative articles up to and including it. With 6 articles they hold types 0,1,0,
     * counts 2,3,1 and totals 2,5,6.
     */
    protected SparseIntArray mArticlesPerRow, mTotalArticlesToRow, mViewType;

    /**
     * Used only for the article summary in TabletHolder_SingleArticle_Description; headlines use
     * the inherited mTypeface.
     */
    public Typeface mDescriptionTypeface;
    public AppConfig_Advert mLeaderBoardAd;

    /**
     * Allocates the per-row maps and copies the body typeface from the style handler; an exception
     * is printed and leaves the fields after it unset.
     */
    public Adapter_SectionContent_Panel(InfinityProApplication application, Activity activity){
        super(application, activity);
        try{
            mArticlesPerRow = new SparseIntArray();
            mTotalArticlesToRow =  new SparseIntArray();
            mViewType =  new SparseIntArray();

            mDescriptionTypeface =  this.application.mStyleHandler.mBodyTypeface;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one of three holders for types 0 to 2 and applies card backgrounds and headline
     * colours once here, so binding only sets content. Any other view type leaves holder null, and
     * an exception also returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(getLayout(viewType), parent, false);


            // Type 0 is the image row; it is cast to TabletHolder_DoubleText for styling because
            // the card and headline fields are declared there.
            if(viewType == 0){
                holder = new TabletHolder_DoubleTextWithImage(view, mArticleClickListener, mArticleLongClickListener);
                // Styling
                TabletHolder_DoubleText tabletHolderDoubleText = ((TabletHolder_DoubleText)holder);
                application.mStyleHandler.applyBackground(tabletHolderDoubleText.mArticle, false, true);
                application.mStyleHandler.applyBackground(tabletHolderDoubleText.mArticle2, false, true);

                application.mStyleHandler.applyHeadlineColour(tabletHolderDoubleText.mHeadline);
                application.mStyleHandler.applyHeadlineColour(tabletHolderDoubleText.mHeadline2);


            }else if(viewType == 1){
                holder = new TabletHolder_TripleText(view, mArticleClickListener, mArticleLongClickListener);

                // Styling
                TabletHolder_TripleText tabletHolderTripleText = ((TabletHolder_TripleText)holder);
                application.mStyleHandler.applyBackground(tabletHolderTripleText.mArticle, false, true);
                application.mStyleHandler.applyBackground(tabletHolderTripleText.mArticle2, false, true);
                application.mStyleHandler.applyBackground(tabletHolderTripleText.mArticle3, false, true);

                application.mStyleHandler.applyHeadlineColour(tabletHolderTripleText.mHeadline);
                application.mStyleHandler.applyHeadlineColour(tabletHolderTripleText.mHeadline2);
                application.mStyleHandler.applyHeadlineColour(tabletHolderTripleText.mHeadline3);

            }else if(viewType == 2){
                holder = new TabletHolder_DoubleText(view, mArticleClickListener, mArticleLongClickListener);

                // Styling
                TabletHolder_DoubleText tabletHolderDoubleText = ((TabletHolder_DoubleText)holder);
                application.mStyleHandler.applyBackground(tabletHolderDoubleText.mArticle, false, true);
                application.mStyleHandler.applyBackground(tabletHolderDoubleText.mArticle2, false, true);

                application.mStyleHandler.applyHeadlineColour(tabletHolderDoubleText.mHeadline);
                application.mStyleHandler.applyHeadlineColour(tabletHolderDoubleText.mHeadline2);
            }

        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return holder;
    }



    /**
     * Maps the three row types to their panel layouts; any other value falls through to the table
     * adapter's layout.
     */
    @Override
    protected int getLayout(int viewType){
        try{
            if(viewType == 0){
                return R.layout.row_section_panel_standard_zero;

            }else if(viewType == 1){
                return R.layout.row_section_panel_standard_one;
            }else if(viewType == 2){
                return R.layout.row_section_panel_standard_two;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return super.getLayout(viewType);
    }

    /**
     * Rows cycle 0,1,2,0,1,2 by position alone, so row 4 is type 1. The trimmed last-row type that
     * getItemCount stores in mViewType is not read here.
     */
    @Override
    public int getItemViewType(int position) {
        try{
            return position % 3;
        }catch(Exception e){
            e.printStackTrace();
            return super.getItemViewType(position);
        }
    }

    /**
     * Binds articles position+1 up to position+3 into the row's cards. Row 2 gives position 4,
     * because rows 0 and 1 hold 2 and 3 articles, so its cards show articles 5 and 6; with 6
     * articles, index 6 is out of range and the second card is hidden.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int rowPosition) {
        super.onBindViewHolder(holder, rowPosition);
        try{
            int position = getArticlePosition(rowPosition);

            int totalArticles = mArticles.size();

            // Nothing further is bound when the row's first article index is past the end of the
            // list.
            if(position + 1 < totalArticles){
                Article article = getArticle(position + 1);
                // The image subclass is tested before TabletHolder_DoubleText because it is also
                // an instance of it; the image goes only on the first card.
                if(holder instanceof TabletHolder_DoubleTextWithImage){
                    TabletHolder_DoubleTextWithImage tabletHolderDoubleText = ((TabletHolder_DoubleTextWithImage)holder);

                    loadImage(tabletHolderDoubleText.mImageView, article.Image);

                    loadText(tabletHolderDoubleText.mHeadline, article.Headline, mTypeface, false);
                    tabletHolderDoubleText.mArticle.setTag(article);

                    if(position + 2 < totalArticles){
                        article = getArticle(position + 2);
                        loadText(tabletHolderDoubleText.mHeadline2, article.Headline, mTypeface, false);
                        tabletHolderDoubleText.mArticle2.setTag(article);
                        tabletHolderDoubleText.mArticle2.setVisibility(View.VISIBLE);
                    }else{
                        tabletHolderDoubleText.mArticle2.setVisibility(View.GONE);
                    }

                } else if(holder instanceof TabletHolder_DoubleText){
                    // Also handles TabletHolder_TripleText, which extends TabletHolder_DoubleText;
                    // the third card is filled only when the second one was.
                    TabletHolder_DoubleText tabletHolderDoubleText = ((TabletHolder_DoubleText)holder);
                    loadText(tabletHolderDoubleText.mHeadline, article.Headline, mTypeface, false);
                    tabletHolderDoubleText.mArticle.setTag(article);

                    if(position + 2 < totalArticles){
                        article = getArticle(position + 2);
                        loadText(tabletHolderDoubleText.mHeadline2, article.Headline, mTypeface, false);
                        tabletHolderDoubleText.mArticle2.setTag(article);

                        tabletHolderDoubleText.mArticle2.setVisibility(View.VISIBLE);

                        if(holder instanceof TabletHolder_TripleText){
                            TabletHolder_TripleText tabletHolderTripleText = ((TabletHolder_TripleText)tabletHolderDoubleText);

                            if(position + 3 < totalArticles){
                                article = getArticle(position + 3);
                                loadText(tabletHolderTripleText.mHeadline3, article.Headline, mTypeface, false);
                                tabletHolderTripleText.mArticle3.setTag(article);
                                tabletHolderTripleText.mArticle3.setVisibility(View.VISIBLE);
                            }else{
                                tabletHolderTripleText.mArticle3.setVisibility(View.GONE);
                            }
                        }

                    }else{
                        // When the second article is missing, the third card is hidden as well, so
                        // both trailing cards disappear together.
                        tabletHolderDoubleText.mArticle2.setVisibility(View.GONE);

                        if(holder instanceof TabletHolder_TripleText){
                            TabletHolder_TripleText tabletHolderTripleText = ((TabletHolder_TripleText)tabletHolderDoubleText);
                            tabletHolderTripleText.mArticle3.setVisibility(View.GONE);
                        }
                    }

                }else if(holder instanceof TabletHolder_SingleArticle){
                    TabletHolder_SingleArticle tabletHolderSingleArticle = ((TabletHolder_SingleArticle)holder);
                    loadText(tabletHolderSingleArticle.mHeadline, article.Headline, mTypeface, false);
                    loadImage(tabletHolderSingleArticle.mImage, article.Image);
                    tabletHolderSingleArticle.mArticle.setTag(article);
                }else if(holder instanceof TabletHolder_SingleArticle_Description){
                    TabletHolder_SingleArticle_Description tabletHolderSingleArticleDescription = ((TabletHolder_SingleArticle_Description)holder);

                    loadText(tabletHolderSingleArticleDescription.mHeadline, article.Headline, mTypeface, false);
                    loadText(tabletHolderSingleArticleDescription.mDescription, article.Summary, mDescriptionTypeface, true);

                    loadImage(tabletHolderSingleArticleDescription.mImage, article.Image);
                    tabletHolderSingleArticleDescription.mArticle.setTag(article);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the index just before a row's first article: -1 for row 0, otherwise the article
     * counts of all earlier rows summed, minus 1. Row 3 sums 2+3+2 = 7 and returns 6, so its first
     * article is index 7. It recomputes from getItemViewType on every call, taking time linear in
     * the row index, and stops summing at the first exception.
     */
    protected int getArticlePosition(int rowPosition) {
        if(rowPosition == 0){
            return -1;
        }else{
            int position = 0;
            for(int i = 0; i < rowPosition; i++){
                try {
                    int viewType = getItemViewType(i);
                    int articles = getArticleCountForViewType(viewType);
                    position += articles;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            return position - 1;
        }
    }

    /**
     * Returns the number of rows and, as a side effect, refills the per-row maps and mMaxItems, so
     * those maps reflect the list only after this has run.
     */
    @Override
    public int getItemCount() {
        int maxItems = 0;
        try{
            if(mArticles != null){
                int articlesToProcess = mArticles.size();

                // Short lists become a single row when they fit the first row's cards, capped at 3
                // articles in portrait and 5 in landscape. An empty list also reports one row, and
                // a null list reports none.
                int threshold =  3;
                if(application != null) {
                    if (application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        threshold = 5;
                    }
                }

                // The first row's type holds 2 articles, so the right side is min(3 or 5, 2) = 2
                // in either orientation: 0, 1 or 2 articles give one row and the per-row maps are
                // not written.
                if(articlesToProcess <= Math.min(threshold, getArticleCountForViewType(getItemViewType(0)))){
                    maxItems = 1;
                    mMaxItems = maxItems;
                }else{
                    int articleCount = 0;

                    int articlesPerRow = 0;
                    // Adds whole rows until they cover the list; with 6 articles the totals go 2,
                    // 5, 7, giving three rows. Each put overwrites that row's entry, while entries
                    // for higher rows from an earlier, longer list stay until clear() runs. The
                    // loop ends only because every type from getItemViewType has a non-zero
                    // article count.
                    for (int i = 0; articleCount < articlesToProcess; i++) {
                        int viewType = getItemViewType(i);
                        mViewType.put(i, viewType);
                        articlesPerRow = getArticleCountForViewType(viewType);
                        mArticlesPerRow.put(i, articlesPerRow);
                        articleCount += articlesPerRow;
                        mTotalArticlesToRow.put(i, articleCount);
                        maxItems = i + 1;
                    }

                    // The last row holds fewer articles than its view type would
                    if(articleCount > articlesToProcess){
                        // Articles actually left for the last row: with 6 articles the total
                        // before it is 7 - 2 = 5, leaving 1. The row's type is replaced by
                        // getLastItemViewType and its count and total are cut to match.
                        int leftoverArticles = articlesToProcess - (articleCount - articlesPerRow);
                        mViewType.put(maxItems - 1, getLastItemViewType(leftoverArticles));
                        mArticlesPerRow.put(maxItems - 1, leftoverArticles);
                        mTotalArticlesToRow.put(maxItems - 1, articlesToProcess);
                    }
                    mMaxItems = maxItems;
                }
                return maxItems;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Chooses the type recorded for a trimmed last row; it returns 0 for every leftover count and
     * is protected so subclasses can choose by count.
     */
    protected int getLastItemViewType(int leftovers) {
        return 0;
    }

    /**
     * Releases what a recycled row holds: the advert view is destroyed, headlines are emptied, and
     * only a TabletHolder_SingleArticle image has its pending load cancelled through the shared
     * image handler.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try{
            // Cancel image loads
            if(holder instanceof TabletHolder_Advert){
                TabletHolder_Advert tabletHolderAdvert = ((TabletHolder_Advert)holder);
                tabletHolderAdvert.mAdvert.onDestroy();
            }else if(holder instanceof TabletHolder_DoubleText){
                TabletHolder_DoubleText tabletHolderDoubleText = ((TabletHolder_DoubleText)holder);
                if(tabletHolderDoubleText.mHeadline != null) {
                    tabletHolderDoubleText.mHeadline.setText(null);
                }
                if(tabletHolderDoubleText.mHeadline2 != null) {
                    tabletHolderDoubleText.mHeadline2.setText(null);
                }

                // TabletHolder_TripleText reaches this DoubleText branch as a subclass, so its
                // third headline is cleared here.
                if(holder instanceof TabletHolder_TripleText){
                    TabletHolder_TripleText tabletHolderTripleText  = ((TabletHolder_TripleText)holder);
                    if(tabletHolderTripleText.mHeadline3 != null) {
                        tabletHolderTripleText.mHeadline3.setText(null);
                    }
                }

            }else if(holder instanceof TabletHolder_SingleArticle){
                TabletHolder_SingleArticle tabletHolderSingleArticle = ((TabletHolder_SingleArticle)holder);
                if(tabletHolderSingleArticle.mHeadline != null) {
                    tabletHolderSingleArticle.mHeadline.setText(null);
                }
                if(tabletHolderSingleArticle.mImage != null){
                    InfinityProApplication.mImageHandler.cancelLoading(tabletHolderSingleArticle.mImage);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Empties the three per-row maps; getItemCount writes them again on its next call for lists
     * longer than one row's worth.
     */
    public void clear() {
        try{
            mViewType.clear();
            mTotalArticlesToRow.clear();
            mArticlesPerRow.clear();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Card count for a row type, read from each holder's mArticleCount: 2, 3 and 2 for types 0, 1
     * and 2, and 0 for anything else.
     */
    protected int getArticleCountForViewType(int viewType){
        if(viewType == 0){
            return TabletHolder_DoubleTextWithImage.mArticleCount;
        }else if(viewType == 1){
            return TabletHolder_TripleText.mArticleCount;
        }else if(viewType == 2){
            return TabletHolder_DoubleText.mArticleCount;
        }else{
            return 0;
        }

    }

    /**
     * Single card with headline, summary and image, all looked up inside card_article_one; an
     * exception during lookup is printed and leaves later fields null.
     */
    public static class TabletHolder_SingleArticle_Description extends RecyclerView.ViewHolder{
        public View mArticle;
        public TextView mHeadline, mDescription;
        public ImageView mImage;
        public static final int mArticleCount = 1;

        public TabletHolder_SingleArticle_Description(View view, View.OnClickListener articleClickListener, View.OnLongClickListener articleLongClickListener) {
            super(view);
            try{
                mArticle = view.findViewById(R.id.card_article_one);
                mHeadline = ((TextView) mArticle.findViewById(R.id.article_headline));
                mDescription = ((TextView) mArticle.findViewById(R.id.article_description));
                mImage = ((ImageView) mArticle.findViewById(R.id.article_image));
                mArticle.setOnClickListener(articleClickListener);
                mArticle.setOnLongClickListener(articleLongClickListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Single card with headline and image looked up inside card_article_one, with both listeners
     * attached to the card.
     */
    public static class TabletHolder_SingleArticle extends RecyclerView.ViewHolder{
        public View mArticle;
        public TextView mHeadline;
        public ImageView mImage;
        public static final int mArticleCount = 1;

        public TabletHolder_SingleArticle(View view, View.OnClickListener articleClickListener, View.OnLongClickListener articleLongClickListener) {
            super(view);
            try{
                mArticle = view.findViewById(R.id.card_article_one);
                mHeadline = ((TextView) mArticle.findViewById(R.id.article_headline));
                mImage = ((ImageView) mArticle.findViewById(R.id.article_image));
                mArticle.setOnClickListener(articleClickListener);
                mArticle.setOnLongClickListener(articleLongClickListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds an AdvertView found by R.id.advert and hands it the application and activity;
     * onViewRecycled calls its onDestroy.
     */
    public static class TabletHolder_Advert extends RecyclerView.ViewHolder{

        AdvertView mAdvert;

        public TabletHolder_Advert(View view, InfinityProApplication application, Activity activity) {
            super(view);
            try{
                mAdvert = (AdvertView) view.findViewById(R.id.advert);
                mAdvert.setApplication(application);
                mAdvert.setActivity(activity);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Two cards, each found by id and checked for null, so a layout lacking card_article_two
     * leaves mArticle2 and mHeadline2 null. Both cards share the same click and long-click
     * listeners, and onBindViewHolder stores each card's Article as its tag.
     */
    public static class TabletHolder_DoubleText  extends RecyclerView.ViewHolder{

        public View mArticle, mArticle2;
        public TextView mHeadline, mHeadline2;

        public static final int mArticleCount = 2;

        public TabletHolder_DoubleText(View itemView, View.OnClickListener articleClickListener, View.OnLongClickListener articleLongClickListener) {
            super(itemView);
            try {
                mArticle = itemView.findViewById(R.id.card_article_one);

                if(mArticle != null) {
                    mHeadline = ((TextView) mArticle.findViewById(R.id.article_headline));
                    mArticle.setOnClickListener(articleClickListener);
                    mArticle.setOnLongClickListener(articleLongClickListener);
                }

                mArticle2 = itemView.findViewById(R.id.card_article_two);

                if(mArticle2 != null) {
                    mHeadline2 = ((TextView) mArticle2.findViewById(R.id.article_headline));
                    mArticle2.setOnClickListener(articleClickListener);
                    mArticle2.setOnLongClickListener(articleLongClickListener);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the image found inside the first card; its own mArticleCount hides the parent's
     * constant with the same value 2.
     */
    public static class TabletHolder_DoubleTextWithImage extends TabletHolder_DoubleText {
        public ImageView mImageView;
        public static final int mArticleCount = 2;

        public TabletHolder_DoubleTextWithImage(View view, View.OnClickListener articleClickListener, View.OnLongClickListener articleLongClickListener) {
            super(view, articleClickListener, articleLongClickListener);
            try {
                mImageView = (ImageView) mArticle.findViewById(R.id.article_image);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a third card after the parent constructor has found the first two, wiring the same
     * click and long-click listeners to it.
     */
    public static class TabletHolder_TripleText extends TabletHolder_DoubleText {

        public View mArticle3;
        public TextView mHeadline3;
        public static final int mArticleCount = 3;

        public TabletHolder_TripleText(View view, View.OnClickListener articleClickListener, View.OnLongClickListener articleLongClickListener) {
            super(view, articleClickListener, articleLongClickListener);
            try {
                mArticle3  = view.findViewById(R.id.card_article_three);
                mHeadline3 = ((TextView) mArticle3.findViewById(R.id.article_headline));

                mArticle3.setOnClickListener(articleClickListener);
                mArticle3.setOnLongClickListener(articleLongClickListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
