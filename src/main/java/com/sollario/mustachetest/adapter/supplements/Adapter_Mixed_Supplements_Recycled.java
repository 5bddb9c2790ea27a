/*
 * Shows one row per supplement publication: its name, the cover of its default edition, and a
 * nested horizontal list of its editions driven by Adapter_Mixed_Supplements_Editions.
 * onCreateViewHolder fixes the title colour, typeface and cover click listener once per holder.
 * onBindViewHolder fills a row for its position, sets up the nested list's layout manager and
 * adapter only when they are absent, then pushes colours, listeners and that publication's edition
 * list into the nested adapter. The listener and colour fields should therefore be set before rows
 * are created and bound.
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
import com.sollario.infinitypro.adapter.Adapter_Basic;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Adapter_Mixed_Supplements_Recycled extends Adapter_Basic
{
    /**
     * mLeaderTileClickListener goes on each row's cover image. The other two listeners are passed
     * on to the editions adapter as its mButtonClickListener and mSavedClickListener.
     */
    public View.OnClickListener mLeaderTileClickListener;
    public View.OnClickListener mTileClickListener;
    public View.OnClickListener mButtonClickListener;

    public ArrayList<AppConfig_Publication> mSupplements;

    public int mForegroundColour = Color.BLACK;
    public int mBackgroundColour = Color.WHITE;
    /**
     * Colours each row title at creation, and is also given to the editions adapter as both its
     * tint and its title colour.
     */
    public int mTitleColour = Color.BLACK;

    public Adapter_Mixed_Supplements_Recycled(InfinityProApplication infinityApplicationObject, Activity activity) {
        super(infinityApplicationObject, activity);
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        try
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_supplement_content, parent, false);

            Adapter_Mixed_Supplements_Recycled.SupplementHolder holder = new Adapter_Mixed_Supplements_Recycled.SupplementHolder(view);
            // A recycled holder keeps these settings, so changing the fields later restyles only
            // holders created afterwards.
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
            if(holder instanceof Adapter_Mixed_Supplements_Recycled.SupplementHolder)
            {
                Adapter_Mixed_Supplements_Recycled.SupplementHolder nSupplementHolder = (Adapter_Mixed_Supplements_Recycled.SupplementHolder) holder;
                AppConfig_Publication nPublication = mSupplements.get(position);
                nSupplementHolder.mLeaderTitle.setText(nPublication.mPublicationName);

                //LOAD EDITION COVER FOR LEADER TITLE
                MustacheApplication.mImageHandler.cancelLoading(nSupplementHolder.mLeaderImage);
                // Cancelling first stops a load left over from this view's previous position. If
                // getDefaultEdition returns null, the exception ends the bind and only the title
                // is set.
                EditionStub nEdition = ReaderManager.getDefaultEdition(nPublication.mPublicationGuid);
                Map<String, String> options = new HashMap<>();
                options.put("pbid", nPublication.mPublicationGuid);
                options.put("h", ReaderManager.mEditionCoverSize);
                // The URL is built from the publication guid (pbid),
                // ReaderManager.mEditionCoverSize (h) and the default edition's encrypted flag.
                // The decryption key comes from that edition's own guids.
                String imageUrl = EncryptionUtils.getImageURL(nEdition.mIsEncrypted, options);
                nSupplementHolder.mLeaderImage.setTag(imageUrl);
                // The image view carries the URL as its plain tag and the publication config under
                // tag_editionStub.
                nSupplementHolder.mLeaderImage.setTag(R.id.tag_editionStub, nPublication);
                InfinityProApplication.mImageHandler.loadImage(nSupplementHolder.mLeaderImage, imageUrl, false, EncryptionUtils.getDecryptionKey(nEdition.mEditionGuid, nEdition.mPubGuid));

                //SET UP RECYCLERVIEW LAYOUT MANAGER (ONLY NESSECARY ONCE)
                if (nSupplementHolder.mRecyclerView.getLayoutManager() == null)
                {
                    // A recycled holder already has its horizontal manager, so a new one is
                    // created only for a fresh nested list.
                    LinearLayoutManager editionsLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    nSupplementHolder.mRecyclerView.setLayoutManager(editionsLayoutManager);
                }

                //SET UP RECYCLEVIEW ADAPTER CONTENT
                RecyclerView.Adapter nAdapter = nSupplementHolder.mRecyclerView.getAdapter();
                if(nAdapter == null)
                {
                    // One editions adapter is created per nested list and reused on every rebind;
                    // only its settings and data change below.
                    nAdapter = new Adapter_Mixed_Supplements_Editions(application, mActivity);
                    nSupplementHolder.mRecyclerView.setAdapter(nAdapter);
                }

                if(nAdapter instanceof Adapter_Mixed_Supplements_Editions)
                {
                    Adapter_Mixed_Supplements_Editions nEditionsAdapter = (Adapter_Mixed_Supplements_Editions)nAdapter;
                    nEditionsAdapter.tintColour = mTitleColour;
                    nEditionsAdapter.mTitleColour = mTitleColour;
                    nEditionsAdapter.mRecyclerView = nSupplementHolder.mRecyclerView;
                    nEditionsAdapter.mButtonClickListener = mTileClickListener;
                    nEditionsAdapter.mSavedClickListener = mButtonClickListener;
                    // The edition list is replaced as a whole for this publication, so
                    // notifyDataSetChanged is needed to redraw the strip.
                    nEditionsAdapter.mEditionList = ReaderManager.mEditionStubs.get(nPublication.mPublicationGuid);

                    nEditionsAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null supplement list gives no rows.
        return mSupplements != null ? mSupplements.size() : 0;
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. It looks up the cover,
     * title and nested list in card_supplement_content.
     */
    public class SupplementHolder extends RecyclerView.ViewHolder
    {
        public ImageView mLeaderImage;
        public TextView mLeaderTitle;
        public RecyclerView mRecyclerView;

        public SupplementHolder(View itemView)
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
