/*
 * Collects every article from the available sections once during creation and filters that list in
 * memory with a case-insensitive substring match on headline or description. Queries come from the
 * toolbar SearchView, either on submit or through the search click listener, and must be longer
 * than two characters. doSearch swaps the adapter's list, picks the results or empty view via
 * checkResultNumbers and attaches the adapter. Tapping a result opens the article and
 * long-pressing toggles its bookmark. The last query is kept in mQuery so a configuration change
 * can rerun it without tracking it again.
 */
package com.sollario.mustachetest.activity;

import android.app.SearchManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.Adapter_SearchResults;

import java.util.ArrayList;

public class Activity_Search_Articles extends Activity_HeaderWithToolbar {
	
	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mLayoutManager;
	protected Adapter_SearchResults mSearchAdapter;
	protected TextView mTitle;
	protected TextView mSearchHint;
	protected Handler mHandler;
	protected MenuItem searchMenuItem;
	protected SearchView searchView;
	protected EditText mSearchQueryText;
	protected View.OnClickListener mSearchClickListener;
	protected ViewSwitcher mViewSwitcher;
	/**
	 * Combined articles of all sections; stays null when there are no sections, in which case
	 * doSearch iterates an empty list.
	 */
	protected ArrayList<Article> mArticles;
	/**
	 * Last non-empty query passed to doSearch, reused by onConfigurationChanged.
	 */
	protected String mQuery;
	protected Listeners.Listener_SavedClickListener mArticleClickListener;
	protected View.OnLongClickListener mArticleLongClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mHandler = new Handler();
			mSearchHint = (TextView)findViewById(R.id.search_hint);
			if(mSearchHint != null) {
				String btnText = getResources().getString(R.string.savedcontent_hint);
				// The placeholder is replaced before Html.fromHtml runs, so markup in the template
				// is rendered around the translated hint.
				btnText = btnText.replace("{CONTENT1}", mApplication.getTranslatedString(R.string.search_hint));
				mSearchHint.setText(Html.fromHtml(btnText));
			}

			mRecyclerView = (RecyclerView)findViewById(R.id.searchActivity_recyclerView);
			mViewSwitcher = (ViewSwitcher)findViewById(R.id.searchActivity_viewSwitcher);

			mSearchClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(mTitle != null) {
							mTitle.setVisibility(View.GONE);
						}
						if(mSearchHint != null) {
							mSearchHint.setVisibility(View.GONE);
						}
						String query = searchView.getQuery().toString();
						// Queries of three or more characters are searched: "ab" is ignored, "abc"
						// runs doSearch.
						if(!TextUtils.isEmpty(query) && query.length() > 2) {
							doSearch(query, false);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

			mArticleClickListener = new Listeners.Listener_SavedClickListener() {
				@Override
				public void clicked(int idx) {
					try {
						// idx indexes the adapter's current list, which is either all articles or
						// the latest results, so it matches the row that was tapped.
						Object savedObj = mSearchAdapter.mSavedContent.get(idx);
						if(savedObj instanceof Article) {
							Article saved = (Article)savedObj;
							mApplication.loadArticle(Activity_Search_Articles.this, saved);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

			mArticleLongClickListener = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					try {
						// Relies on the row view's tag holding the Article; any other tag falls
						// through to return false, leaving the long press unconsumed.
						Object saveable = v.getTag();
						if (saveable instanceof Article) {
							Article saved = (Article) saveable;
							if (!mApplication.mBookmarkHandler.isBookmarked(saved)) {
								mApplication.mBookmarkHandler.doBookmark(Activity_Search_Articles.this, saved);
							} else {
								mApplication.mBookmarkHandler.removeBookmark(Activity_Search_Articles.this, saved);
							}
							return true;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return false;
				}
			};

			mLayoutManager = new LinearLayoutManager(this);
			((LinearLayoutManager)mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(mLayoutManager);

			// Must run after the listeners above exist, because the adapter copies their
			// references when it is built.
			initialiseSearchResults();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void initialiseSearchResults() {
		try {
			ArrayList<Section> sections = mApplication.mSectionsHandler.mAvailableSections;
			if(sections != null && sections.size() > 0) {
				mArticles = new ArrayList<>();
				for(Section section : sections) {
					// Add articles to search
					if(section.Articles != null && section.Articles.size() > 0) {
						mArticles.addAll(section.Articles);
					}
				}
				mArticles.trimToSize();
			}

			mSearchAdapter = new Adapter_SearchResults(mApplication, this);
			// The adapter is only attached to the recycler view inside doSearch, so no list is
			// shown before the first search.
			mSearchAdapter.mArticleClickListener = mArticleClickListener;
			mSearchAdapter.mArticleLongClickListener = mArticleLongClickListener;

			// Apply typeface
			if(mApplication.mStyleHandler.mHeadlineTypeface != null) {
				// Stored for changeSearchViewTextColor, which applies it to the search field when
				// the menu is built.
				mTypeface = mApplication.mStyleHandler.mHeadlineTypeface;
			}

			if(mArticles != null && mArticles.size() > 0) {
				// With no articles, mSavedContent keeps whatever the adapter set on construction.
				mSearchAdapter.mSavedContent = mArticles;
			}

			if(!mApplication.isPhone) {
				//Apply grey background for tablet
				mRootView.setBackgroundColor(getResources().getColor(R.color.grey_background));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		try {
			ActionBar actionBar = this.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayShowHomeEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
			if (mAppBarLayout != null) {
				mAppBarLayout.setVisibility(View.VISIBLE);
			}

			if (mToolbar != null) {
				mToolbar.setVisibility(View.VISIBLE);
				mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
				if (mTitle != null) {
					if (actionBar != null) {
						actionBar.setDisplayShowTitleEnabled(false);
					}
					// Tapping the custom title hides the title and hint and expands the search
					// field.
					mTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								if (searchView != null) {
									mTitle.setVisibility(View.GONE);
									mSearchHint.setVisibility(View.GONE);
									searchView.setIconified(false);
									searchView.requestFocus();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				} else {
					if (actionBar != null) {
						actionBar.setDisplayShowTitleEnabled(true);
					}
				}
			}

			setActivityTitle(mApplication.getTranslatedString(R.string.str_search));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes to the custom toolbar title when one was found in setupActionBar, otherwise to the
	 * action bar's own title.
	 */
	protected void setActivityTitle(String title) {
		try {
			ActionBar actionBar = getSupportActionBar();
			if (mTitle != null) {
				if (mTitle.getVisibility() != View.VISIBLE) {
					mTitle.setVisibility(View.VISIBLE);
				}
				mTitle.setText(title);
			} else {
				if (actionBar != null) {
					actionBar.setTitle(title);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void doSearch(String search, boolean configChange) {
		try {
			if(!TextUtils.isEmpty(search)) {
				mQuery = search;
				// The query is shown in quotes, e.g. searching abc titles the screen "abc".
				setActivityTitle("\"" + search + "\"");

				ArrayList<Article> results = new ArrayList<>();
				// Both sides are lowercased, so "Rain" matches a headline "Heavy rain"; the
				// tracked term is this lowercased form too.
				search = search.toLowerCase();

				for (Article article : mArticles != null ? mArticles : new ArrayList<Article>()) {
					// First check headline for keywords
					if (article.Headline.toLowerCase().contains(search)) {
						results.add(article);
						// Skips the description check so an article matching in both fields is
						// added only once.
						continue;
					}

					// Lastly check the article description for keywords
					if (article.Description.toLowerCase().contains(search)) {
						results.add(article);
					}
				}

				results.trimToSize();
				mSearchAdapter.mSavedContent = results;
			} else {
				// An empty query restores the screen title and the full article list.
				setActivityTitle(getTitle().toString());
				mSearchAdapter.mSavedContent = mArticles;
			}

			// Runs before notifyDataSetChanged so the view switcher already shows the right child
			// when the list redraws.
			checkResultNumbers();
			mSearchAdapter.notifyDataSetChanged();
			mRecyclerView.setAdapter(mSearchAdapter);

			// Reruns from a configuration change pass true, so the same search is not tracked
			// twice.
			if (!configChange && mApplication.mUsesTracking) {
				//Track the search term
				mApplication.mTrackingHelper.trackArticleSearch(this, search);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Re-run the current search
			if (mSearchAdapter != null && mSearchAdapter.getItemCount() > 0 &&
					!TextUtils.isEmpty(mQuery)) {
				doSearch(mQuery, true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			applyTheme();
			// Clears any previous items so recreating the menu does not duplicate the search
			// action.
			menu.clear();
			getMenuInflater().inflate(R.menu.activity_search_articles, menu);

			searchMenuItem = menu.findItem(R.id.action_search);
			searchView = (SearchView) searchMenuItem.getActionView();
			searchView.setIconified(true);

			final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
			if (searchManager != null) {
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			}
			searchView.setOnSearchClickListener(mSearchClickListener);

			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					try {
						if (mTitle != null) {
							mTitle.setVisibility(View.VISIBLE);
							mSearchHint.setVisibility(View.VISIBLE);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The default false lets the SearchView carry out its normal collapse;
					// subclasses can override searchButtonClosed to return true and consume the
					// close.
					return searchButtonClosed();
				}
			});
			searchView.setQueryHint(mApplication.getTranslatedString(R.string.Keyword));
			changeSearchViewTextColor(searchView);

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					try {
						// The field is cleared and collapsed first; the query parameter still
						// holds the submitted text for the search below.
						searchView.clearFocus();
						searchView.setQuery("", false);
						searchView.setIconified(true);

						if (!TextUtils.isEmpty(query) && query.length() > 2) {
							doSearch(query, false);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Returning true marks the submission as handled, so the SearchView does not
					// launch its own search intent.
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// No live filtering: results change only on submit or search click.
					return false;
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Walks the view tree recursively: an EditText gets black text, a grey hint and the headline
	 * typeface, an ImageView icon is tinted black, and a ViewGroup has each child visited. If
	 * several EditTexts exist, mSearchQueryText ends as the last one visited.
	 */
	protected void changeSearchViewTextColor(View view) {
		if (view != null) {
			try {
				int subTextColor = getResources().getColor(R.color.FeedAppDefaultGrey);
				if (view instanceof EditText) {
					mSearchQueryText = (EditText)view;
					mSearchQueryText.setTextColor(Color.BLACK);
					mSearchQueryText.setHintTextColor(subTextColor);

					if (mTypeface != null) {
						mSearchQueryText.setTypeface(mTypeface);
					}
					return;
				} else if (view instanceof ImageView) {
					ImageView iv = (ImageView) view;
					iv.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
					return;
				} else if (view instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) view;
					int vgcount = vg.getChildCount();
					for (int i = 0; i < vgcount; i++)
						changeSearchViewTextColor(vg.getChildAt(i));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void trackPage() {
		try {
			if (mApplication.mUsesTracking) {
				mApplication.mTrackingHelper.trackViewArticleSearch(this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_search_articles;
	}

	/**
	 * Hook for the close listener; subclasses override it to change whether closing the search
	 * view is consumed.
	 */
	protected boolean searchButtonClosed() {
		return false;
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		try {
			if (mSearchHint != null) {
				mSearchHint.setTextColor(Color.BLACK);
				mSearchHint.setTypeface(mApplication.mStyleHandler.mAppTypeface);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows child 1 (empty view) when the current list is empty and child 0 (results) otherwise;
	 * on tablets the root background is grey when empty and white with results. Expects
	 * mSavedContent to be non-null.
	 */
	private void checkResultNumbers() {
		if (mSearchAdapter.mSavedContent.isEmpty()) {
			mViewSwitcher.setDisplayedChild(1);
			if (!mApplication.isPhone) {
				mRootView.setBackgroundColor(getResources().getColor(R.color.grey_background));
			}
		} else {
			mViewSwitcher.setDisplayedChild(0);
			if (!mApplication.isPhone) {
				mRootView.setBackgroundColor(Color.WHITE);
			}
		}
	}

}
