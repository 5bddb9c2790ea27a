/*
 * Shows a list of Puzzle cards in a RecyclerView. Each card is inflated from card_puzzle and gets
 * the shared click listener and a styled background, then is bound to the Puzzle at its position,
 * which is stored as the view's tag. The list and listener are public fields that the owner sets.
 * The listener is read only when a holder is created, so it must be assigned before the
 * RecyclerView first lays out.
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
import com.sollario.infinitypro.object.Puzzle;

import java.util.ArrayList;

public class Adapter_Puzzles extends Adapter_Basic
{

	/**
	 * Puzzles are shown in list order; a null list counts as zero items.
	 */
	public ArrayList<Puzzle> mPuzzles;
	public View.OnClickListener mPuzzleClickListener;

	public Adapter_Puzzles(InfinityProApplication app, Activity activity)
	{
		super(app, activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = null;
		PuzzleHolder vh = null;
		try
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_puzzle, parent, false);
			vh = new PuzzleHolder(v);
			// The click handler receives the card view and can recover the bound Puzzle through
			// getTag().
			v.setOnClickListener(mPuzzleClickListener);

			application.mStyleHandler.applyBackground(v, false, false);
		}catch(Exception e){ e.printStackTrace(); return null; }
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		try
		{
			if(holder instanceof PuzzleHolder)
			{
				PuzzleHolder pHolder = (PuzzleHolder) holder;
				// Holders are recycled for other positions, so the title, the image resource and
				// the tag are all set again on every bind.
				Puzzle puzzle = mPuzzles.get(position);
				loadText(pHolder.mTitle, puzzle.mTitle);
				pHolder.mImageView.setImageResource(puzzle.mImageResource);
				((PuzzleHolder) holder).itemView.setTag(puzzle);
			}
		}catch(Exception e){ e.printStackTrace(); }
	}

	@Override
	public int getItemCount()
	{
		int value = 0;
		try
		{
			value = mPuzzles != null ? mPuzzles.size() : 0;
		}catch(Exception e){ e.printStackTrace(); }
		return value;
	}

	protected static class PuzzleHolder extends RecyclerView.ViewHolder
	{

		public ImageView mImageView;
		public TextView mTitle;

		public PuzzleHolder(View view)
		{
			super(view);
			try
			{
				mImageView = (ImageView) view.findViewById(R.id.puzzle_image);
				mTitle = (TextView) view.findViewById(R.id.puzzle_title);
			}catch(Exception e){ e.printStackTrace(); }
		}
	}
}
