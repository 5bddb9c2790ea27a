/*
 * Shows the saved bookmark list as a grid, opens an item on tap, and deletes items through a
 * contextual action mode that a long press starts. setupComponents builds the adapter over the
 * application's bookmark list, wires the tap, long-press and action-mode callbacks, and picks a
 * grid column count from device type and orientation. It needs the views that setupViews finds; if
 * they are missing, the resulting exception is caught and printed and the grid is left without an
 * adapter. While the action mode is open, isEditing and mCurrentMode are set and taps toggle
 * entries in the adapter's mSelected map instead of opening items. Each deletion removes items
 * from the shared list, notifies the adapter, runs the extraDeletion and trackDeletion hooks,
 * saves the list and refreshes the empty-state views.
 */
package com.sollario.infinitypro.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Basic_SavedContent;
import com.sollario.infinitypro.adapter.Adapter_Bookmarked;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.io.SavedContentIO;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.widget.CustomTypefaceSpan;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;

public class Activity_Bookmarked extends Activity_BasicTitleToolbar {
	/**
	 * Its mSavedContent is the same list object the bookmark handler holds, and its mSelected map
	 * is keyed by adapter position.
	 */
	protected Adapter_Basic_SavedContent mBookmarkedAdapter;
	protected RecyclerView mBookmarkedRecycler;
	protected RecyclerView.LayoutManager mLayoutManager;
	protected TextView mBookmarkHint;
	protected RadioGroup mRadioGroup;
	protected RadioButton radioButton, radioButton2;
	protected TextView mBookmarkNoneAvailable;
	
	protected Listeners.Listener_SavedClickListener mArticleClickListener;
	/**
	 * True only between onCreateActionMode and onDestroyActionMode. It decides whether a tap
	 * toggles selection or opens the article.
	 */
	protected boolean isEditing = false;
	protected View.OnLongClickListener mArticleLongClickListener;
	protected ActionMode.Callback mToolbarCallback;
	/**
	 * Non-null only while the action mode is open. deleteSelected and the delete-all dialog call
	 * finish on it.
	 */
	protected ActionMode mCurrentMode;
	
	/**
	 * Receives the RadioGroup's checked view id, not a tab index.
	 */
	protected int mCurrentTab = -1; // -1 until a tab has been selected
	
	@Override
	protected void setupComponents() {
	    super.setupComponents();//Call first
		try {
			setupAdapter();
			
			mArticleClickListener = new Listeners.Listener_SavedClickListener() {
				public void clicked(int position) {
					try {
						if (isEditing) {
							// A missing key returns the default -1, so the stored 0 only marks
							// presence. Tapping position 3 twice adds key 3 and then removes it.
							if (mBookmarkedAdapter.mSelected.get(position, -1) == -1) {
								mBookmarkedAdapter.mSelected.append(position, 0);

							} else {
								mBookmarkedAdapter.mSelected.delete(position);
							}
	
							// The plain count text, for example "2 " followed by the translated
							// label, is set first so that updateSubtitle can wrap it in the app
							// typeface span.
							mCurrentMode.setSubtitle(Integer.toString(mBookmarkedAdapter.mSelected.size()) + " " + proApplication.getTranslatedString(R.string.savedContent_toDelete));
							updateSubtitle();
							
							// Rebinds just the tapped tile so it shows its new selected state.
							mBookmarkedAdapter.notifyItemChanged(position);
						} else {
							clickedItem(position);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			mArticleLongClickListener = new View.OnLongClickListener() {
			    public boolean onLongClick(View v) {
                    try {
                        // The guard stops a second action mode from starting, because
                        // onCreateActionMode sets isEditing. Returning false leaves the long click
                        // unconsumed.
                        if (!isEditing) {
                            mToolbar.startActionMode(mToolbarCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
			        return false;
			    }
			};
			mToolbarCallback = new ActionMode.Callback() {
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					try {
						isEditing = true;
						Activity_Bookmarked.this.getMenuInflater().inflate(R.menu.toolbar_cab_saved, menu);
						// The title is set once to get the translated text, then replaced by a
						// span covering its full length in the app typeface.
						mode.setTitle(getActionTitle());

						CustomTypefaceSpan tf = new CustomTypefaceSpan("", proApplication.mStyleHandler.mAppTypeface);
						SpannableString s = new SpannableString(mode.getTitle());
						s.setSpan(tf, 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						mode.setTitle(s);

						mCurrentMode = mode;
						// The subtitle is still empty here, so updateSubtitle changes nothing
						// until the first tap sets a count.
						updateSubtitle();
					    onActionModeChanges(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returns true even if setup threw, so the action mode still opens.
					return true;
				}

				public boolean onActionItemClicked(ActionMode mode, MenuItem menuitem) {
					try {
						int i = menuitem.getItemId();

						if (i == R.id.action_delete) {
							deleteSelected();
							// Finishing calls onDestroyActionMode, which clears any leftover
							// selection and sets isEditing back to false.
							mode.finish();
							return true;
						} else if (i == R.id.action_delete_all) {
							// The mode is not finished here. The dialog's Yes button finishes it,
							// while No leaves the mode and the selection in place.
							confirmDeleteAll();
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}

				public void onDestroyActionMode(ActionMode actionmode) {
					try {
						isEditing = false;
						
						// Removes the first key each time until the map is empty, and notifies
						// each freed position so its tile redraws as unselected.
						while (mBookmarkedAdapter.mSelected.size() > 0) {
							int position = mBookmarkedAdapter.mSelected.keyAt(0);
							mBookmarkedAdapter.mSelected.removeAt(0);
							mBookmarkedAdapter.notifyItemChanged(position);
						}
						mCurrentMode = null;
					    onActionModeChanges(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
					// False tells the framework the menu did not change.
					return false;
				}
			};
			
			mBookmarkedAdapter.mArticleClickListener = mArticleClickListener;
			mBookmarkedAdapter.mArticleLongClickListener = mArticleLongClickListener;
			// Creates the grid layout manager for the current configuration before it is attached
			// below.
			onLayoutManagerUpdated(getResources().getConfiguration());
			mBookmarkedRecycler.setLayoutManager(mLayoutManager);
			mBookmarkedRecycler.setAdapter(mBookmarkedAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Example column counts: a phone gets 2 in portrait and 3 otherwise, and a non-xlarge tablet
	 * gets 3 in portrait and 4 otherwise. An xlarge tablet asks the application, using the
	 * resources' current orientation rather than newConfig. The first call creates the manager;
	 * later calls only change its span count.
	 */
	protected void onLayoutManagerUpdated(Configuration newConfig) {
		try {
			int spanCount = 3;
			
			if (proApplication.isPhone) {
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					spanCount = 2;
				}
			} else {
				if (DeviceUtils.isXLargeTablet(this)) {
					spanCount = proApplication.getSpanCount(getResources().getConfiguration().orientation);
				} else {
					if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
						spanCount = 4;
					}
				}
			}
			
			if (mLayoutManager == null) {
				mLayoutManager = new GridLayoutManager(this, spanCount);
			} else {
				((GridLayoutManager) mLayoutManager).setSpanCount(spanCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void updateSubtitle() {
		try {
			CustomTypefaceSpan tf = new CustomTypefaceSpan("", proApplication.mStyleHandler.mAppTypeface);
			CharSequence title = mCurrentMode.getSubtitle();
			
			// The subtitle is null when the mode is first created, and TextUtils.isEmpty treats
			// that as empty, so nothing is restyled.
			if (!TextUtils.isEmpty(title)) {
				SpannableString s = new SpannableString(title);
				s.setSpan(tf, 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	
				mCurrentMode.setSubtitle(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected String getActionTitle() {
        return proApplication.getTranslatedString(R.string.savedContent_delete_articles);
    }

	protected void setupAdapter() {
		try {
			mBookmarkedAdapter = new Adapter_Bookmarked(proApplication, this);
			// The list reference is shared, not copied, so removals made through the adapter
			// change the bookmark handler's list directly.
			mBookmarkedAdapter.mSavedContent = proApplication.mBookmarkHandler.mBookmarked;
		
			checkBookmarkNumbers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void checkBookmarkNumbers() {
		try {
			// The empty-state swap happens only on non-phone devices; on phones setupViews hides
			// the "none available" text instead.
			if (!proApplication.isPhone) {
				if (proApplication.mBookmarkHandler.mBookmarked != null && proApplication.mBookmarkHandler.mBookmarked.size() > 0) {
					mBookmarkNoneAvailable.setVisibility(View.GONE);
					mBookmarkedRecycler.setVisibility(View.VISIBLE);
				} else {
					mBookmarkNoneAvailable.setVisibility(View.VISIBLE);
					mBookmarkedRecycler.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void onActionModeChanges(boolean isActionMode) {
		//Do nothing
	}

    protected void deleteSelected() {
        try {
            if (mBookmarkedAdapter.mSelected.size() > 0) {
                ArrayList<Object> mToRemove = new ArrayList<Object>();
                Object mCurrent;

                // Objects are collected first and removed afterwards because removing by position
                // would shift later entries. With positions 1 and 3 selected, removing 1 moves the
                // item at 3 to 2.
                for (int x = 0; x < mBookmarkedAdapter.mSelected.size(); x++) {
                    int position = mBookmarkedAdapter.mSelected.keyAt(x);

                    mCurrent = mBookmarkedAdapter.mSavedContent.get(position);
                    if (mCurrent != null) {
                        mToRemove.add(mCurrent);
                    }
                }

                if (mToRemove.size() > 0) {
                    for (Object mCurrentSaved : mToRemove) {
                        // indexOf is taken fresh before each removal so that notifyItemRemoved
                        // receives the item's current position.
                        int position = mBookmarkedAdapter.mSavedContent.indexOf(mCurrentSaved);
                        mBookmarkedAdapter.mSavedContent.remove(mCurrentSaved);
                        mBookmarkedAdapter.notifyItemRemoved(position);

                        extraDeletion(mCurrentSaved);
                        trackDeletion(mCurrentSaved);
                    }
                }


                mBookmarkedAdapter.mSelected.clear();

                // When the list is empty the mode is finished here, and onDestroyActionMode then
                // runs with mSelected already cleared.
                if (mBookmarkedAdapter.getItemCount() == 0) {
                    mCurrentMode.finish();
                }

				// Writes the remaining list under a fixed file name; subclasses can override
				// saveChanges to store elsewhere.
				saveChanges();

                checkBookmarkNumbers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	protected void extraDeletion(Object mCurrentSaved) {
		//Do nothing
	}

	protected void trackDeletion(Object mCurrentSaved) {
		try {
			// Only Article entries are reported to the tracking handler, and only when a tracking
			// handler is present.
			if (mCurrentSaved instanceof Article) {
				Article localArticle = (Article) mCurrentSaved;
				
				if (proApplication.mTrackingHandler != null) {
					proApplication.mTrackingHandler.trackDeleteBookmarkArticle(this, localArticle);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void confirmDeleteAll() {
		try {
			new AlertDialog.Builder(this).setTitle(proApplication.getTranslatedString(R.string.savedContent_confirmDeleteAll_title)).setMessage(getDeleteAllResource()).setPositiveButton(application.getTranslatedString(R.string.str_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					try {
						deleteAll();
						mCurrentMode.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).setNegativeButton(application.getTranslatedString(R.string.str_no), null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void deleteAll() {
		try {
			mBookmarkedAdapter.mSelected.clear(); // otherwise it reselects when position changes			
			// The size is read before clearing because notifyItemRangeRemoved needs the old count.
			// The hooks run first, while the items are still in the list.
			int count = mBookmarkedAdapter.mSavedContent.size();
			
			for (Object mCurrentSaved : mBookmarkedAdapter.mSavedContent) {
				extraDeletion(mCurrentSaved);
				trackDeletion(mCurrentSaved);
			}
			
			mBookmarkedAdapter.mSavedContent.clear();
			mBookmarkedAdapter.notifyItemRangeRemoved(0, count);

			saveChanges();
			
			checkBookmarkNumbers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected void saveChanges() {
        SavedContentIO.saveToFile(this, mBookmarkedAdapter.mSavedContent, "savedArticles.bodge");
    }
	
	protected void clickedItem(int position) {
		try {
			if (!isEditing) {
				// A list element that is not an Article throws ClassCastException here; the
				// exception is caught and printed and nothing opens.
				Article x = (Article) mBookmarkedAdapter.mSavedContent.get(position);
				
				if (x != null) {
					proApplication.loadSavedArticle(this, x);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected String getDeleteAllResource() {
		return proApplication.getTranslatedString(R.string.savedContent_confirmDeleteAll_body_articles);
	}
	
	protected void setupViews() {
	    super.setupViews();//Call first

		try {
			mBookmarkedRecycler = (RecyclerView) findViewById(R.id.bookmarked_recyclerView);
			
			mRadioGroup = (RadioGroup) findViewById(R.id.bookmarked_rg);
			if (mRadioGroup != null) {
				setRadioGroupVisibility();
				
				mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						try {
							bookmarkedSelectionChanged(checkedId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			radioButton = (RadioButton) findViewById(R.id.selectbookmarks_rb);
			radioButton.setTypeface(proApplication.mStyleHandler.mAppTypeface);

			radioButton2 = (RadioButton) findViewById(R.id.allbookmarks_rb);
			radioButton2.setTypeface(proApplication.mStyleHandler.mAppTypeface);
			applyTabColours();

			LinearLayout mContainer = (LinearLayout) findViewById(R.id.bookmarked_container);
			if (mContainer != null) {
				if (proApplication.mIsContentEdition) {
					mContainer.setBackgroundColor(proApplication.mStyleHandler.getAppBodyColour());					
				} else {
					mContainer.setBackgroundColor(getResources().getColor(R.color.reader_backgrounds));
				}
			}

			mBookmarkHint = (TextView) findViewById(R.id.bookmark_hint);
			if (mBookmarkHint != null) {
				mBookmarkHint.setVisibility(View.VISIBLE);
				
				// The {CONTENT1} to {CONTENT3} placeholders are replaced with the three hint
				// parts, and the result is parsed as HTML. mImageGetter resolves the img sources
				// in that HTML.
				String mText = getResources().getString(R.string.savedcontent_hint);
				
				mText = mText.replace("{CONTENT1}", getResources().getString(R.string.savedcontent_hint1));
				mText = mText.replace("{CONTENT2}", getResources().getString(R.string.savedcontent_hint2));
				mText = mText.replace("{CONTENT3}", getResources().getString(R.string.savedcontent_hint3));
				mBookmarkHint.setText(Html.fromHtml(mText, mImageGetter, null));
				mBookmarkHint.setTypeface(proApplication.mStyleHandler.mAppTypeface);
				
				if (proApplication.mIsContentEdition) {
					mBookmarkHint.setTextColor(mNavTint);					
				} else {
					proApplication.mStyleHandler.applyHeadlineColour(mBookmarkHint);	
				}
			}
			
			mBookmarkNoneAvailable = (TextView) findViewById(R.id.bookmark_noneAvailable);
			if (mBookmarkNoneAvailable != null) {
				if (!proApplication.isPhone) {
					mBookmarkNoneAvailable.setText(getNoneAvailableText());
					proApplication.mStyleHandler.applyHeadlineColour(mBookmarkNoneAvailable);
					mBookmarkNoneAvailable.setTypeface(proApplication.mStyleHandler.mAppTypeface);
				} else {
					mBookmarkNoneAvailable.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    protected void applyTabColours() {
        try {
            int mSelectColour = proApplication.mStyleHandler.getHeaderBackgroundColour();
            int mDeselectColour = proApplication.mStyleHandler.getDarkerColour(mSelectColour);
            int mSelectTextColour = proApplication.mStyleHandler.getHeaderForegroundColour();
            int mDeselectTextColour = proApplication.mStyleHandler.getDarkerColour(mSelectTextColour);

            // Colours are applied only when all four are non-zero, so a zero value from the style
            // handler leaves the default tab look.
            if (mSelectColour != 0 && mSelectTextColour != 0 && mDeselectColour != 0 && mDeselectTextColour != 0) {
            	proApplication.mStyleHandler.applyTabColour(radioButton, mDeselectColour, mSelectColour, mDeselectTextColour, mSelectTextColour);
				proApplication.mStyleHandler.applyTabColour(radioButton2, mDeselectColour, mSelectColour, mDeselectTextColour, mSelectTextColour);            
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	protected String getNoneAvailableText() {
		return proApplication.getTranslatedString(R.string.savedcontent_noneavailable);
	}
	
	protected void setRadioGroupVisibility() {
		try {
			// Hidden by default; this is an overridable hook that subclasses can use to show the
			// tabs.
			mRadioGroup.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Html.ImageGetter mImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			try {
				int mDrawableRes = -1;
				
				// Only these two source names map to drawables; any other source returns null.
				if (source.equals("trash.jpg")) {
					mDrawableRes = R.drawable.ic_delete_white;
				} else if (source.equals("trash_all.jpg")) {
					mDrawableRes = R.drawable.ic_delete_sweep_white;
				} else {
					return null;
				}
				
				Drawable d = Activity_Bookmarked.this.getResources().getDrawable(mDrawableRes);
				// Integer division runs before Math.round, so the bounds use half the intrinsic
				// size rounded down. A width of 25 gives 12.
				d.setBounds(0, 0, Math.round(d.getIntrinsicWidth()/2), Math.round(d.getIntrinsicHeight()/2));
				 
				return d;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};
	
	protected void bookmarkedSelectionChanged(int selectedTab) {
		try {
			mCurrentTab = selectedTab;
			
			sortAdapterContents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void sortAdapterContents() {
		try {
			// Setting the same adapter again makes the RecyclerView rebind every item. This runs
			// on each tab change and on resume.
			mBookmarkedRecycler.setAdapter(mBookmarkedAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setupToolbar() {
	    super.setupToolbar();//Call first

		try {
			if (mTitle != null) {
				mTitle.setText(proApplication.getTranslatedString(R.string.drawer_bookmarked));
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);//Call first
		
		try {
			// Runs only once setupComponents has created the grid manager. notifyDataSetChanged
			// rebinds the tiles after the column count changes.
			if (mLayoutManager instanceof GridLayoutManager) {
				onLayoutManagerUpdated(newConfig);
				
				mBookmarkedAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void trackPage() {
		super.trackPage();//	Call before going any further
		
		try {
			if (proApplication.mTrackingHandler != null) {
				proApplication.mTrackingHandler.trackBookmarkArticle(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected int getLayout() {
		return R.layout.activity_bookmarked;
	}
	
	@Override
	public void onResume() {
		super.onResume();//Call first
		
		try {
			// Skips the refresh when setup has not produced an adapter.
			if (mBookmarkedAdapter != null) {
				sortAdapterContents();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
