/*
 * Tablet front-page variant that chooses a row layout for each adapter position, builds two of its
 * holder types itself, and loads images with a retry and a placeholder. getItemViewType returns a
 * type stored in mViewType when one exists. Otherwise it derives a type from the orientation, the
 * row's index after an optional cover, a cube advert and the extra-large tablet flag. getLayout
 * maps that type to a row layout, and onCreateViewHolder builds and styles holders for types 2 and
 * 12. getLastItemViewType chooses the type for a final row from the type of the row before it.
 * Image loads tag the view with the requested path and check that tag in the first load's
 * callbacks.
 */
package com.sollario.mustachetest.adapter.sections;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.images.component.Listeners;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Magazine;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_News_FrontPage;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

public class Adapter_MixedSections_NeptuneTablet extends Adapter_SectionContent_News_FrontPage
{
	public Adapter_MixedSections_NeptuneTablet(InfinityProApplication application, Activity activity) 
	{
		super(application, activity);
	}

	@Override
	protected int getLayout(int viewType)
	{
		// Types 0 and 9 share one layout. Types not listed here, including 4, which
		// getItemViewType can return, come from the parent.
		if(viewType==1)
			return R.layout.row_section_neptune_triplelinear;
		
		else if(viewType==2)
			return R.layout.row_section_neptune_doubletext;
		
		else if(viewType==3)
			return R.layout.row_section_neptune_header;
		
		else if(viewType==5)
			return R.layout.row_section_neptune_quintuplearticle;
		
		else if(viewType==6)
			return R.layout.row_section_neptune_cubead;

		else if(viewType==7)
			return R.layout.row_section_neptune_quintuple_cubead;
		
		else if(viewType==0 || viewType==9)
			return R.layout.row_section_neptune_triplearticle;
		
		else if(viewType==11)
			return R.layout.row_section_neptune_triplearticle_header;
		
		else if(viewType==12)
			return R.layout.row_section_neptune_single;
		
		else
			return super.getLayout(viewType);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		try{
			// Only types 2 and 12 are built here. The parent creates every other type, and also
			// these two if building them throws.
			if(viewType==2)
			{
				    // The layout comes from getLayout, so the inflated row always matches the type
				    // mapping above.
				    View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(getLayout(viewType), viewGroup, false);  
			        
			        // Create a ViewHolder and register OnLongClick 
			        Adapter_SectionContent_Magazine.TabletHolder_DoubleTextWithDescription viewHolder = new Adapter_SectionContent_Magazine.TabletHolder_DoubleTextWithDescription(viewItem,mArticleClickListener,mArticleLongClickListener);
			        
			        // Update colours
			        application.mStyleHandler.applyBackground(viewHolder.mArticle, false, usesWhite, true);
			        // The second article pane of the double-text row gets the same background,
			        // headline and body styling as the first.
			        application.mStyleHandler.applyBackground(viewHolder.mArticle2, false, usesWhite, true);
			        
			        // Apply headline font for intro label 
			        application.mStyleHandler.applyHeadlineColour(viewHolder.mHeadline);
			        application.mStyleHandler.applyHeadlineColour(viewHolder.mHeadline2);
			        
			        // Apply body font for intro desription
			        application.mStyleHandler.applyBodyColour(viewHolder.mDescription);
			        application.mStyleHandler.applyBodyColour(viewHolder.mDescription2);
			        
			        return viewHolder;
			}
			else if(viewType==12)
			{
				    // Load layout
		    		View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(getLayout(viewType), viewGroup, false);  
			        
			        // Create a ViewHolder and register OnLongClick 
			        Adapter_SectionContent_Panel.TabletHolder_SingleArticle_Description viewHolder = new Adapter_SectionContent_Panel.TabletHolder_SingleArticle_Description(viewItem,mArticleClickListener,mArticleLongClickListener);
			        
			        // Update colours
			        application.mStyleHandler.applyBackground(viewHolder.mArticle, false, usesWhite, true);
			        
			        // Apply headline font for intro label 
			        application.mStyleHandler.applyHeadlineColour(viewHolder.mHeadline);
			        
			        // Apply body font for intro desription
			        application.mStyleHandler.applyBodyColour(viewHolder.mDescription);
			        
			        return viewHolder;
			}
		}catch(Exception ex){ex.printStackTrace();}

		// Use default 
		return super.onCreateViewHolder(viewGroup,viewType);
	}
	
	/**
	 * Set view type
	 */
	@Override
	public int getItemViewType (int position) 
	{
		try{
			// Position within the rows after the cover
			int index=position;
			
			if(mCoverWrap!=null)
			{
				if(position==0)
					return TYPE_COVER_WRAP;
				
				// For example, with a cover at position 0, position 3 gives index 2. The mViewType
				// lookup below still uses the raw position.
				index-=1;
			}
			
			 //Check to see if there is an item at said position
	        int viewType=mViewType.get(position, -1);

	        // No type is stored for this position, so the default is derived from the orientation.
	        if(viewType==-1)
	        {
	        	 //Return default view type
	   			if(mOrientation!=Configuration.ORIENTATION_PORTRAIT)
	   			{
	   				// Any non-portrait orientation alternates rows. Even indexes get 11 on
	   				// extra-large tablets and 4 otherwise, and odd indexes get 7 with a cube ad
	   				// and 5 without. For example, index 3 with mCubeAd set gives 7.
	   				if(index==0 || index%2==0)
	   				{
	   					if(application.isXLargeTab)
	   						return 11;
	   					else
	   						return 4;
	   				}
	   				else
	   				{
	   					if(mCubeAd!=null)
	   						return 7;
	   					else
	   						return 5;
	   				}
	   			}
	   			else
	   			{
	   				// Portrait repeats every four rows as 3, 1, 0, 2. The fourth row becomes 6
	   				// when a cube ad exists, the index is above 1 and the device is an extra-large
	   				// tablet. For example, index 7 gives 6 on such a tablet and 2 on a smaller
	   				// one.
	   				if(index%4==0 )
						return 3;
					else if(mCubeAd!=null && index%4==3 && index>1 && application.isXLargeTab)
						return 6;
					else if(index%4==1 )
						return 1;
					else if(index%4==2)
						return 0;
					else if(index%4==3)
						return 2;
	   			}
	        }
	        else
	        	return viewType;
		}catch(Exception ex){ex.printStackTrace();}
		
		// Every non-negative index returns earlier, so this is reached after an exception above.
		return super.getItemViewType(position);
	}	
	
	/**
	 * Sort preferred last item view type
	 */
	 @Override
	 protected int getLastItemViewType(int previousItemViewType)
	 {
		// A previous type of 1, or any unlisted type, gives 12. Types 2 and 4 repeat themselves,
		// and 3 is followed by 1. For example, a previous type-3 row yields a final type-1 row.
		int viewType=12;
		
		switch(previousItemViewType)
		{
			case 1:
				viewType=12;
			break;

			case 2:
				viewType=2;
			break;

			case 3:
				viewType=1;
			break;
			
			case 4:
				viewType=4;
			break;
			
			default:
				viewType=12;
			break;
		}
		
		return viewType;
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
				 // The tag is set before loading so the callbacks can tell whether this view still
				 // wants this path.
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
										if(imageView.getTag().equals(loadedUrl) && imageView.getVisibility()!=View.VISIBLE)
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
			    						 // The placeholder file URL is not retried and goes
			    						 // straight to the bundled drawable. Any other URL gets
			    						 // one more attempt.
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
													// A second failure shows the bundled placeholder and
													// makes sure the view is visible.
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
					 // An empty or null path shows the blank drawable and keeps the view visible
					 // rather than hiding it.
					 imageView.setImageDrawable(mBlankImage);
					 if(imageView.getVisibility()!=View.VISIBLE)
						 imageView.setVisibility(View.VISIBLE);
				 }
			 }catch(Exception ex){ex.printStackTrace();}
		 }
	 }
}
