/*
 * Builds one flat list of every article in the application's available sections and shows it in a
 * RecyclerView, as a single column on phones and as a grid otherwise. A query submitted through
 * the toolbar SearchView narrows the adapter's list to articles whose headline or description
 * contains it, ignoring case, and an empty query restores the full list. setupComponents uses
 * mRecyclerView, so it needs setupViews to have run first. Tapping a result stores the list
 * currently shown under "searchArticles" before the article is opened.
 */
package com.sollario.infinitypro.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_SearchResults;
import com.sollario.infinitypro.component.helper.DataHandler;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;

public class Activity_Search extends Activity_BasicTitleToolbar {
	protected SearchView searchView;
	protected EditText mSearchQueryText;
	protected Typeface mTypeface;

	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mLayoutManager;
	protected Adapter_SearchResults mSearchAdapter;
	/**
	 * Stays null when there are no sections; in that case the adapter keeps its own initial list.
	 */
	protected ArrayList<Article> mArticles;

	protected MenuItem searchMenuItem;
	protected View.OnClickListener mSearchClickListener;
	protected View.OnClickListener mArticleClickListener;


	@Override
	protected int getLayout() {
		return R.layout.activity_search;
	}

	@Override
	protected void setupViews(){
		try {
			mRecyclerView = (RecyclerView) findViewById(R.id.searchActivity_recyclerView);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void setupComponents() {
		try {
			mSearchClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Runs doSearch with whatever text the SearchView holds when it expands;
						// an empty query resets the title and the full list before the title is
						// hidden.
						doSearch(searchView.getQuery().toString());
						if (mTitle != null) {
							mTitle.setVisibility(View.GONE);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			};

			this.mArticleClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Object tag = v.getTag();
						if(tag instanceof Article){
							Article article = (Article)tag;
							loadArticle(article);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			};

			// Phones get one vertical column; other devices get a grid whose span count comes from
			// the current orientation and is updated later in onConfigurationChanged.
			if (proApplication.isPhone) {
				mLayoutManager = new LinearLayoutManager(this);
				((LinearLayoutManager)mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
			} else {
				int orientation = this.getResources().getConfiguration().orientation;
				int spanCount = proApplication.getSpanCount(orientation);
				mLayoutManager = new GridLayoutManager(this, spanCount);
			}

			mRecyclerView.setLayoutManager(mLayoutManager);

			initialiseSearchResults();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	protected void initialiseSearchResults(){
		try {
			ArrayList<Section> sections = proApplication.mSectionsHandler.mAvailableSections;

			// Sections with a null or empty article list add nothing, and addAll does not remove
			// duplicates, so an article listed in two sections appears twice.
			if (sections != null && sections.size() > 0) {
				mArticles = new ArrayList<>();
				for (Section s : sections) {
					if(s.Articles != null && s.Articles.size() > 0) {
						mArticles.addAll(s.Articles);
					}
				}
				mArticles.trimToSize();
			}

			mSearchAdapter = new Adapter_SearchResults(proApplication, this);
			mSearchAdapter.mArticleClickListener = this.mArticleClickListener;
			// The adapter's list is replaced only when at least one article was collected.
			if (mArticles != null && mArticles.size() > 0) {
				mSearchAdapter.mArticles = mArticles;
			}

			mRecyclerView.setAdapter(mSearchAdapter);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	protected void doSearch(String query) {
		try {
			if(!TextUtils.isEmpty(query)) {

				mTitle.setText("\"" + query + "\"");
				ArrayList<Article> results = new ArrayList<>();

				// A null mArticles is iterated as an empty list, so every query then yields no
				// results.
				for (Article a : this.mArticles != null ? this.mArticles : new ArrayList<Article>()) {
					// Both sides are lowercased, so the query "Rain" matches the headline "Heavy
					// rain"; the else-if adds an article only once even when headline and
					// description both match.
					if (a.Headline.toLowerCase().contains(query.toLowerCase())) {
						results.add(a);
					} else if (a.Description.toLowerCase().contains(query.toLowerCase())) {
						results.add(a);
					}
				}
				results.trimToSize();

				mSearchAdapter.mArticles = results;
			} else {
				// A null or empty query restores the activity title and the unfiltered list.
				mTitle.setText(getTitle());
				mSearchAdapter.mArticles = mArticles;
			}
			mSearchAdapter.notifyDataSetChanged();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	protected void loadArticle(Article article) {
		try {
			DataHandler dataHandler = DataHandler.getInstance();
			// Saves the filtered or full list the user is looking at, not always the full list.
			dataHandler.save("searchArticles", this.mSearchAdapter.mArticles);

			proApplication.loadArticle(this, article, true);

			if (proApplication.mTrackingHandler != null) {
				proApplication.mTrackingHandler.trackArticleLoadFromSearched(this, article);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();

		try {
			mTypeface = proApplication.mStyleHandler.mAppTypeface;
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			// Only a grid has a span count to change; the phone's linear layout is left alone.
			if(mLayoutManager instanceof GridLayoutManager){
				int spanCount = proApplication.getSpanCount(newConfig.orientation);
				((GridLayoutManager)mLayoutManager).setSpanCount(spanCount);
				mSearchAdapter.notifyDataSetChanged();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Clearing first stops a second inflate from adding the same items again each time the
			// menu is rebuilt.
			menu.clear();
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_search, menu);

			searchMenuItem = menu.findItem(R.id.action_search);
			searchView = (SearchView) searchMenuItem.getActionView();

			searchView.setIconified(true);

			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			if (null != searchManager) {
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			}

			searchView.setOnSearchClickListener(mSearchClickListener);
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					try {
						if(mTitle != null) {
							mTitle.setVisibility(View.VISIBLE);
						}
					} catch (Exception e){
						e.printStackTrace();
					}

					// Returning false lets the SearchView carry out its default close behaviour;
					// subclasses can change this by overriding searchButtonClosed.
					return searchButtonClosed();
				}
			});

			searchView.setQueryHint(proApplication.getTranslatedString(R.string.drawer_search));
			changeSearchViewTextColor(searchView);

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(final String query) {
					try {
						// The query arrives as a parameter, so clearing the field and collapsing
						// the view first does not lose it; passing false to setQuery avoids
						// submitting the empty text again.
						searchView.clearFocus();

						//clear the text in the search view
						searchView.setQuery("", false);

						// collapse the search view
						searchView.setIconified(true);

						doSearch(query);

						if (proApplication.mTrackingHandler != null) {
							proApplication.mTrackingHandler.trackArticleSearch(Activity_Search.this, query);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
					// Returning true marks the submit as handled, so the SearchView does not run
					// its default search action.
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Returning false leaves typing to the SearchView, so results change only on
					// submit, not while typing.
					return false;
				}
			});
		} catch (Exception e){
			e.printStackTrace();
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Walks the view tree depth first, giving every EditText and ImageView inside the SearchView
	 * the navigation tint; the last EditText reached is kept in mSearchQueryText.
	 */
	protected void changeSearchViewTextColor(View view) {
		try {
			if (view != null) {
				if (view instanceof EditText) {
					mSearchQueryText = (EditText) view;
					mSearchQueryText.setTextColor(mNavTint);
					mSearchQueryText.setHintTextColor(mNavTint);
					if (mTypeface != null) {
						mSearchQueryText.setTypeface(mTypeface);
					}

				} else if (view instanceof ImageView) {
					ImageView imageView = (ImageView) view;
					imageView.getDrawable().setColorFilter(mNavTint, android.graphics.PorterDuff.Mode.SRC_ATOP);
				} else if (view instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) view;
					for (int i = 0; i < vg.getChildCount(); i++) {
						changeSearchViewTextColor(vg.getChildAt(i));
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Its result becomes the return value of the SearchView's close listener.
	 */
	protected boolean searchButtonClosed() {
		return false;
	}

	@Override
	protected void trackPage() {
		super.trackPage();
		try {
			if (proApplication.mTrackingHandler != null){
				proApplication.mTrackingHandler.trackViewArticleSearch(this);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
