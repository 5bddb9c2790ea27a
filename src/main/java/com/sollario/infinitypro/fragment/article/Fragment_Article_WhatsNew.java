/*
 * Shows one article as a compact card with a headline, an optional section label coloured by
 * section, and an image whose load result goes to imageLoaded or imageFailed. The card's root view
 * holds the article as its tag and uses the shared mArticleClickListener, so one listener can tell
 * which card was tapped.
 */
package com.sollario.infinitypro.fragment.article;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.images.component.Listeners;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.fragment.Fragment_ArticleStub;

public class Fragment_Article_WhatsNew extends Fragment_ArticleStub{

	/**
	 * setupArticle installs whatever value this holds when it runs, so the listener must be set
	 * before then.
	 */
	public View.OnClickListener mArticleClickListener;
	protected TextView mSectionName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		mSectionName = (TextView)view.findViewById(R.id.article_section);
		
		return view;
	}
	
	@Override
	protected void setupArticle(){
		try{
			// When the fragment is detached or has no article or application, nothing is bound.
			if (mArticle!=null && isAdded() && application !=null){
				rootView.setOnClickListener(mArticleClickListener);
				rootView.setTag(mArticle);
				Typeface mHeadlineTypeface = application.mStyleHandler.mHeadlineTypeface;
				if (!TextUtils.isEmpty(mArticle.Headline)){
					mHeadline.setText(mArticle.Headline);
					if (mHeadlineTypeface !=null){ mHeadline.setTypeface(mHeadlineTypeface);}
				}

				if (!TextUtils.isEmpty(mArticle.Section)){
					mSectionName.setVisibility(View.VISIBLE);
					mSectionName.setText(mArticle.Section);
					if (mHeadlineTypeface !=null){ mSectionName.setTypeface(mHeadlineTypeface);}
					int textColour = application.mSectionsHandler.getSectionColour(mArticle.Section);
					// Zero means the section has no colour, so the layout's text colour is kept.
					if (textColour != 0) { mSectionName.setTextColor(textColour); }
					mSectionName.setBackgroundColor(application.mStyleHandler.getHeaderBackgroundColour());
				}else{
					// The label is hidden rather than left empty, so it takes no space.
					mSectionName.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(mArticle.Image)){
					mImage.setTag(mArticle.Image);
					InfinityProApplication.mImageHandler.loadImage(mImage, mArticle.Image, true, new Listeners.Listener_ImageLoader(){

						public void complete(String url) {
							try{
								imageLoaded();
							}catch(Exception e){e.printStackTrace();}
						}

						public void failed(String url) {
							try{
								imageFailed();
							}catch(Exception e){e.printStackTrace();}
						}
					}, null);
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_article_whatsnew;
	}
}
