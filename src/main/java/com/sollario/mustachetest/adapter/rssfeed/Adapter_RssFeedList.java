/*
 * Shows RSS feed items as RecyclerView cards with a formatted publication time and a title. The
 * adapter creates one view holder per card, and each holder takes the click listener and the two
 * text colours when it is built. Binding fills the text and stores the item and its position as
 * tags on the card. Recycling clears both. Callers assign mRssFeedItems and mClickListener
 * directly, and the listener is read only when a holder is created, so it must be set before cards
 * are first made.
 */
package com.sollario.mustachetest.adapter.rssfeed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.Adapter_Basic;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.object.RssFeedItem;
import com.sollario.mustachetest.widget.FontTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_RssFeedList extends Adapter_Basic
{
	/**
	 * Starts as black. The constructor replaces it with the style handler's font colour unless
	 * that lookup throws.
	 */
	public int 						mTextColour=Color.BLACK; 
	/**
	 * Taken from the style handler's body colour and passed as the last three selector colours,
	 * with mTextColour as the first.
	 */
	public int 						mInvertedTextColour;
	public View.OnClickListener 		mClickListener;
	/**
	 * A null or empty list gives a count of zero. Binding indexes it by adapter position, so it
	 * must match what the adapter was last told.
	 */
	public ArrayList<RssFeedItem> mRssFeedItems;
	
	public Adapter_RssFeedList(InfinityProApplication application, Activity activity) 
	{
		super(application, activity);
		
		try{
			mTextColour=this.application.mStyleHandler.getAppFontColour();
			mInvertedTextColour=this.application.mStyleHandler.getAppBodyColour();
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	@Override
	public int getItemCount() 
	{
		if(mRssFeedItems!=null && mRssFeedItems.size()>0)
			return mRssFeedItems.size();
		else
			return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		RSSFeedListItemVH viewHolder = null; 
        
		try{
			// Load layout
    		View itemVIew = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_rssfeed_listitem, parent, false);  
	        
        	// Create a ViewHolder to find and hold these view references, and 
	        // register OnClick with the view holder
    		viewHolder = new RSSFeedListItemVH(itemVIew, mClickListener);
		}catch(Exception ex){ex.printStackTrace();}

        return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position) 
	{
		try{
			RssFeedItem item=mRssFeedItems.get(position);
			
			// The item lookup runs before the type check, so an out-of-range position throws and
			// is caught before anything is bound.
			if(viewHolder instanceof RSSFeedListItemVH)
				((RSSFeedListItemVH) viewHolder).onBindDataToViewHolder(item,position);
		}catch(Exception ex){ex.printStackTrace();}
	}

	@Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) 
	{
	    super.onViewRecycled(viewHolder);
	    
	    try{
	    	if(viewHolder instanceof RSSFeedListItemVH)
	    		((RSSFeedListItemVH) viewHolder).onRecycleView();
	    }catch(Exception ex){ex.printStackTrace();}
	}
	
	/**
	 * Holds one card's time and title views, plus the two date patterns read from resources once
	 * so that each bind skips the resource lookup.
	 */
	public class RSSFeedListItemVH extends RecyclerView.ViewHolder
	{
	    public FontTextView 				mTimeTV;
	    public FontTextView 				mTitleTV;
	    
	    /**
	     * Pattern that parses an item's pubDate.
	     */
	    protected String inputForStr;
	    /**
	     * Pattern that formats the parsed date for display.
	     */
	    protected String outputForStr;
	    
	    protected View.OnClickListener mClickListener;
		
		public RSSFeedListItemVH (View viewItem, View.OnClickListener clickListener)
		{
			super(viewItem);
			
			try{
			    // Assign views
			    mTimeTV=(FontTextView) viewItem.findViewById(R.id.card_time);
			    mTitleTV=(FontTextView)viewItem.findViewById(R.id.card_title);

			    // Set Listener
				mClickListener=clickListener;
				
				// With a null listener the card gets no click handler.
				if(mClickListener!=null)
				{
					viewItem.setOnClickListener(mClickListener);
				}
				
				// Apply styling
				application.mStyleHandler.applyBackgroundSelected(viewItem, false);
				
				// Selector text
				ColorStateList selectorText=application.mStyleHandler.selectorText(mTextColour, mInvertedTextColour, mInvertedTextColour, mInvertedTextColour);
				
				if(mTimeTV!=null)
					mTimeTV.setTextColor(selectorText);
				
				if(mTitleTV!=null)
					mTitleTV.setTextColor(selectorText);

			    // Format dates
				Context applicationContext=viewItem.getContext();

				inputForStr =applicationContext.getResources().getString(R.string.rssfeed_dateformat_intput);
				outputForStr=applicationContext.getResources().getString(R.string.rssfeed_dateformat_output);
			}catch(Exception ex){ex.printStackTrace();}
		}
		
		/**
		 * Set data to the ViewHolder
		 * 
		 * @param currentItem
		 * @param position
		 */
		public void onBindDataToViewHolder(RssFeedItem currentItem,int position)
		{
			try{
				// Stays empty unless both parsing and formatting succeed, and an empty value hides
				// the time view below.
				String output="";
				String date=currentItem.pubDate;
				
				if(mTimeTV!=null)
				{
					if(!TextUtils.isEmpty(date))
					{
						// If pubDate does not match the input pattern, parse throws and only
						// the time is left empty; the title and the tags are still bound.
						try{
							// Formatters are built on every bind and use the default locale.
							DateFormat inputDateformat = new SimpleDateFormat(inputForStr);
							Date inputDate=inputDateformat.parse(date);

							SimpleDateFormat output_formatter = new SimpleDateFormat(outputForStr);
							output=output_formatter.format(inputDate);
						}catch(Exception ex){ex.printStackTrace();}
					}
					
					if(!TextUtils.isEmpty(output))
					{
						mTimeTV.setText(output);
						mTimeTV.setVisibility(View.VISIBLE);
					}
					else
						mTimeTV.setVisibility(View.GONE);
				}
				
				String title=currentItem.title;
				
				if(mTitleTV!=null)
				{
					// A null or empty title hides the view instead of leaving blank space.
					if(!TextUtils.isEmpty(title))
					{
						mTitleTV.setVisibility(View.VISIBLE);
						mTitleTV.setText(title);
					}
					else
						mTitleTV.setVisibility(View.GONE);
				}
				
				// The tags go on the card view, which is also the view the click listener is
				// attached to, so a handler can read the item and position from the clicked view.
				itemView.setTag(R.id.tag_recyclerView, currentItem);
				itemView.setTag(R.id.tag_recyclerPosition, position);
			}catch(Exception ex){ex.printStackTrace();}
		}
		
		/**
		 * Clear data from the ViewHolder
		 */
		public void onRecycleView()
		{
			try{
				// Clear out time text
				if(mTimeTV!=null)
				{
					// Text is reset only when it is non-empty, so views that are already blank are
					// not touched.
					if(!TextUtils.isEmpty(mTimeTV.getText()))
						mTimeTV.setText("");
				}
				
				// Clear out title text
				if(mTitleTV!=null)
				{
					if(!TextUtils.isEmpty(mTitleTV.getText()))
						mTitleTV.setText("");
				}

				// Clear existing tags
				itemView.setTag(R.id.tag_recyclerView, null);
				itemView.setTag(R.id.tag_recyclerPosition, null);
			}
			catch(Exception ex){ex.printStackTrace();}
		}
	}
}
