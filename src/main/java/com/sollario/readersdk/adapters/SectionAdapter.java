/*
 * Lists an edition's sections by name. All rows share one click listener, which tells them apart
 * by the Integer position each row is tagged with. The caller assigns the sections list and the
 * listener; a null list shows no rows.
 */
package com.sollario.readersdk.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.readersdk.R;
import com.sollario.readersdk.components.objects.InfinityReaderSection;

import java.util.ArrayList;

/**
 * Rows of an edition's sections. Each row view is tagged with its Integer index and reports taps
 * to itemClickListener.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<InfinityReaderSection> sections;
    public View.OnClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reader_section, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            InfinityReaderSection section = sections.get(position);
            ((SectionHolder) holder).title.setText(section.sectionName);
            // The bind position is boxed as an Integer tag. The listener reads it with getTag() to
            // pick the matching entry in sections. Because the tag is set on every bind, a
            // recycled row always carries its current index.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A sections list that was never assigned gives zero rows instead of an error.
        return sections != null ? sections.size() : 0;
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SectionHolder(View itemView) {
            super(itemView);
            // The title view is found once per holder, and recycled rows reuse it.
            title = (TextView) itemView.findViewById(R.id.section_title);
        }
    }
}
