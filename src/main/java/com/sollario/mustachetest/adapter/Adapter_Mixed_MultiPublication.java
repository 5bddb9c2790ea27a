/*
 * Extends the multi-publication edition adapter so callers can override the title text colour and
 * the download button's visibility on its rows. The same styling runs when a view holder is
 * created and again after the parent binds each row, so the overrides win over values the parent
 * sets.
 */
package com.sollario.mustachetest.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_MultiPublication;

public class Adapter_Mixed_MultiPublication extends Adapter_EditionContent_MultiPublication
{
	/**
	 * Zero means no override, and the parent's colour is kept; fully transparent (0) therefore
	 * cannot be chosen.
	 */
	public int mTitleColour = 0;
	/**
	 * Only values other than View.VISIBLE are applied, and neither method here sets VISIBLE back
	 * on buttons it hid.
	 */
	public int mDownloadVisibility = View.VISIBLE;

	public Adapter_Mixed_MultiPublication(InfinityProApplication application, Activity activity)
	{
		super(application, activity);
	}
	
	@Override
	protected void modifyNewlyCreatedViewHolder(RecyclerView.ViewHolder holder)
	{	
		try
		{
			if (holder instanceof Adapter_EditionContent_Basic.EditionViewHolder)
	        {
	        	Adapter_EditionContent_Basic.EditionViewHolder viewHolder = (Adapter_EditionContent_Basic.EditionViewHolder) holder;

	        	if (mTitleColour != 0)
	        	{
	        		viewHolder.textView.setTextColor(mTitleColour);
	        	}
	        	
	        	// Checked inside the EditionViewHolder branch, so only holders of both types get
	        	// the visibility change.
	        	if (holder instanceof Adapter_EditionContent_Basic.ButtonViewHolder)
	        	{
	        		Adapter_EditionContent_Basic.ButtonViewHolder buttonHolder = (Adapter_EditionContent_Basic.ButtonViewHolder) holder;
	        		if (mDownloadVisibility != View.VISIBLE)
	        		{
	        			buttonHolder.downloadButton.setVisibility(mDownloadVisibility);
	        		}	        
	        	}
	        }
		}
		catch (Exception e)
		{
			// Styling failures are logged and swallowed, so the holder keeps its default look
			// instead of breaking creation.
			e.printStackTrace();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		// The parent binds first so the overrides below replace whatever it sets for this
		// position.
		super.onBindViewHolder(holder, position);
		
		try
		{
			if (holder instanceof Adapter_EditionContent_Basic.EditionViewHolder)
	        {
	        	Adapter_EditionContent_Basic.EditionViewHolder viewHolder = (Adapter_EditionContent_Basic.EditionViewHolder) holder;

	        	if (mTitleColour != 0)
	        	{
	        		viewHolder.textView.setTextColor(mTitleColour);
	        	}
	        	
	        	if (holder instanceof Adapter_EditionContent_Basic.ButtonViewHolder)
	        	{
	        		Adapter_EditionContent_Basic.ButtonViewHolder buttonHolder = (Adapter_EditionContent_Basic.ButtonViewHolder) holder;
	        		if (mDownloadVisibility != View.VISIBLE)
	        		{
	        			buttonHolder.downloadButton.setVisibility(mDownloadVisibility);
	        		}	        		
	        	}
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
