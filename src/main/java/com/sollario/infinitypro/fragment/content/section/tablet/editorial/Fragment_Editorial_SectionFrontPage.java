/*
 * Shows the section's first article as a single card. onCreateView inflates the inherited layout,
 * pads the content below the tabs and caches the card's headline, section and image views.
 * onActivityCreated then reads the headline typeface from the style handler and binds the article.
 * The views must be cached before loadArticles runs, which the order of onCreateView before
 * onActivityCreated provides. Each step sits in a try/catch, so a missing view or a failed bind
 * only prints a stack trace and leaves the card unfilled.
 */
package com.sollario.infinitypro.fragment.content.section.tablet.editorial;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.fragment.content.section.Fragment_Section;
import com.sollario.infinitypro.object.Article;

public class Fragment_Editorial_SectionFrontPage extends Fragment_Section {	
	
    protected TextView mHeadline1;
    protected TextView mSection1;
    protected ImageView mImage1;
	protected View mArticle1;


	protected Typeface mHeadlineTypeface;
	
	@Override
	public void forceUpdate() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		try{
		// The top padding equals mTabHeight so the content starts below the tabs. If the id is
		// absent, setupPadding's own catch absorbs the failure.
		setupPadding(v.findViewById(R.id.editorial_content));

		
		// The headline, image and section views are looked up inside the card, not across the
		// whole layout.
		mArticle1 = v.findViewById(R.id.card_article_one);
		mHeadline1 = (TextView) mArticle1.findViewById(R.id.article_headline);
		mImage1 = (ImageView) mArticle1.findViewById(R.id.article_image);
		mSection1 = (TextView) mArticle1.findViewById(R.id.article_section);


		}catch (Exception ex){ex.printStackTrace();}
		return v;
	}
	
	protected void setupPadding(View v)
	{
		try{
		v.setPadding(0, mTabHeight, 0, 0);
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	@Override
	public void cancelLoading(boolean pause) {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			
			loadTypefaceFromConfig();
			loadArticles();
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	protected void loadArticles(){
		try{
			// Only index 0 is used. A null or empty list leaves the card as it was inflated.
			if(mArticles != null && mArticles.size() > 0)  {
				Article article = mArticles.get(0);
				if (article!=null){
	
				if (mArticle1!= null)
				{
					application.mStyleHandler.applyBackground(mArticle1, false, false, true);
				}

				
				mHeadline1.setText(article.Headline);
				mSection1.setText(article.Section);
				
				//Set typeface to headline if there is one
				if(mHeadlineTypeface != null) {
					mHeadline1.setTypeface(mHeadlineTypeface);
					mSection1.setTypeface(mHeadlineTypeface);
				}
				// The image view's pending load is cancelled before it is tagged with the new
				// image value, so the tag matches the request started next.
				InfinityProApplication.mImageHandler.cancelLoading(mImage1);
				mImage1.setTag(article.Image);
				InfinityProApplication.mImageHandler.loadImage(mImage1, article.Image,false,null);
				
				// The card carries its article as a tag while the inherited listeners handle
				// clicks and long clicks.
				mArticle1.setTag(article);
				mArticle1.setOnClickListener(mArticleClickListener);
				mArticle1.setOnLongClickListener(mArticleLongClickListener);
				}
			} 
		}catch (Exception ex){ex.printStackTrace();}

	}
	
	protected void loadTypefaceFromConfig() {
		try {

			// The typeface is read once per onActivityCreated. A null value leaves both text views
			// with their default typeface.
			mHeadlineTypeface = application.mStyleHandler.mHeadlineTypeface;
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_section_editorial_sectionfrontpage;
	}

}
