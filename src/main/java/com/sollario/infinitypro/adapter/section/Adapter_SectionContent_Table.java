/*
 * Shows a section's articles as a one-column list in which row n is bound to article n. Row 0 is a
 * header card, every mMpuFrequency-th row can carry an advert, and an optional cover-wrap advert
 * takes row 0. The constructor reads the advert frequency from the app config and getItemViewType
 * chooses each row's type. onCreateViewHolder inflates and styles the row through getLayout and
 * the overridable holder factories, then onBindViewHolder fills the headline and image and starts
 * any advert load. mArticles, mCoverWrap and the click listeners are public fields set by the
 * caller and read on each call, and onViewRecycled cancels image loads and destroys advert views
 * as rows are reused.
 */
package com.sollario.infinitypro.adapter.section;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Basic;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.object.config.AppConfig_Adverts;
import com.sollario.infinitypro.widget.AdvertView;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class Adapter_SectionContent_Table extends Adapter_Basic
{
    /**
     * Rows map one to one onto this list; getItemCount returns 0 while it is null.
     */
    public ArrayList<Article> mArticles;
    /**
     * Stays 0, which means no advert rows, unless ads are enabled and the MPU config gives a
     * positive frequency.
     */
    public int mMpuFrequency;

    /**
     * Size that requestAdvert sets on in-list advert rows.
     */
    protected AdSize mAdSize = AdSize.MEDIUM_RECTANGLE;
    public View.OnClickListener mArticleClickListener;
    public View.OnLongClickListener mArticleLongClickListener;

    /**
     * When non-null, row 0 becomes the cover-wrap row and row 1 becomes the header.
     */
    public AppConfig_Advert mCoverWrap;
    protected AdSize mCoverWrapSize;
    /**
     * Set when the cover wrap is first requested, so later binds of that row do not request it
     * again.
     */
    protected boolean hasLoadedCoverWrap = false;
    public AppConfig_Adverts mAdvertsConfig;

    /**
     * Kept apart from the article types 0 to 2, so getLayout and onCreateViewHolder can tell the
     * cover wrap from them.
     */
    protected static final int TYPE_COVER_WRAP = 10;

    public Adapter_SectionContent_Table(InfinityProApplication app, Activity ctx)
    {
        super(app, ctx);

        try
        {
            // Ads stay off unless the config exists and ads are enabled. Any failure leaves
            // mMpuFrequency at 0.
            if (application.mAppConfig != null && application.isAdsEnabled)
            {
                mAdvertsConfig = application.mAppConfig.mAdverts;
                if (mAdvertsConfig != null)
                {
                    AppConfig_Advert advert = mAdvertsConfig.mMpu;
                    if (advert != null)
                    {
                        // A zero or negative frequency is ignored, which leaves advert rows off.
                        if (advert.mFreq > 0)
                            mMpuFrequency = advert.mFreq;
                    }
                }
            }
        } catch (Exception e)
        { e.printStackTrace(); }
    }

    @Override
    public int getItemCount()
    {
        // One row per article. The cover wrap and adverts add no rows; they take over the types of
        // existing rows.
        try { return (mArticles != null) ? mArticles.size() : 0; } catch(Exception ex) { ex.printStackTrace(); }
        return 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType = 1;
        try
        {
            if(position == 0) //force the first article to be the Header.
            {
                if(mCoverWrap != null)
                    return TYPE_COVER_WRAP;
                return 0;
            }
            // Without a cover wrap, row 1 falls through as a standard row and is not tested for an
            // advert.
            if(position == 1) //with a cover wrap in the first row, the second article becomes the Header.
            {
                if(mCoverWrap != null)
                    return 0;
            } else if (application.isAdsEnabled && mMpuFrequency > 0)
            {
                // With a frequency of 5, rows 5, 10 and 15 become advert rows. Row 0 has already
                // returned and row 1 is never tested, so a frequency of 1 makes every row from 2
                // on an advert row.
                if (position % mMpuFrequency == 0)
                    viewType = 2;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        RecyclerView.ViewHolder holder = null;

        try
        {
            // Inflated without attaching, because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(getLayout(viewType), parent, false);

            // Types 0 and 1 share the plain article holder and differ only in layout. An unknown
            // type leaves holder null, and the method then returns null.
            if (viewType == TYPE_COVER_WRAP)
            {
                 holder = getCoverWrap(view);
            }else if (viewType == 0 || viewType == 1)
            {
                holder = getArticleHolder(view);
            } else if (viewType == 2) //Ad
            {
                holder = getArticleAdvertHolder(view);
            }

            // Every row, the cover wrap included, reports clicks to the same listeners.
            // onBindViewHolder puts the row's article on this view as its tag.
            view.setOnClickListener(mArticleClickListener);
            view.setOnLongClickListener(mArticleLongClickListener);


            // Cover-wrap rows get no background or shadow styling.
            if(viewType != TYPE_COVER_WRAP){
                if(viewType != 2) {
                    // With drop shadows on, the card container is raised by 8 pixels of elevation
                    // and translation Z, takes the background itself and hides its divider. A
                    // layout without a container falls back to a flat row with the divider shown.
                    if (holder != null && holder instanceof ArticleHolder  && application.mAppConfig != null && application.mAppConfig.mTemplate.mTableViewusesdropShadows )
                    {
                        ArticleHolder articleHolder = ((ArticleHolder)holder);
                        if(articleHolder.mArticleContainer != null) {
                            ViewCompat.setElevation(articleHolder.mArticleContainer, 8);
                            ViewCompat.setTranslationZ(articleHolder.mArticleContainer, 8);

                            application.mStyleHandler.applyBackground(articleHolder.mArticleContainer, false, true, true);
                            if(articleHolder.mArticleDivider != null)
                                articleHolder.mArticleDivider.setVisibility(View.GONE);
                        }else{
                            application.mStyleHandler.applyBackground(view, false, true, true);
                            if(articleHolder.mArticleDivider != null)
                                articleHolder.mArticleDivider.setVisibility(View.VISIBLE);
                            holder.itemView.setPadding(0,0,0,0);
                        }
                    } else {
                        // Without drop shadows, the whole row takes the background and its padding
                        // is set to zero.
                        application.mStyleHandler.applyBackground(view, false, true, true);
                        view.setPadding(0,0,0,0);
                    }
                } else{
                    // Advert rows style the article card inside them, found through mArticle,
                    // rather than the whole row.
                    ArticleAdvertHolder viewHolder = ((ArticleAdvertHolder) holder);
                    View articleContainer = viewHolder.mArticle.findViewById(R.id.row_article_container);
                    if (articleContainer != null && application.mAppConfig != null && application.mAppConfig.mTemplate.mTableViewusesdropShadows) {

                        ViewCompat.setElevation(articleContainer, 8);
                        ViewCompat.setTranslationZ(articleContainer, 8);

                        application.mStyleHandler.applyBackground(articleContainer, false, true, true);

                        View divider = viewHolder.mArticle.findViewById(R.id.row_article_divider);
                        if (divider != null)
                            divider.setVisibility(View.GONE);
                    }else{
                        application.mStyleHandler.applyBackground(viewHolder.mArticle, false, true, true);
                    }
                }
            }

            if (holder != null)
            {
                // Image and headline are found from the row root here rather than in the holder
                // constructor. The advert holder is also an ArticleHolder, so it gets them too.
                if (holder instanceof ArticleHolder)
                {
                    ArticleHolder articleHolder = (ArticleHolder) holder;

                    articleHolder.imageView = (ImageView) view.findViewById(R.id.article_image);
                    articleHolder.titleTextView = (TextView) view.findViewById(R.id.article_headline);

                    // Header rows skip the headline colour.
                    if(viewType != 0 )
                        application.mStyleHandler.applyHeadlineColour(articleHolder.titleTextView);

                }
                return holder;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holder factories that subclasses can override to supply their own holder types for the same
     * layouts.
     */
    protected ArticleCoverWrap getCoverWrap(View v){
        return new ArticleCoverWrap(mActivity, v);
    }

    protected ArticleHolder getArticleHolder(View v){
        return new ArticleHolder(v);
    }

    protected ArticleAdvertHolder getArticleAdvertHolder(View v){
        return new ArticleAdvertHolder(mActivity, v);
    }

    /**
     * Type 1 and any unlisted type use the standard row layout.
     */
    protected int getLayout(int viewType){
        if(viewType == 0)
            return R.layout.card_article_header;
        else if (viewType == 2)
            return R.layout.row_article_withadvert;
        else if (viewType == TYPE_COVER_WRAP)
            return R.layout.row_article_coverwrap;

        return R.layout.row_article_standard;
    }

    /**
     * Returns null when mArticles is null or the index is outside it, after printing the
     * exception.
     */
    protected Article getArticle(int position){
        try {
            return mArticles.get(position);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            Article article  = getArticle(position);
            // Stores the article on the row view that the click listeners were attached to.
            holder.itemView.setTag(article);

            if (holder instanceof ArticleHolder)
            {
                ArticleHolder articleHolder = (ArticleHolder) holder;
                loadText(articleHolder.titleTextView, article.Headline, mTypeface, false);
                loadImage(articleHolder.imageView, article.Image);

                // Advert rows bind their article like any other row, then request the advert.
                if (holder instanceof ArticleAdvertHolder)
                {
                    ArticleAdvertHolder advertHolder = (ArticleAdvertHolder) holder;
                    if (advertHolder.mAdvert != null)
                        requestAdvert(advertHolder.mAdvert);
                }
            }else if(holder instanceof ArticleCoverWrap){
                ArticleCoverWrap coverWrap = (ArticleCoverWrap) holder;
                if(coverWrap.mAdvert != null)
                    requestCoverWrap(coverWrap.mAdvert);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    protected void requestAdvert(final AdvertView adView)
    {
        try
        {
            // An advert is requested only while connected. Otherwise the view is set to GONE, so
            // it takes no space in the row.
            if (NetworkUtils.isConnected(application))
            {
                if (adView.getVisibility() != View.VISIBLE)
                    adView.setVisibility(View.VISIBLE);
                // Size, config and application are set before makeAdvert runs, which happens 300
                // ms later on the view's UI thread.
                adView.mAdSize = mAdSize;
                adView.setAdConfig(mAdvertsConfig.mMpu);
                adView.setApplication(application);

                adView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (adView != null)
                                adView.makeAdvert();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            } else
            {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void requestCoverWrap(final AdvertView adView)
    {
        try
        {
            // The flag is set before the work, so if the size lookup or the request throws, later
            // binds do not try again.
            if(!hasLoadedCoverWrap){
                hasLoadedCoverWrap = true;
                // The cover-wrap size comes from integer resources, so it can vary with the device
                // configuration.
                int width = application.getResources().getInteger(R.integer.cover_wrap_adWidth);
                int height = application.getResources().getInteger(R.integer.cover_wrap_adHeight);
                mCoverWrapSize = new AdSize(width, height);

                adView.mAdSize = mCoverWrapSize;
                adView.setAdConfig(mCoverWrap);
                adView.setApplication(application);
                adView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (adView != null)
                                adView.makeAdvert();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            }


        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        try
        {
            // Image loads are cancelled and the headline is cleared so the reused holder starts
            // blank.
            if (holder instanceof ArticleHolder)
            {
                ArticleHolder articleHolder = (ArticleHolder) holder;
                if (articleHolder.imageView != null)
                    InfinityProApplication.mImageHandler.cancelLoading(articleHolder.imageView);
                articleHolder.titleTextView.setText(null);

                //Advert views are destroyed when their row is recycled.
                if (holder instanceof ArticleAdvertHolder)
                    ((ArticleAdvertHolder) holder).mAdvert.onDestroy();
            }else if (holder instanceof ArticleCoverWrap)
            {
                ((ArticleCoverWrap) holder).mAdvert.onDestroy();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Plain article row holder. The container and divider are optional and stay null when the
     * layout lacks them, a case onCreateViewHolder handles. imageView and titleTextView are filled
     * in by onCreateViewHolder, not by this constructor.
     */
    public static class ArticleHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public TextView titleTextView;

        public View mArticleContainer;
        public View mArticleDivider;

        public ArticleHolder(View itemView)
        {
            super(itemView);

            try
            {
                mArticleContainer = itemView.findViewById(R.id.row_article_container);
                mArticleDivider = itemView.findViewById(R.id.row_article_divider);
            } catch (Exception e)
            { e.printStackTrace(); }

        }
    }

    /**
     * Article row that also holds an AdvertView. mArticle is the article card inside it, used for
     * styling, and it stays null if the advert lookup throws.
     */
    public static class ArticleAdvertHolder extends ArticleHolder
    {
        public AdvertView mAdvert;
        public View mArticle;

        public ArticleAdvertHolder(Activity activity, View view)
        {
            super(view);

            try
            {
                mAdvert = (AdvertView) view.findViewById(R.id.advert);
                mAdvert.setActivity(activity);
                mArticle = view.findViewById(R.id.card_article_one);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Cover-wrap row that holds only an AdvertView. The view is given the activity and collapse =
     * true before any advert is requested.
     */
    public static class ArticleCoverWrap extends RecyclerView.ViewHolder
    {
        public AdvertView mAdvert;

        public ArticleCoverWrap(Activity activity, View view)
        {
            super(view);

            try
            {
                mAdvert = (AdvertView) view.findViewById(R.id.advert);
                mAdvert.setActivity(activity);
                mAdvert.collapse = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }


}
