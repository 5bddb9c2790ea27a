/*
 * RecyclerView adapter that shows each Article as a card with headline, summary, image,
 * last-updated time, and share and bookmark buttons. onCreateViewHolder inflates and styles a card
 * once, attaching the listeners held in the public fields, adding a drop shadow or top padding
 * depending on the template, and tinting both buttons with pressed-state drawables.
 * onBindViewHolder fills text and image through the loadText and loadImage helpers from
 * Adapter_Basic, tags the card and both buttons with the Article so the shared listeners can tell
 * which article was acted on, and rebuilds the bookmark icon from the bookmark handler.
 * onViewRecycled cancels the image load of a card that is recycled. mArticles and the listener
 * fields must be set before cards are created or bound.
 */
package com.sollario.infinitypro.adapter.section;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Basic;
import com.sollario.infinitypro.component.PressedEffectStateListDrawable;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.utils.ProStaticUtils;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Adapter_SectionContent_CardRecycled extends Adapter_Basic {
    /**
     * Passed to convertLastUpdated on each bind to choose the time format; stays false if the
     * constructor throws before reading it.
     */
    protected boolean useXhoursAgo;

    /**
     * Stays null if the style handler is missing, since the constructor reads it first.
     */
    protected Typeface mBodyTypeface;

    public ArrayList<Article> mArticles;

    /**
     * Read only when a card is inflated, so a listener assigned later does not reach cards already
     * created.
     */
    public View.OnClickListener mArticleClickListener;
    public View.OnLongClickListener mArticleLongClickListener;
    public View.OnClickListener mShareClickListener;
    public View.OnClickListener mBookmarkClickListener;

    public Adapter_SectionContent_CardRecycled(InfinityProApplication application, Activity activity) {
        super(application, activity);

        try {
            mBodyTypeface = application.mStyleHandler.mBodyTypeface;
            useXhoursAgo = application.getResources().getBoolean(R.bool.buildFlags_useXhoursAgo);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try{
            View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_article, parent, false);
            // A null article listener is set as is; the long-click listener is attached only when
            // present.
            card.setOnClickListener(mArticleClickListener);
            if (mArticleLongClickListener != null)
                card.setOnLongClickListener(mArticleLongClickListener);

            ArticleHolder ah = new ArticleHolder(card, mShareClickListener, mBookmarkClickListener);
            // With drop shadows the inner container is raised by 8 and takes the background;
            // otherwise the whole card takes it along with a top padding of 8 dp, for example 16
            // px at density 2.0.
            if (application.mAppConfig != null && application.mAppConfig.mTemplate.mTableViewusesdropShadows) {
                // Shadow
                ViewCompat.setElevation(ah.mArticleContainer, 8f);
                ViewCompat.setTranslationZ(ah.mArticleContainer, 8f);
                application.mStyleHandler.applyBackground(ah.mArticleContainer, false, true, true);
            } else {
                application.mStyleHandler.applyBackground(card, false, true, true);

                // Padding
                int padding = (int)(parent.getContext().getResources().getDisplayMetrics().density * 8f);
                card.setPadding(0, padding, 0, 0);
            }

            int normalColor = application.mStyleHandler.getTintColour();
            int pressedColor = application.mStyleHandler.getInvertedTintColour();
            // mutate gives this drawable its own state, so the colour filter does not spread to
            // other users of the same resource.
            ah.mBookmarkButton.getDrawable().mutate().setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
            // Wraps the tinted icon with the pressed and normal colours; the share button below is
            // treated the same way.
            Drawable drawable = new PressedEffectStateListDrawable(
                    ah.mBookmarkButton.getDrawable(), pressedColor, normalColor);
            ah.mBookmarkButton.setImageDrawable(drawable);
            application.mStyleHandler.applyBackground(ah.mBookmarkButton, false, false, true);

            ah.mShareButton.getDrawable().mutate().setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
            drawable = new PressedEffectStateListDrawable(
                    ah.mShareButton.getDrawable(), pressedColor, normalColor);
            ah.mShareButton.setImageDrawable(drawable);
            application.mStyleHandler.applyBackground(ah.mShareButton, false, false, true);

            application.mStyleHandler.applyHeadlineColour(ah.mHeadline);
            application.mStyleHandler.applyBodyColour(ah.mDescription);
            application.mStyleHandler.applyBodyColour(ah.mLastUpdated);

            return ah;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // Reached only when creation throws.
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        try {
            if (holder instanceof ArticleHolder) {
                ArticleHolder vh = (ArticleHolder) holder;
                // Stops the pending load for this card's image so it does not land in the card
                // after reuse.
                InfinityProApplication.mImageHandler.cancelLoading(vh.mImage);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ArticleHolder) {
                ArticleHolder vh = (ArticleHolder) holder;
                // The position indexes mArticles directly, so the list must match getItemCount for
                // the bind to succeed.
                Article article = mArticles.get(position);

                loadText(vh.mHeadline, article.Headline);

                // Set description
                loadText(vh.mDescription, article.Summary, mBodyTypeface, true);

                // Load image
                loadImage(vh.mImage, article.Image);

                // Set last updated
                loadText(vh.mLastUpdated, ProStaticUtils.convertLastUpdated(article.LastUpdated, useXhoursAgo), mBodyTypeface, false);

                // Set tags
                holder.itemView.setTag(article);
                // The card and both buttons carry the Article, so the shared click listeners get
                // it back through getTag.
                vh.mBookmarkButton.setTag(article);
                vh.mShareButton.setTag(article);

                // Check bookmarks
                int iconRes = application.mBookmarkHandler.isBookmarked(article) ? R.drawable.ic_full_bookmarks : R.drawable.ic_open_bookmarks;
                Drawable icon = ContextCompat.getDrawable(application, iconRes).mutate();
                vh.mBookmarkButton.setImageDrawable(icon);

                int normalColor = application.mStyleHandler.getTintColour();
                int pressedColor = application.mStyleHandler.getInvertedTintColour();
                // setImageDrawable above replaced the wrapped drawable from creation, so the tint
                // and pressed-state wrapping are rebuilt here.
                vh.mBookmarkButton.getDrawable().setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
                Drawable drawable = new PressedEffectStateListDrawable(
                        vh.mBookmarkButton.getDrawable(), pressedColor, normalColor);
                vh.mBookmarkButton.setImageDrawable(drawable);
                application.mStyleHandler.applyBackground(vh.mBookmarkButton, false, false, true);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try{
            // A null list counts as no items.
            return mArticles != null ? mArticles.size() : 0;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return 0;
    }

    public static class ArticleHolder extends RecyclerView.ViewHolder {
        public LinearLayout mArticleContainer;
        public ImageView mImage;
        public TextView mHeadline;
        public TextView mDescription;
        public TextView mLastUpdated;
        public ImageView mShareButton;
        public ImageView mBookmarkButton;

        /**
         * The buttons get their listeners once, here, when the holder is created.
         */
        public ArticleHolder(View view, View.OnClickListener shareClickListener,
                             View.OnClickListener bookmarkClickListener) {
            super(view);

            try {
                mArticleContainer = view.findViewById(R.id.card_article_container);
                mImage = view.findViewById(R.id.article_image);
                mHeadline = view.findViewById(R.id.article_headline);
                mDescription = view.findViewById(R.id.article_description);
                mLastUpdated = view.findViewById(R.id.article_timeStamp);

                mShareButton = view.findViewById(R.id.article_shareButton);
                mShareButton.setOnClickListener(shareClickListener);
                
                mBookmarkButton = view.findViewById(R.id.article_bookmarkButton);
                mBookmarkButton.setOnClickListener(bookmarkClickListener);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
