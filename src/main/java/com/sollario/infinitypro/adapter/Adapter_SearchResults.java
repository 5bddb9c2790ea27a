/*
 * Lists Article search results as cards, each showing a headline and a section name, with the
 * section label tinted by that section's colour. Holders are built from card_search with the
 * shared click listener on the root and the styled background on the inner container view. Binding
 * stores the Article as the root's tag so the listener can tell which result was tapped. The owner
 * sets mArticles and mArticleClickListener before the list is shown.
 */
package com.sollario.infinitypro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.Article;

import java.util.ArrayList;

public class Adapter_SearchResults extends Adapter_Basic
{

	public ArrayList<Article> mArticles;
	public View.OnClickListener mArticleClickListener;

	public Adapter_SearchResults(InfinityProApplication app, Activity activity)
	{
		super(app, activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = null;
		SearchResultHolder vh = null;
		try
		{
			v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_search, parent, false);
			v.setOnClickListener(mArticleClickListener);

			vh = new SearchResultHolder(v);

			// The background goes on the container child rather than on the whole card root.
			application.mStyleHandler.applyBackground(vh.container, false, false);
		}catch(Exception e){ e.printStackTrace(); return null; }
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		try
		{
			// The article is fetched before the holder type check, so a position past the end of
			// the list throws, is caught here, and the bind is skipped.
			Article article = mArticles.get(position);
			if(holder instanceof SearchResultHolder)
			{
				SearchResultHolder pHolder = (SearchResultHolder) holder;
				loadText(pHolder.mHeadline, article.Headline);
				loadText(pHolder.mSection, article.Section);
				int colour = application.mSectionsHandler.getSectionColour(article.Section);
				// When the lookup returns -2, the style's header foreground colour is used
				// instead. Any other value is applied as it is, and so is -2 when there is no
				// style handler.
				if(colour == -2 && application.mStyleHandler != null)
				{
					colour = application.mStyleHandler.getHeaderForegroundColour();
				}
				pHolder.mSection.setTextColor(colour);
				pHolder.itemView.setTag(article);
			}
		}catch(Exception e){ e.printStackTrace(); }
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as zero items.
		return mArticles != null ? mArticles.size() : 0;
	}

	protected static class SearchResultHolder extends RecyclerView.ViewHolder
	{

		public TextView mHeadline;
		public TextView mSection;
		public View container;

		public SearchResultHolder(View view)
		{
			super(view);
			try
			{
				container = view.findViewById(R.id.container);
				mHeadline = (TextView) view.findViewById(R.id.article_headline);
				mSection = (TextView) view.findViewById(R.id.article_section);
			}catch(Exception e){ e.printStackTrace(); }
		}
	}
}
