/*
 * Phone variant of the section table adapter. It maps three view types to its own card layouts,
 * sets each headline with the adapter's typeface after the parent binds, and loads article images
 * with one retry and a placeholder. Each image view's tag holds the path last requested for it.
 * The first load's callbacks compare that tag with the loaded URL, so a late result for a rebound
 * view leaves the view alone. A failed load is retried once unless the failed URL is the
 * placeholder file, and a further failure shows the bundled placeholder drawable. Recycling
 * cancels any pending load on the holder's image view.
 */
package com.sollario.mustachetest.adapter.sections;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.images.component.Listeners;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Table;
import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

public class Adapter_MixedSections_NeptunePhone extends Adapter_SectionContent_Table
{

	public Adapter_MixedSections_NeptunePhone(InfinityProApplication application, Activity activity) 
	{
		super(application, activity);
	}
	
	/**
	 * Sort view type
	 */
	@Override
	protected int getLayout(int viewType)
	{
		// View types 0, 1 and 2 select this variant's card layouts. The parent resolves any other
		// type.
		if(viewType==0)
			return R.layout.card_article_neptune_header;
		else if(viewType==1)
			return R.layout.card_article_neptune_standard;
		else if(viewType==2)
			return R.layout.card_article_neptune_advert;
		else
			return super.getLayout(viewType);
	}
	/**
	 * Load image with fallback
	 */
	@Override
	protected void loadImage(final ImageView imageView,String path)
	{
		 if(imageView!=null)
		 {
			 try{
				 // An empty or null path skips loading and shows the blank drawable instead.
				 if(!TextUtils.isEmpty(path))
				 {
					 // Update tag
					 imageView.setTag(path);
					 
					 // Load image
				 	 MustacheApplication.mImageHandler.loadImage(imageView,path,false,new Listeners.Listener_ImageLoader()
					 {
						 public void complete(String loadedUrl) 
						 {
							 try{
								if(imageView!=null)
								{
									// Check for correct image and not already visible
									if(imageView.getTag()!=null && imageView.getTag().equals(loadedUrl) && imageView.getVisibility()!=View.VISIBLE)
										 imageView.setVisibility(View.VISIBLE);
								}
							 }catch(Exception ex){ex.printStackTrace();}
						 }
						 
						 public void failed(String loadedUrl)
						 {
							 try{
								// Make sure this is the correct image view
			    				 if(imageView!=null && imageView.getTag().equals(loadedUrl))
			    				 {
		    						 // The placeholder file URL is not retried and goes straight
		    						 // to the bundled drawable. Any other URL gets exactly one
		    						 // more attempt.
		    						 if(!("file://"+InfinityProApplication.mImageHandler.mPlaceHolderPath).equalsIgnoreCase(loadedUrl))
		    						 {
			    						 // Retry loading the image
			    						 application.mImageHandler.loadImage(imageView,loadedUrl, false, new Listeners.Listener_ImageLoader()
										 {
			    							 public void complete(String loadedUrl) 
											 {
			    								 if(imageView.getVisibility()!=View.VISIBLE)
													 imageView.setVisibility(View.VISIBLE);
											 }
											 
											 public void failed(String loadedUrl)
											 {
												// Use Placeholder
												imageView.setImageResource(R.drawable.placeholder);
												if(imageView.getVisibility()!=View.VISIBLE)
													 imageView.setVisibility(View.VISIBLE);
											 }
										 },null);
		    						 }
		    						 else
		    						 {
		    							// Use Placeholder
		    							imageView.setImageResource(R.drawable.placeholder);
										if(imageView.getVisibility()!=View.VISIBLE)
											 imageView.setVisibility(View.VISIBLE);
		    						 }
			    				 }
							 }catch(Exception ex){ex.printStackTrace();}
						 }
					 },null);
				 }
				 else
				 {
					 // The view stays visible with a blank image rather than being hidden, which
					 // keeps the card's layout stable.
					 imageView.setImageDrawable(mBlankImage);
					 if(imageView.getVisibility()!=View.VISIBLE)
						 imageView.setVisibility(View.VISIBLE);
				 }
			 }catch(Exception ex){ex.printStackTrace();}
		 }
	 }
	
	/**
	 * Set text defaults
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		// The parent binds first. The headline is then set again through loadText with mTypeface,
		// using mArticles at the raw adapter position.
		super.onBindViewHolder(viewHolder, position);
		
		try{
			if(viewHolder instanceof Adapter_SectionContent_Table.ArticleHolder)
			{
				Article article=mArticles.get(position);
				
				// Add text
				loadText(((ArticleHolder) viewHolder).titleTextView,article.Headline,mTypeface,true);
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	/**
	 * Cancel pending image loads
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder viewHolder)
	{
		try{
			if(viewHolder instanceof Adapter_SectionContent_Table.ArticleHolder)
			{
				Adapter_SectionContent_Table.ArticleHolder articleHolder=(Adapter_SectionContent_Table.ArticleHolder) viewHolder;
				
				// Cancelling stops a load for the previous article from finishing after the view
				// has been rebound.
				if(articleHolder.imageView!=null)
					MustacheApplication.mImageHandler.cancelLoading(articleHolder.imageView);
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
}
