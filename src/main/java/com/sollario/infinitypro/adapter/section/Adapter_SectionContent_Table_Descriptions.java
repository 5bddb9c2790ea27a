/*
 * Shows each article row in a section table with its summary text underneath. It builds on the
 * base table adapter: the holder overrides add a lookup for the article_description TextView, and
 * getLayout picks layouts that contain that view. The create and bind overrides let the base class
 * do its work first, then style the description and fill it with the summary. Standard rows get
 * body colour and font once, when the holder is created. Advert rows get body colour again on
 * every bind.
 */
package com.sollario.infinitypro.adapter.section;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.Article;

public class Adapter_SectionContent_Table_Descriptions extends Adapter_SectionContent_Table
{

    public Adapter_SectionContent_Table_Descriptions(InfinityProApplication application, Activity activity)
    {
        super(application, activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The base class creates the holder. Styling is applied here, once per holder, so a
        // recycled standard row keeps its colour and font without being restyled on each bind.
        RecyclerView.ViewHolder vh = super.onCreateViewHolder(parent, viewType);
        try {
            if (vh instanceof ArticleDescriptionHolder) {
                ArticleDescriptionHolder n = (ArticleDescriptionHolder) vh;
                application.mStyleHandler.applyBodyColour(n.mDescription);
                application.mStyleHandler.applyBodyFont(n.mDescription);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder,position);
        try {
            // position indexes the inherited mArticles list directly. If it is out of range, the
            // exception is caught and logged, and the row keeps only what the base bind set.
            Article m = mArticles.get(position);

            // A null or empty Summary becomes "". setText then clears a recycled row instead of
            // leaving the previous article's text in place.
            String summary = "";
            if (!TextUtils.isEmpty(m.Summary))
                summary = m.Summary;

            if (holder instanceof ArticleDescriptionHolder) {
                ArticleDescriptionHolder n = (ArticleDescriptionHolder) holder;
                // mDescription is null when the inflated layout has no view with the
                // article_description id, so the null check is needed.
                if (n.mDescription != null)
                    n.mDescription.setText(summary);
            }
            else if (holder instanceof ArticleDescriptionAdvertHolder) {
                ArticleDescriptionAdvertHolder ad = (ArticleDescriptionAdvertHolder)holder;
                // Unlike standard rows, advert rows reapply the body colour each time they are
                // bound rather than once at creation.
                if (ad.mDescription != null) {
                    ad.mDescription.setText(summary);
                    application.mStyleHandler.applyBodyColour(ad.mDescription);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected ArticleHolder getArticleHolder(View view)
    {
        return new ArticleDescriptionHolder(view);
    }

    @Override
    protected ArticleAdvertHolder getArticleAdvertHolder(View view)
    {
        return new ArticleDescriptionAdvertHolder(mActivity, view);
    }

    // View types: 0 header, 2 article with advert, TYPE_COVER_WRAP cover wrap, otherwise standard
    @Override
    protected int getLayout(int viewType)
    {
        try {
            if (viewType == 0) {
                return R.layout.card_article_header;
            }
            else if (viewType == 2) {
                return R.layout.row_article_withadvert_description;
            }
            else if (viewType == TYPE_COVER_WRAP)
            {
                return R.layout.row_article_coverwrap;
            }
            else {
                // Any view type not matched above, including unexpected values, gets the standard
                // description row.
                return R.layout.row_article_standard_description;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.getLayout(viewType);
    }

    /**
     * Advert row holder that adds the description TextView to the base advert holder, which is
     * built with the activity.
     */
    public static class ArticleDescriptionAdvertHolder extends Adapter_SectionContent_Table.ArticleAdvertHolder
    {
        public TextView mDescription;

        public ArticleDescriptionAdvertHolder(Activity activity, View view)
        {
            super(activity, view);
            try {
                // findViewById returns null when the id is absent. The bind code checks for null
                // before using the field.
                mDescription = (TextView) view.findViewById(R.id.article_description);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class ArticleDescriptionHolder extends Adapter_SectionContent_Table.ArticleHolder
    {
        public TextView mDescription;

        public ArticleDescriptionHolder(View view)
        {
            super(view);
            try {
                mDescription = (TextView) view.findViewById(R.id.article_description);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
