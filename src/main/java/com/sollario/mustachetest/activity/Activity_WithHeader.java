/*
 * Base activity for screens with a configurable header bar. It connects the HeaderView to the
 * activity through a header listener, turns header item types from the app configuration into
 * click handlers, and rebuilds the header whenever the theme changes. onCreate installs the header
 * listener and registers a night-mode listener on the application whose callback reruns
 * applyTheme, which repaints the root background and calls loadHeader; onDestroy unregisters it.
 * The bookmark and share actions work on the shared mSelectedArticle, while font-size presses
 * change the application's font config and persist the sizes in the "userPreferences" shared
 * preferences.
 */
package com.sollario.mustachetest.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.component.util.UpdatedStaticUtils;
import com.sollario.mustachetest.object.Weather;
import com.sollario.mustachetest.object.config.AppConfig_FontSetting;
import com.sollario.mustachetest.object.config.AppConfig_FontSettingNative;
import com.sollario.mustachetest.object.config.AppConfig_Header;
import com.sollario.mustachetest.object.config.AppConfig_HeaderItem;
import com.sollario.mustachetest.widget.HeaderView;

import java.util.ArrayList;

public abstract class Activity_WithHeader extends Activity_HeaderWithToolbar {
	
	//Header View
	protected Listeners.Listener_Header mHeaderListener;
	protected HeaderView mHeaderView;
	/**
	 * Set by loadHeader from the configured headers for the current header type.
	 */
	protected AppConfig_Header mHeader;
	/**
	 * Article the share and save actions act on; both do nothing while it is null.
	 */
	protected Article mSelectedArticle;
	/**
	 * Folder under the application's cache directory holding the non-drawable header images; set
	 * in onCreate.
	 */
	protected String mAssetLocation;
	protected Listeners.Listener_NightMode mNightModeListener;
	protected View mToolbarCustomContainer,mHeaderKeyLine;
	
	//BookMarking
	protected ImageView mBookmarkedImage;
	/**
	 * Config of the save item; updateBookmarked reads its normal image, its bookmarked image
	 * (mChangeState) and its tint, and does nothing while this or mBookmarkedImage is null.
	 */
	protected AppConfig_HeaderItem mBookmarkedConfig;

	/**
	 * Cleared when a logo item is reported through headerItemCreated.
	 */
	public boolean useDrawerToggle = true;

	@Override
	protected void setupActionBar() {
		super.setupActionBar();

		try {
			// The key line is looked up inside the toolbar, but the custom container is searched
			// in the whole activity layout; nothing is done when there is no toolbar.
			if(mToolbar != null) {
				mHeaderKeyLine = mToolbar.findViewById(R.id.toolbar_keyLine);
				mToolbarCustomContainer = findViewById(R.id.toolbar_customContainer);

				if (mToolbarCustomContainer != null) {
					mToolbarCustomContainer.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The listener below is how the header asks this activity for its title and item click
			// handlers, and how it reports header content changes and newly created items.
			mHeaderView = (HeaderView) findViewById(R.id.headerView);
			mHeaderListener = new Listeners.Listener_Header() {

				@Override
				public String getTitle() {
					return getHeaderTitle();
				}

				@Override
				public View.OnClickListener getHeaderItemListener(String type) {
					return getClickListener(type);
				}

				@Override
				public void headerContentChanged(ViewGroup parent, ArrayList<AppConfig_HeaderItem> items) {
					try {
						setupHeaderItems(parent, items);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void headerItemCreated(View v,AppConfig_HeaderItem item) {
					// Item types are compared case-insensitively; a weather item starts an
					// asynchronous download that fills in its icon later.
					if(item.mType.equalsIgnoreCase("weather")) {
						registerWeatherIcon(v);
					} else if(item.mType.equalsIgnoreCase("logo")) {
						useDrawerToggle = false;
					}
				}
			};

			mHeaderView.mListener = mHeaderListener;

			// Non-drawable header images, including the bookmark icons, are resolved relative to
			// this path.
			mAssetLocation = mApplication.mCacheDir + "/config/assets/";

			//Add Night Mode Logic
			mNightModeListener = new Listeners.Listener_NightMode() {

				@Override
				public void nightModeChanged() {
					try {
						applyTheme();
					}  catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			// Registered on the application so a night-mode switch reaches this activity;
			// onDestroy removes it again.
			mApplication.mNightModeListeners.add(mNightModeListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();

		try {
			// The root background is black in night mode and white otherwise, and the header is
			// then rebuilt through loadHeader.
			if(mApplication.mIsNightMode) {
				mRootView.setBackgroundColor(0xFF000000);
			} else {
				mRootView.setBackgroundColor(0xFFFFFFFF);
			}

			loadHeader();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void loadHeader() {
		try {
			// Without any configured headers the toolbar falls back to its default height; in both
			// branches the key line is refreshed afterwards.
			if(mApplication.mAppConfigRoot != null && mApplication.mAppConfigRoot.mHeaders != null && mApplication.mAppConfigRoot.mHeaders.size() > 0) {
				String type = getHeaderType();
				mHeader = mApplication.mAppConfigRoot.mHeaders.get(type);
				mHeaderView.loadHeader(type,this);
			} else {
				setToolbarHeightToDefault();
			}

			setKeyLine();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called through the header listener whenever the header content changes; does nothing unless
	 * overridden, and anything it throws is caught and printed by the listener.
	 */
	protected void setupHeaderItems(ViewGroup parent, ArrayList<AppConfig_HeaderItem> items) {}

	protected abstract String getHeaderTitle();

	/**
	 * Maps a header item type, compared case-insensitively, to its click handler: "fontsize" and
	 * "text-size" share the font handler, and "home" and "logo" both call onHomeClickListener. An
	 * empty or unrecognised type, such as "menu", returns null.
	 */
	protected View.OnClickListener getClickListener(String item) {
		try {
			if(!TextUtils.isEmpty(item)) {
				if(item.equalsIgnoreCase("close")) {
					return getCloseClickListener();
				}
				else if(item.equalsIgnoreCase("nightmode")) {
					return getNightModeClickListener();
				}
				else if(item.equalsIgnoreCase("share")) {
					return getShareClickListener();
				}
				else if(item.equalsIgnoreCase("fontsize") || item.equalsIgnoreCase("text-size")) {
					return getFontSizeClickListener();
				}
				else if(item.equalsIgnoreCase("save")) {
					// Save has no getter of its own; subclasses change its behaviour by overriding
					// onSaveArticleClicked.
					return new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onSaveArticleClicked(v);
						}
					};
				}
				else if(item.equalsIgnoreCase("search")) {
					return getSearchClickListener();
				}
				else if(item.equalsIgnoreCase("home") || item.equalsIgnoreCase("logo")) {
					return new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onHomeClickListener();
						}
					};
				} else if(item.equalsIgnoreCase("weather")) {
					return getWeatherClickListener();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	protected View.OnClickListener getCloseClickListener() {
		try {
			return new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						finish();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	protected View.OnClickListener getNightModeClickListener() {
		try {
			return new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// Only the mode on the application is switched here; this screen is
						// repainted by applyTheme when the registered night-mode listener fires.
						mApplication.switchNightMode();
					} catch(Exception ex) {
						ex.printStackTrace();
					}

				}
			};
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Reached from both home and logo items; empty unless a subclass overrides it.
	 */
	protected void onHomeClickListener() {}

	protected View.OnClickListener getWeatherClickListener() {
		try {
			return new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						mApplication.loadWeather(Activity_WithHeader.this);
					}  catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			};
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	protected View.OnClickListener getFontSizeClickListener() {
		try {
			return new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try{
						adjustFontSize();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	protected View.OnClickListener getShareClickListener() {
		try {
			return new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Sharing needs a selected article; tracking runs before the share and
						// only when a tracking helper exists.
						if(mSelectedArticle != null) {
							if(mApplication.mTrackingHelper != null) {
								mApplication.mTrackingHelper.trackArticleShared(Activity_WithHeader.this, mSelectedArticle);
							}

							mApplication.share(Activity_WithHeader.this, mSelectedArticle.shareLink, mSelectedArticle.Headline);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			};
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	protected View.OnClickListener getSearchClickListener() {
		try {
			return new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// Uses the clicked view's context rather than the activity.
						mApplication.showArticleSearch(arg0.getContext());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	protected void onSaveArticleClicked(View v) {
		try {
			if(mSelectedArticle != null) {
				// Toggles the bookmark: a bookmarked article is removed, any other is added, and
				// the header icon is then redrawn to match.
				if(mApplication.mBookmarkHandler.isBookmarked(mSelectedArticle)) {
					mApplication.mBookmarkHandler.removeBookmark(this,mSelectedArticle);
				} else {
					mApplication.mBookmarkHandler.doBookmark(this,mSelectedArticle);
				}

				updateBookmarked();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void updateBookmarked() {
		try {
			if(mBookmarkedConfig != null && mBookmarkedImage != null && mSelectedArticle != null) {
				int tint;

				// Night mode forces a white tint in place of the item's configured tint.
				if(mApplication.mIsNightMode) {
					tint = 0xFFFFFFFF;
				} else {
					tint = mBookmarkedConfig.mTint;
				}

				// A bookmarked article shows mChangeState, otherwise mImage; an empty value leaves
				// the icon unchanged.
				if(mApplication.mBookmarkHandler.isBookmarked(mSelectedArticle)) {
					if(!TextUtils.isEmpty(mBookmarkedConfig.mChangeState)) {
						if(mBookmarkedConfig.mChangeState.startsWith("drawable://")) {
							mApplication.getMixedStyleHandler().applyResourceWithTint(mBookmarkedImage, mBookmarkedConfig.mChangeState, tint);
						} else {
							mBookmarkedImage.setTag(mAssetLocation + mBookmarkedConfig.mChangeState);
							MustacheApplication.mImageHandler.loadBitmap(mAssetLocation + mBookmarkedConfig.mChangeState, mBookmarkedImage,tint);
						}
					}
				} else {
					if(!TextUtils.isEmpty(mBookmarkedConfig.mImage)) {
						if (mBookmarkedConfig.mImage.startsWith("drawable://")) {
							mApplication.getMixedStyleHandler().applyResourceWithTint(mBookmarkedImage, mBookmarkedConfig.mImage, tint);
						} else {
							mBookmarkedImage.setTag(mAssetLocation + mBookmarkedConfig.mImage);
							MustacheApplication.mImageHandler.loadBitmap(mAssetLocation + mBookmarkedConfig.mImage, mBookmarkedImage, tint);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each press moves every configured font group one step through a four-step cycle: on steps 1
	 * to 3 the size grows by 20% of the current size, rounded, and the press after step 3 restores
	 * the original size and step 0. For example 16 becomes 19 (19.2), then 23 (22.8), then 28
	 * (27.6), then 16 again.
	 */
	protected void adjustFontSize() {
		try {

			// A null mAppConfigRoot throws here and is caught below, leaving all sizes unchanged.
			if(mApplication.mAppConfigRoot.mFonts == null) {
				return;
			}

			//Update Header Native Fonts
			if(mApplication.mAppConfigRoot.mFonts.mHeaderFonts != null) {
				// The second argument selects the preference key in onAdjustNativeFontSizes: 0
				// header, 1 main, 2 headline, 3 summary, 4 other.
				onAdjustNativeFontSizes(mApplication.mAppConfigRoot.mFonts.mHeaderFonts,0);
			}

			//Update Main Native Fonts
			if(mApplication.mAppConfigRoot.mFonts.mMainFonts != null) {
				onAdjustNativeFontSizes(mApplication.mAppConfigRoot.mFonts.mMainFonts, 1);
			}

			if(mApplication.mAppConfigRoot.mFonts.mHeadlineFonts != null) {
				onAdjustNativeFontSizes(mApplication.mAppConfigRoot.mFonts.mHeadlineFonts, 2);
			}

			if(mApplication.mAppConfigRoot.mFonts.mSummaryFonts != null) {
				onAdjustNativeFontSizes(mApplication.mAppConfigRoot.mFonts.mSummaryFonts, 3);
			}

			if(mApplication.mAppConfigRoot.mFonts.mOtherFonts != null) {
				onAdjustNativeFontSizes(mApplication.mAppConfigRoot.mFonts.mOtherFonts, 4);
			}

			//Update Article Fonts
			ArrayList<AppConfig_FontSetting> articleFonts = mApplication.mAppConfigRoot.mFonts.mArticleFonts;

			if(articleFonts != null && articleFonts.size() > 0) {
				int step = 0;

				// Article sizes are saved under each font's placeholder, in the same preferences
				// file that holds the native sizes.
				SharedPreferences prefs = getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();

				for(AppConfig_FontSetting sf: articleFonts) {
					if(sf.mStep >= 3) {
						sf.mSize = sf.mOriginalSize;
						sf.mStep = 0;
					} else {
						sf.mStep++;
						sf.mSize = (int)Math.round((double)sf.mSize*1.2);
					}

					edit.putInt(sf.mPlaceholder, sf.mSize);
					// After the loop this holds the last font's step, which is what
					// "currentTextSize" records.
					step = sf.mStep;
				}

				edit.putInt("currentTextSize", step);
				// commit writes synchronously, so the new sizes are stored before the click
				// handler returns.
				edit.commit();
			}

		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the same cycle as the article fonts on one native font group, changing the group in
	 * place so the next press continues from the new size.
	 */
	protected void onAdjustNativeFontSizes(AppConfig_FontSettingNative native_fonts,int type) {
		try {
			int newSize;

			if(native_fonts.mStep >= 3) {
				native_fonts.mFontSize = native_fonts.mOriginalFontSize;
				native_fonts.mStep = 0;
			} else {
				native_fonts.mStep++;
				native_fonts.mFontSize = (int)Math.round((double)native_fonts.mFontSize*1.2);
			}

			newSize = native_fonts.mFontSize;

			//Update Prefs
			SharedPreferences prefs = getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();

			// A type outside 0 to 4 writes no key, though the group's size and step have already
			// changed in memory.
			switch(type) {
				case 4:
					edit.putInt("currentOtherTextSize", newSize);
					break;
				case 3:
					edit.putInt("currentSummaryTextSize", newSize);
					break;
				case 2:
					edit.putInt("currentHeadlineTextSize", newSize);
					break;
				case 1:
					edit.putInt("currentMainTextSize", newSize);
					break;
				case 0:
					edit.putInt("currentHeaderTextSize", newSize);
					break;
			}
			edit.commit();

		}  catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called at the end of loadHeader; does nothing unless a subclass overrides it.
	 */
	protected void setKeyLine() {}

	/**
	 * The weather item shows the icon of the current conditions (assets weathericons/<symbol>.png)
	 * once the weather helper has them, and keeps it: its tag is then the conditions.
	 */
	protected void registerWeatherIcon(final View v) {
		// On failure nothing happens and the item keeps its original image; a result without
		// observations or without a matching icon also leaves it unchanged. The cast needs the
		// weather item view to be an ImageView.
		mApplication.mWeatherHelper.downloadWeather(new Listeners.Listener_Weather() {
			@Override
			public void downloadComplete(Weather weather) {
				Drawable icon = weather.mObservations == null ? null : UpdatedStaticUtils.loadWeatherIcon(getAssets(), weather.mObservations.mSymbol);
				if (icon != null) {
					v.setTag(weather.mObservations);
					((ImageView) v).setImageDrawable(icon);
				}
			}

			@Override
			public void downloadFailed() {}
		});
	}

	@Override
	protected void onDestroy() {

		try {
			// Removed before super.onDestroy so the application no longer calls applyTheme on this
			// activity after it is destroyed.
			mApplication.mNightModeListeners.remove(mNightModeListener);
		}  catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onDestroy();
	}
	
	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			// The header is rebuilt after a configuration change, with the reload posted on the
			// root view to run 100 ms later rather than inside this callback.
			mRootView.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						loadHeader();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}, 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
