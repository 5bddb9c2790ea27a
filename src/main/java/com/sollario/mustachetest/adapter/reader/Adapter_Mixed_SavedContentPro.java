/*
 * Saved-content list that marks selected rows. A position present in mSelected gets view type 2,
 * which selects a dedicated layout and holder; that holder's row background is set to mTintColour,
 * and its tick is tinted with the header foreground colour. Titles of saved reader pages get the
 * same cover-aware relabelling as in the bookmarks adapter. Settings are read once in the
 * constructor; if that fails, the tick flag stays false and the highlight colour stays 0.
 */
package com.sollario.mustachetest.adapter.reader;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.Adapter_Basic_SavedContent;
import com.sollario.infinitypro.adapter.reader.Adapter_SavedContentPro;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.objects.SavedReaderPage;

public class Adapter_Mixed_SavedContentPro extends Adapter_SavedContentPro {

    protected MustacheApplication mApplication;
    /**
     * Read from the buildFlag_reader_showTickSelected boolean resource in the constructor.
     */
    protected boolean mShowSelectedTick = false;

    /**
     * Colour filter for the tick; it stays 0 until the constructor reads the header foreground
     * colour.
     */
    protected int mHighlightColour = 0;

    public Adapter_Mixed_SavedContentPro(InfinityProApplication application, Activity context) {
        super(application, context);

        this.mApplication = MustacheApplication.getInstance();

        try {
            mShowSelectedTick = application.getResources().getBoolean(R.bool.buildFlag_reader_showTickSelected);

            mHighlightColour = this.application.mStyleHandler.getHeaderForegroundColour();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for view type 2 rows; its tick image is tinted when the holder is built and made
     * visible on bind.
     */
    public class SelectedViewHolder extends SavedContentHolder
    {
        public ImageView mTick;

        public SelectedViewHolder(View itemView, Listeners.Listener_SavedClickListener clickListener)
        {
            super(itemView, clickListener);
        }
    }

    @Override
    public int getItemViewType(int pos)
    {
        try {
            // indexOfKey returns a negative value when pos is absent, so only selected positions
            // get type 2; all others take the base class's type.
            if (mSelected.indexOfKey(pos) >= 0) {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getItemViewType(pos);
    }

    @Override
    protected Adapter_Basic_SavedContent.SavedContentHolder getViewHolder(View view, int viewType){

        try{
            if (viewType == 2)
            {
                Adapter_Mixed_SavedContentPro.SelectedViewHolder holder = new Adapter_Mixed_SavedContentPro.SelectedViewHolder(view, mArticleClickListener);

                if(holder.mTick != null) {
                    // mutate gives this drawable its own state, so the colour filter does not
                    // spread to other views that share the same drawable resource.
                    holder.mTick.getDrawable().mutate().setColorFilter(mHighlightColour, PorterDuff.Mode.SRC_ATOP);
                }

                // mTintColour comes from the base adapter and marks the whole selected row.
                holder.itemView.setBackgroundColor(mTintColour);

                return holder;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return super.getViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, so the tick change below is applied on top of the bound
        // content.
        super.onBindViewHolder(holder,position);

        try{
            if(holder instanceof SelectedViewHolder) {
                SelectedViewHolder selectedViewHolder = (SelectedViewHolder) holder;

                selectedViewHolder.mTick.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected String getContentTitle(Object savedContent) {
        try {
            // Same relabelling as in the bookmarks adapter: page 1 shows the front cover label,
            // page 2 the inside front cover label, and any other page is numbered down by two, so
            // "Page 7" becomes "Page 5".
            if (mApplication.mReaderUsesFrontCoverLabel && savedContent instanceof SavedReaderPage) {
                SavedReaderPage content = (SavedReaderPage) savedContent;

                if(content.pageNumber == 1){
                    return content.name.replace("1",mApplication.getTranslatedString(R.string.reader_label_frontCover_thumbnail));
                }else if(content.pageNumber == 2){
                    return content.name.replace("2",mApplication.getTranslatedString(R.string.reader_label_insideFrontCover_thumbnail));
                }else{
                    return content.name.replace(Integer.toString(content.pageNumber),Integer.toString(content.pageNumber - 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getContentTitle(savedContent);
    }

    @Override
    protected int getLayout(int viewType) {
        // Must agree with getItemViewType: type 2 uses the selected card.
        return viewType == 2 ? R.layout.card_article_saved_selected : R.layout.card_reader_saved;
    }
}
