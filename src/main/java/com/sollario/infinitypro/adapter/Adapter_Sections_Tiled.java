/*
 * Shows sections as tiles in a RecyclerView, each with the section name and an image taken from
 * one of the section's articles. Holders come from card_section_tile with the shared click
 * listener and the styled background on the root. Binding tags the root with its Section so the
 * listener can tell which tile was tapped. The owner sets mSections and mSectionClickListener, and
 * the listener must be in place before holders are created.
 */
package com.sollario.infinitypro.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;

public class Adapter_Sections_Tiled extends Adapter_Basic
{

	public ArrayList<Section> mSections;
	public View.OnClickListener mSectionClickListener;

	public Adapter_Sections_Tiled(InfinityProApplication app, Activity activity)
	{
		super(app, activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = null;
		SectionTileHolder vh = null;
		try
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_section_tile, parent, false);

			v.setOnClickListener(mSectionClickListener);

			application.mStyleHandler.applyBackground(v, false, false);

			vh = new SectionTileHolder(v);
		}catch(Exception e){ e.printStackTrace(); }
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		try
		{
			if(holder instanceof SectionTileHolder)
			{
				SectionTileHolder secHolder = (SectionTileHolder) holder;
				Section section = mSections.get(position);
				secHolder.itemView.setTag(section);
				// Use the first article image found as the tile image
				secHolder.mImage.setImageDrawable(null);
				if(section.Articles != null && section.Articles.size() > 0)
				{
					// Only the first article with a non-empty image is loaded. If none has one,
					// the ImageView is left empty.
					for(Article art : section.Articles)
					{
						if(!TextUtils.isEmpty(art.Image))
						{
							loadImage(secHolder.mImage, art.Image);
							break;
						}
					}
				}

				// The name is drawn with the adapter's typeface.
				loadText(secHolder.mSectionName, section.name, mTypeface, false);
			}
		}catch(Exception e){ e.printStackTrace(); }
	}

	@Override
	public int getItemCount()
	{
		int value = 0;
		try
		{
			// A null list counts as zero tiles.
			value = mSections != null ? mSections.size() : 0;
		}catch(Exception e){ e.printStackTrace(); }
		return value;
	}

	public static class SectionTileHolder extends RecyclerView.ViewHolder
	{
		public View mSectionTile;
		public ImageView mImage;
		public TextView mSectionName;

		public SectionTileHolder(View view)
		{
			super(view);
			try
			{
				// The image and name views are looked up inside the card_section_tile view rather
				// than the root. If that view is missing, the lookups throw and both fields stay
				// null.
				mSectionTile = view.findViewById(R.id.card_section_tile);

				mImage = (ImageView) mSectionTile.findViewById(R.id.section_image);
				mSectionName = (TextView) mSectionTile.findViewById(R.id.section_name);
			}catch(Exception e){ e.printStackTrace(); }
		}
	}
}
