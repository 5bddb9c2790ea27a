/*
 * Adapts the shared edition-list adapter for the horizontal edition strips inside supplement rows.
 * It uses supplement card layouts, builds the card background from the inherited backgroundColour
 * and tintColour, and restyles each new holder's title and download button. It also tags every
 * bound download button with the list that shows it. The row adapters set tintColour, mTitleColour
 * and mRecyclerView before calling notifyDataSetChanged, so these values are already in place when
 * holders are created and bound.
 */
package com.sollario.mustachetest.adapter.supplements;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

public class Adapter_Mixed_Supplements_Editions extends Adapter_EditionContent_Basic
{
    /**
     * Zero means no override, so the base title colour stays. Because a fully transparent colour
     * is also 0, it cannot be chosen here.
     */
    public int mTitleColour = 0;
    public RecyclerView mRecyclerView;

    public Adapter_Mixed_Supplements_Editions(@NonNull InfinityProApplication infinityApplicationObject, @NonNull Activity activity)
    {
        super(infinityApplicationObject, activity);
    }

    @Override
    protected Drawable getBackgroundSelector()
    {
        try
        {
            // Returns null when the style handler throws.
            return application.mStyleHandler.selectorBackgroundColor(backgroundColour, tintColour, false, 3f);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void modifyNewlyCreatedViewHolder(RecyclerView.ViewHolder holder)
    {
        // Runs after the base setup, so these overrides replace its title colour and button style.
        // They apply once per holder, so a later colour change reaches only holders created
        // afterwards.
        super.modifyNewlyCreatedViewHolder(holder);
        try
        {
            //Apply Title Colour
            if(mTitleColour != 0)
            {
                if(holder instanceof EditionViewHolder)
                {
                    EditionViewHolder nEditionHolderObject = (EditionViewHolder) holder;
                    nEditionHolderObject.textView.setTextColor(mTitleColour);
                }
            }

            //Apply Download Style Override Colour
            if(holder instanceof ButtonViewHolder)
            {
                ButtonViewHolder nButtonViewHolder = (ButtonViewHolder) holder;
                // Only a download button that is a TextView gets the download style; any other
                // view keeps the base styling.
                if(nButtonViewHolder.downloadButton instanceof TextView)
                {
                    TextView downloadButton = (TextView) nButtonViewHolder.downloadButton;
                    MustacheApplication.getInstance().getMixedStyleHandler().modifyButtonStyleToDownload(downloadButton);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        try
        {
            if(holder instanceof ButtonViewHolder)
            {
                ButtonViewHolder nButtonViewHolder = (ButtonViewHolder) holder;
                // Tags the button under tag_recyclerView with the nested list this adapter was
                // given, so code holding only the button can reach that list.
                nButtonViewHolder.downloadButton.setTag(R.id.tag_recyclerView, mRecyclerView);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout(int viewType)
    {
        // view type 1 is the downloading card
        if(viewType == 1)
            return R.layout.card_edition_supplement_downloading;

        // Every view type other than 1 uses the plain supplement card.
        return R.layout.card_edition_supplement;
    }
}
