/*
 * Extends the bookmarked-content list with article cells that show a section label and a
 * subscriber tag. The constructor takes a tint from the style handler when none is set.
 * onCreateViewHolder gives article cells a selected background, and getViewHolder supplies the
 * article holder type. onBindViewHolder runs the base bind first, then fills the section, shows
 * the tag for protected articles and mirrors the selection kept in mSelected.
 */
package com.sollario.mustachetest.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.Adapter_Basic_SavedContent;
import com.sollario.infinitypro.adapter.Adapter_Bookmarked;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

public class Adapter_Mixed_Bookmarked extends Adapter_Bookmarked  {

    public Adapter_Mixed_Bookmarked(InfinityProApplication application, Activity act) {
        super(application, act);
        try {
            // A tint of zero counts as unset, so the headline font colour is used only then and an
            // existing tint is kept.
            if(MustacheApplication.getInstance().mStyleHandler != null && mTintColour == 0) {
                mTintColour = application.mStyleHandler.getHeadlineFontColour();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder =  super.onCreateViewHolder(parent, viewType);

        try {
            // Only article holders get the selected background, with the default grey colour
            // resource passed as its colour.
            if(holder instanceof Adapter_Basic_SavedContent.SavedContentHolder && holder instanceof SavedArticleContentHolder) {
                SavedArticleContentHolder h = (SavedArticleContentHolder)holder;
                int DEFAULTFONTCOLOUR = application.getResources().getColor(R.color.FeedAppDefaultGrey);
                application.mStyleHandler.applyBackgroundSelected(h.container, DEFAULTFONTCOLOUR, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The return sits in finally, so the holder is returned even when styling throws.
            return holder;
        }
    }

    @Override
    protected Adapter_Basic_SavedContent.SavedContentHolder getViewHolder(View view, int viewType) {
        try {
            // Each view type gets a SavedArticleContentHolder, and the base holder is used only if
            // building it throws.
            return new SavedArticleContentHolder(view, mArticleClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {

        // The base class binds the shared fields first, and this method adds the article-only
        // fields on top.
        super.onBindViewHolder(holder, index);

        try {

            Object o = mSavedContent.get(index);

            // Items that are not articles, and holders of another type, keep only what the base
            // bind set.
            if(o instanceof Article && holder instanceof SavedArticleContentHolder)
            {
                Article article = ((Article)o);

                SavedArticleContentHolder h = (SavedArticleContentHolder)holder;

                if(h.mSection != null) {
                    h.mSection.setText(getSectionText(article));
                }

                //Handle subscriber tag visibility
                if(article.Protected)
                {
                    // Protected articles show the subscriber tag, and others hide it with GONE so
                    // it takes no layout space.
                    h.mSubscriberTag.setVisibility(View.VISIBLE);
                }
                else
                    h.mSubscriberTag.setVisibility(View.GONE);


                // indexOfKey is negative when the position is not a key in mSelected, so only
                // selected positions mark the section label selected.
                if(mSelected.indexOfKey(index) >= 0) {
                    if(h.mSection != null) {
                        h.mSection.setSelected(true);
                    }
                } else {
                    if(h.mSection != null) {
                        h.mSection.setSelected(false);
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Subclasses can override this to show something other than the article Section field.
     */
    protected String getSectionText(Article article) {
        return article.Section;
    }

    protected class SavedArticleContentHolder extends Adapter_Basic_SavedContent.SavedContentHolder
    {
        public TextView mSection;
        public View mSubscriberTag;
        public SavedArticleContentHolder(View view, Listeners.Listener_SavedClickListener clickListener) {
            super(view,clickListener);
            // This view may be missing from the layout, which is why binding checks it for null
            // before use.
            mSection = (TextView) view.findViewById(R.id.savedContent_section);
            mSubscriberTag = view.findViewById(R.id.article_paidContentTag);
        }
    }
}
