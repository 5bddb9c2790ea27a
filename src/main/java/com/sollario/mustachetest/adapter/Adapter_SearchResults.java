/*
 * Lists search results through the bookmarked-content adapter, changing only the layout, the
 * holder and the text shown. On tablets each row reports view type 1, which selects the search
 * card layout and an ArticleSearchViewHolder; on phones the parent's types, layouts and holders
 * are used. After the parent binds a row, article rows in the search holder also get their short
 * description. The section line shows the article's last-updated date instead of a section name.
 */
package com.sollario.mustachetest.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.adapter.Adapter_Basic_SavedContent;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Adapter_SearchResults extends Adapter_Mixed_Bookmarked  {


    public Adapter_SearchResults(MustacheApplication mApplication, Activity activity) {
        super(mApplication, activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent,viewType);
    }


    @Override
    public int getItemViewType(int position) {
        try {
            // Type 1 is this class's own search card type, used for each row on tablets whatever
            // the item.
            if(!application.isPhone) {
                return 1;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return super.getItemViewType(position);
    }

    @Override
    protected int getLayout(int viewType) {
        if(viewType == 1) {
            return R.layout.card_article_search;
        } else {
            return super.getLayout(viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        super.onBindViewHolder(mHolder, position);
        try {
            // Only rows in the search holder, which is built only for type 1, get a description;
            // the parent has already filled the other fields.
            if(mHolder instanceof Adapter_SearchResults.ArticleSearchViewHolder) {
                Adapter_SearchResults.ArticleSearchViewHolder mSearchHolder = (Adapter_SearchResults.ArticleSearchViewHolder)mHolder;
                Object mObject = mSavedContent.get(position);
                if(mObject instanceof Article) {
                    Article mArticle = (Article)mObject;
                    //Add Short Description if exists
                    loadText(mSearchHolder.mDescription, mArticle.ShortDescription);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Adapter_Basic_SavedContent.SavedContentHolder getViewHolder(View mView, int viewType) {
        if(viewType == 1) {
            try {
                // If building the search holder fails, the parent's holder for the same view is
                // used, and that row then gets no description.
                return new Adapter_SearchResults.ArticleSearchViewHolder(mView,mArticleClickListener);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.getViewHolder(mView, viewType);
    }

    protected class ArticleSearchViewHolder extends SavedArticleContentHolder {

        public TextView mDescription;

        public ArticleSearchViewHolder(View mView, Listeners.Listener_SavedClickListener listener) {
            super(mView, listener);
            // The description view is looked up in the search card layout, the only layout this
            // holder is created for.
            this.mDescription = (TextView) mView.findViewById(R.id.article_description);
        }
    }

    @Override
    protected String getSectionText(Article mArticle) {

        return parseDate(mArticle.ShortLastUpdated);
    }

    private String parseDate(String time) {
        // Reads a timestamp in year-month-day hour:minute:second form and keeps only the date, as
        // day/month/year, in the default locale and time zone. Text that does not parse is
        // returned unchanged.
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd/MM/yyyy";
        String mString = time;
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;


        try {
            date = inputFormat.parse(time);
            mString = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  mString;
    }

}
