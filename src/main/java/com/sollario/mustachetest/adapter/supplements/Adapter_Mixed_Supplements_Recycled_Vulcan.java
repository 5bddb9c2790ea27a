/*
 * Builds the same supplement rows as Adapter_Mixed_Supplements_Recycled: a title, the default
 * edition's cover and a nested horizontal strip driven by Adapter_Mixed_Supplements_Editions. It
 * reads its own copies of the listeners and colours and uses its own holder type. The row count
 * and mSupplements come from the parent, while both onCreateViewHolder and onBindViewHolder are
 * overridden, so every holder bound here is a SupplementHolder_Vulcan. Unlike the parent, it tints
 * the edition strip with mForegroundColour rather than the title colour.
 */
package com.sollario.mustachetest.adapter.supplements;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Adapter_Mixed_Supplements_Recycled_Vulcan extends Adapter_Mixed_Supplements_Recycled
{
    /**
     * These fields hide the parent's fields of the same names. Only this class's methods read
     * these copies. The supplements are the parent's, which its getItemCount counts.
     */
    public View.OnClickListener mLeaderTileClickListener;
    /**
     * Java fields are not overridden, so assigning these through a reference typed as the parent
     * class writes the parent's fields instead. Callers must hold this class's type.
     */
    public View.OnClickListener mTileClickListener;
    public View.OnClickListener mButtonClickListener;

    /**
     * Becomes the editions adapter's tintColour, which that adapter uses when building its card
     * background selector.
     */
    public int mForegroundColour = Color.BLACK;
    public int mBackgroundColour = Color.WHITE;
    public int mTitleColour = Color.BLACK;

    public Adapter_Mixed_Supplements_Recycled_Vulcan(InfinityProApplication infinityApplicationObject, Activity activity) {
        super(infinityApplicationObject, activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        try
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_supplement_content, parent, false);

            Adapter_Mixed_Supplements_Recycled_Vulcan.SupplementHolder_Vulcan holder = new Adapter_Mixed_Supplements_Recycled_Vulcan.SupplementHolder_Vulcan(view);
            // These settings are fixed when a holder is created, and recycled holders keep them.
            holder.mLeaderTitle.setTextColor(mTitleColour);

            if(mTypeface != null)
                holder.mLeaderTitle.setTypeface(mTypeface);

            //ROW BUTTON
            holder.mLeaderImage.setOnClickListener(mLeaderTileClickListener);

            return holder;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On any failure, for example a view id the layout lacks, null is returned in place of
            // a holder.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            // Only this class's holder type is bound; any other holder is left untouched.
            if(holder instanceof Adapter_Mixed_Supplements_Recycled_Vulcan.SupplementHolder_Vulcan)
            {
                Adapter_Mixed_Supplements_Recycled_Vulcan.SupplementHolder_Vulcan nSupplementHolder = (Adapter_Mixed_Supplements_Recycled_Vulcan.SupplementHolder_Vulcan) holder;
                AppConfig_Publication nPublication = mSupplements.get(position);
                nSupplementHolder.mLeaderTitle.setText(nPublication.mPublicationName);

                //LOAD EDITION COVER FOR LEADER TITLE
                MustacheApplication.mImageHandler.cancelLoading(nSupplementHolder.mLeaderImage);
                // Any pending load on the recycled view is cancelled first. If getDefaultEdition
                // returns null, the exception ends the bind and only the title is set.
                EditionStub nEdition = ReaderManager.getDefaultEdition(nPublication.mPublicationGuid);
                Map<String, String> options = new HashMap<>();
                options.put("pbid", nPublication.mPublicationGuid);
                options.put("h", ReaderManager.mEditionCoverSize);
                // The URL combines the publication guid (pbid), ReaderManager.mEditionCoverSize
                // (h) and the default edition's encrypted flag. The image is loaded through
                // MustacheApplication.mImageHandler with a key built from that edition's guids.
                String imageUrl = EncryptionUtils.getImageURL(nEdition.mIsEncrypted, options);
                nSupplementHolder.mLeaderImage.setTag(imageUrl);
                // The publication config, not the edition stub, is stored under tag_editionStub.
                nSupplementHolder.mLeaderImage.setTag(R.id.tag_editionStub, nPublication);
                MustacheApplication.mImageHandler.loadImage(nSupplementHolder.mLeaderImage, imageUrl, false, EncryptionUtils.getDecryptionKey(nEdition.mEditionGuid, nEdition.mPubGuid));

                //SET UP RECYCLERVIEW LAYOUT MANAGER (ONLY NESSECARY ONCE)
                if (nSupplementHolder.mRecyclerView.getLayoutManager() == null)
                {
                    // Created only for a fresh nested list; a recycled holder keeps its manager.
                    LinearLayoutManager editionsLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    nSupplementHolder.mRecyclerView.setLayoutManager(editionsLayoutManager);
                }

                //SET UP RECYCLEVIEW ADAPTER CONTENT
                RecyclerView.Adapter nAdapter = nSupplementHolder.mRecyclerView.getAdapter();
                if(nAdapter == null)
                {
                    // One editions adapter per nested list, reused and reconfigured on every
                    // rebind.
                    nAdapter = new Adapter_Mixed_Supplements_Editions(application, mActivity);
                    nSupplementHolder.mRecyclerView.setAdapter(nAdapter);
                }

                if(nAdapter instanceof Adapter_Mixed_Supplements_Editions)
                {
                    Adapter_Mixed_Supplements_Editions nEditionsAdapter = (Adapter_Mixed_Supplements_Editions)nAdapter;
                    // The tile listener becomes the strip's button listener, and the button
                    // listener becomes its saved listener.
                    nEditionsAdapter.tintColour = mForegroundColour;
                    nEditionsAdapter.mTitleColour = mTitleColour;
                    nEditionsAdapter.mRecyclerView = nSupplementHolder.mRecyclerView;
                    nEditionsAdapter.mButtonClickListener = mTileClickListener;
                    nEditionsAdapter.mSavedClickListener = mButtonClickListener;
                    nEditionsAdapter.mEditionList = ReaderManager.mEditionStubs.get(nPublication.mPublicationGuid);

                    // Needed because the edition list was just replaced for this publication.
                    nEditionsAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the same views as the parent's SupplementHolder but is a distinct type, so the
     * instanceof check in onBindViewHolder matches only holders made by this class.
     */
    public class SupplementHolder_Vulcan extends RecyclerView.ViewHolder
    {
        public ImageView mLeaderImage;
        public TextView mLeaderTitle;
        public RecyclerView mRecyclerView;

        public SupplementHolder_Vulcan(View itemView)
        {
            super(itemView);

            try
            {
                mLeaderImage = itemView.findViewById(R.id.supplement_leaderImage);
                mLeaderTitle = itemView.findViewById(R.id.supplement_leaderTitle);
                mRecyclerView = itemView.findViewById(R.id.supplement_recyclerView);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
