package com.sollario.infinitypro.component.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.io.SavedContentIO;
import com.sollario.infinitypro.object.Article;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class provides the logic to load and persist saved articles to the local data store
 * ------------------------------------------------------------------------------------ 
 */
public class BookmarkHandler 
{
	//Interface Objects
	protected InfinityProApplication mApplication;

	public ArrayList<Article> mBookmarked;
	
	/**
	 * Constructor
	 * @param application
	 */
	public BookmarkHandler(InfinityProApplication application)
	{
		try
		{
			// If loading throws, mBookmarked stays null and every synchronized block below throws.
			// The methods then do nothing and isBookmarked returns false.
			mApplication = application;
			
			//Load Saved Articles
			mBookmarked = SavedContentIO.loadSavedArticles(mApplication);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Attempt to bookmark a passed Article object
	 */
	public void doBookmark(Activity parent, Article article)
	{
		try
		{
			// Articles without a uniqueId are not saved, toasted or tracked. No duplicate check is
			// made, so saving an article twice stores it twice.
			if(!TextUtils.isEmpty(article.uniqueId))
			{
				// The file is written inside the lock so it reflects one consistent list.
				synchronized(mBookmarked)
				{
					mBookmarked.add(article);
					mBookmarked.trimToSize();
					
					//Save to file
					SavedContentIO.saveToFile(mApplication, mBookmarked, "savedArticles.bodge");
					Toast.makeText(mApplication, mApplication.getTranslatedString(R.string.toast_bookmarked), Toast.LENGTH_SHORT).show();
				}
					
				if(mApplication.mTrackingHandler != null)
					mApplication.mTrackingHandler.trackSaveArticle(parent, article);
				
				HashMap<String, String> bookmark_properties = new HashMap<String, String>();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes a Bookmark for a passed Article object
	 * @param article
	 */
	public void removeBookmark(Activity parent, Article article)
	{
		try
		{
			synchronized(mBookmarked)
			{
				Article toRemove = null;
				//Compare to all saved articles, by unique ID and remove
				for(final Article a : mBookmarked)
				{
					// Matched exactly here, but case-insensitively in isBookmarked. Only the first
					// match is removed.
					if(a.uniqueId.equals(article.uniqueId))
					{
						toRemove = a;
						break;
					}
				}
				
				if(toRemove != null)
				{
					mBookmarked.remove(toRemove);
					mBookmarked.trimToSize();
					
					//Save the updates to file
					SavedContentIO.saveToFile(mApplication, mBookmarked, "savedArticles.bodge");
					
					Toast.makeText(mApplication, mApplication.getTranslatedString(R.string.toast_bookmark_removed), Toast.LENGTH_SHORT).show();
				}
			}
					
			// Tracked even when no saved article matched.
			if(mApplication.mTrackingHandler != null)
				mApplication.mTrackingHandler.trackDeleteBookmarkArticle(parent, article);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Determine if an article is bookmarked
	 * @param article
	 * @return whether the article is currently saved
	 */
	public boolean isBookmarked(Article article)
	{
		try
		{
			synchronized(mBookmarked)
			{
				if(mBookmarked != null && mBookmarked.size() > 0)
				{
					for(Article a : mBookmarked)
					{
						if(a.uniqueId.equalsIgnoreCase(article.uniqueId))
						{
							return true;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
}
