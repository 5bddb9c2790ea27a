/*
 * Lists the publications to pick from, one card per entry of mPublicationList. Each card shows the
 * publication's name in the adapter's typeface. On a phone, the card's cover slot also shows the
 * cover of any matching edition in mEditionlist. The caller fills the two lists and the click
 * listener, and the card's tag tells the listener which publication was picked.
 */
package com.sollario.infinitypro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.readersdk.components.objects.EditionStub;

import java.util.ArrayList;

/**
 * The publications to pick from, each row tagged with its AppConfig_Publication for
 * mPublicationClickListener; on a phone each shows the cover of its newest edition (mEditionlist)
 * beside its name.
 */
public class Adapter_PublicationSelector extends Adapter_Basic<RecyclerView.ViewHolder> {

    /**
     * Covers are looked up only when this is true. Otherwise every cover stays hidden.
     */
    public boolean mIsPhone;
    public ArrayList<AppConfig_Publication> mPublicationList;
    public ArrayList<EditionStub> mEditionlist;
    public View.OnClickListener mPublicationClickListener;

    public Adapter_PublicationSelector(InfinityProApplication application, Activity activity) {
        super(application, activity);
    }

    @Override
    public int getItemCount() {
        // With no list yet, there are zero rows.
        return mPublicationList != null ? mPublicationList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is an empty anonymous subclass, so the views are looked up again on each
        // bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_publication, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppConfig_Publication publication = mPublicationList.get(position);
        TextView name = holder.itemView.findViewById(R.id.grid_item_tv);
        name.setText(publication.mPublicationName);
        name.setTypeface(mTypeface);
        ImageView cover = holder.itemView.findViewById(R.id.grid_item_icon);
        // The cover is hidden first so that a recycled card doesn't keep another publication's
        // cover. It only shows again on a match.
        cover.setVisibility(View.GONE);
        // The null and phone checks sit in the loop condition, so when either fails the loop never
        // runs. Every matching edition starts a cover load into the same view, and the last match
        // starts last.
        for (int i = 0; mIsPhone && mEditionlist != null && i < mEditionlist.size(); i++) {
            // The GUIDs are matched without regard to case.
            if (mEditionlist.get(i).mPubGuid.equalsIgnoreCase(publication.mPublicationGuid)) {
                cover.setVisibility(View.VISIBLE);
                Adapter_EditionContent_Basic.loadCover(cover, mEditionlist.get(i));
            }
        }
        // The click listener reads the picked publication from this tag.
        holder.itemView.setTag(publication);
        holder.itemView.setOnClickListener(mPublicationClickListener);
    }
}
