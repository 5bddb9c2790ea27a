/*
 * Shows one row per EditionSection in mReaderEditionSections, with the section's title as the
 * row's text. A new row's holder styles it once, with the adapter's typeface, the text colour
 * normalCol and a selected background in invertedCol. Each bind then sets the title and tags the
 * row with its section, which mSectionClickListener receives.
 */
package com.sollario.infinitypro.adapter.reader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Basic;
import com.sollario.infinitypro.object.EditionSection;

import java.util.ArrayList;

/**
 * The sections of an edition, each row tagged with its EditionSection for mSectionClickListener.
 */
public class Adapter_ReaderSections extends Adapter_Basic<RecyclerView.ViewHolder> {

    public ArrayList<EditionSection> mReaderEditionSections;
    /**
     * Both colours are read when each holder is created. The caller must set them before rows
     * appear, because later changes only reach newly created rows.
     */
    public int normalCol, invertedCol;
    public View.OnClickListener mSectionClickListener;

    public Adapter_ReaderSections(InfinityProApplication application, Activity activity) {
        super(application, activity);
    }

    @Override
    public int getItemCount() {
        // With no section list, there are zero rows.
        return mReaderEditionSections != null ? mReaderEditionSections.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reader_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditionSection section = mReaderEditionSections.get(position);
        ((SectionContentHolder) holder).mTitle.setText(section.title);
        // The click listener finds the picked section through this tag.
        holder.itemView.setTag(section);
        holder.itemView.setOnClickListener(mSectionClickListener);
    }

    protected class SectionContentHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;

        public SectionContentHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.section_title);
            // Styling happens once per holder, not on each bind.
            mTitle.setTypeface(mTypeface);
            mTitle.setTextColor(normalCol);
            application.mStyleHandler.applyBackgroundSelected(itemView, invertedCol, false);
        }
    }
}
