/*
 * Builds a bottom toolbar with up to five tabs: downloads, subscriptions, settings, supplements
 * and archive. Each container found is tagged with a menu tab item for the application's shared
 * navigation click listener. The overridden init reads the display-titles attribute, inflates the
 * layout from getLayout and wires each container. It hides subscriptions when payments are off and
 * supplements when none exist, then sets the row's weight sum from the count of visible tabs.
 * applyTheme later styles titles, icons and backgrounds from the application's style handler,
 * falling back to white on black.
 */
package com.sollario.mustachetest.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.infinitypro.component.PressedEffectStateListDrawable;
import com.sollario.infinitypro.widget.BottomToolBar;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.object.config.AppConfig_Zone;
import com.sollario.mustachetest.object.config.menu.AppConfig_MenuTabItem;

public class SupplementsBottomToolbar extends BottomToolBar {

	/**
	 * Application singleton captured in init. Both applyTheme methods dereference it, so if init
	 * skipped it (edit mode) or failed before setting it, they end in a caught
	 * NullPointerException.
	 */
	protected MustacheApplication mApplication;
	
	/**
	 * The archive views and the supplements views below exist only in this subclass, and each
	 * stays null when the layout lacks its id.
	 */
	protected View mArchiveContainer;
	protected ImageView mArchiveButton;
	protected TextView mArchiveTitle;
	
	protected View mSupplementsContainer;
	protected ImageView mSupplementsButton;
	protected TextView mSupplementsTitle;
	
	
	public SupplementsBottomToolbar(Context context) {
		super(context);
	}
	
	public SupplementsBottomToolbar(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public SupplementsBottomToolbar(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}
	
	public SupplementsBottomToolbar(Context context, AttributeSet attrs,int defStyle, int defStyleRes){
		super(context, attrs, defStyle, defStyleRes);
	}
	
	@Override
	@SuppressWarnings("ResourceType")
	protected void init(Context context, AttributeSet attrs){
		try{
			if(!isInEditMode()){
				if (attrs != null) {
					// Index 0 of the styleable array is its first attribute, read as the
					// display-titles flag with false as default. Without attrs the flag keeps its
					// current value.
					TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.BottomToolBarAttrs, 0, 0);
	
					mDisplayTitles = b.getBoolean(0, false);
	
					b.recycle();
				}
				
				mApplication = MustacheApplication.getInstance();
				
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(getLayout(), this, true);
				
				mRootView = findViewById(R.id.bottomToolbar_root);

				// Counts the tabs that will be visible; the total ends up as the row's weight sum.
				int validTabs = 0;
				mDownloadsContainer = mRootView.findViewById(R.id.bottomToolbar_downloadsContainer); 
				if(mDownloadsContainer != null){
					validTabs++;
					mDownloadsButton = (ImageView)mRootView.findViewById(R.id.bottomToolbar_downloads);
					
					AppConfig_MenuTabItem downloadsTab = new AppConfig_MenuTabItem();
					downloadsTab.mAction = "mydownloads";
					
					mDownloadsContainer.setTag(R.id.tag_navigationMenu_tab, downloadsTab);
					mDownloadsContainer.setTag(R.id.id_mixedbottomtoolbar, true);
					mDownloadsContainer.setOnClickListener(mApplication.mNavigationHelper.mNavigationClickListener);
					
					
					// The downloads, subscriptions and settings titles are only ever made visible
					// here. When titles are off, they keep whatever visibility the layout gives
					// them, unlike the supplements and archive titles below.
					mDownloadsTitle = (TextView)findViewById(R.id.bottomToolbar_downloadsTitle);
					if(mDownloadsTitle != null){
						if(mDisplayTitles){
							mDownloadsTitle.setVisibility(VISIBLE);
						}
					}
					
				}
				
				mSubscriptionsContainer = mRootView.findViewById(R.id.bottomToolbar_subscriptionsContainer);
				if(mSubscriptionsContainer != null){
					mSubscriptionsButton = (ImageView)mRootView.findViewById(R.id.bottomToolbar_subscriptions);
					
					AppConfig_MenuTabItem subscriptionsTab = new AppConfig_MenuTabItem();
					subscriptionsTab.mAction = "subscriptions";
					
					mSubscriptionsContainer.setTag(R.id.tag_navigationMenu_tab, subscriptionsTab);
					mSubscriptionsContainer.setTag(R.id.id_mixedbottomtoolbar, true);
					mSubscriptionsContainer.setOnClickListener(mApplication.mNavigationHelper.mNavigationClickListener);
					
					mSubscriptionsTitle = (TextView)findViewById(R.id.bottomToolbar_subscriptionsTitle);
					if(mSubscriptionsTitle != null){
						if(mDisplayTitles){
							mSubscriptionsTitle.setVisibility(VISIBLE);
						}
					}
					
					// The subscriptions tab is counted only when the application uses payments;
					// otherwise it is removed from the row with GONE.
					if(!mApplication.usesPayments){
						mSubscriptionsContainer.setVisibility(GONE);
					}
					else{
						mSubscriptionsContainer.setVisibility(VISIBLE);
						validTabs++;
					}
				}
				
				
				
				mSettingsContainer = mRootView.findViewById(R.id.bottomToolbar_settingsContainer);
				if(mSettingsContainer != null){
					validTabs++;
					mSettingsButton = (ImageView)mRootView.findViewById(R.id.bottomToolbar_settings);
					
					AppConfig_MenuTabItem settingsTab = new AppConfig_MenuTabItem();
					settingsTab.mAction = "settings";
					
					mSettingsContainer.setTag(R.id.tag_navigationMenu_tab, settingsTab);
					mSettingsContainer.setTag(R.id.id_mixedbottomtoolbar, true);
					mSettingsContainer.setOnClickListener(mApplication.mNavigationHelper.mNavigationClickListener);
					
					
					mSettingsTitle = (TextView)findViewById(R.id.bottomToolbar_settingsTitle);
					if(mSettingsTitle != null){
						if(mDisplayTitles){
							mSettingsTitle.setVisibility(VISIBLE);
						}
					}
				}
				
				// Supplements exist when the selected zone has a non-empty supplements list. When
				// there is no zone helper, or it has no zones, they exist when the reader config
				// lists at least one publication instead. A zone setup with no selected zone
				// leaves the flag false.
				boolean hasSupplements = false;
				
				if(mApplication != null){
					if(mApplication.mZoneHelper != null && mApplication.mZoneHelper.hasZones()){
						AppConfig_Zone selectedZone = mApplication.mZoneHelper.getSelectedZone();
						if(selectedZone != null){						
							if(selectedZone.mSupplements != null && selectedZone.mSupplements.size() > 0){
								hasSupplements = true;
							}
						}
					}
					else{
						if(mApplication.mAppConfigRoot != null
								&& mApplication.mAppConfigRoot.mReader != null
								&& mApplication.mAppConfigRoot.mReader.mPublications != null
								&& mApplication.mAppConfigRoot.mReader.mPublications.size() > 0){
							hasSupplements = true;
						}
					}
				}
				
				mSupplementsContainer = mRootView.findViewById(R.id.bottomToolbar_supplementsContainer);
				if(mSupplementsContainer != null){
					mSupplementsButton = (ImageView)mSupplementsContainer.findViewById(R.id.bottomToolbar_supplements);
					
					AppConfig_MenuTabItem supplementsTab = new AppConfig_MenuTabItem();
					supplementsTab.mAction = "supplements";
					
					mSupplementsContainer.setTag(R.id.tag_navigationMenu_tab, supplementsTab);
					mSupplementsContainer.setTag(R.id.id_mixedbottomtoolbar, true);
					mSupplementsContainer.setOnClickListener(mApplication.mNavigationHelper.mNavigationClickListener);
					
					mSupplementsTitle = (TextView)mSupplementsContainer.findViewById(R.id.bottomToolbar_supplementsTitle);
					if(mSupplementsTitle != null){
						if(mDisplayTitles){
							mSupplementsTitle.setVisibility(VISIBLE);
						}
						else{
							mSupplementsTitle.setVisibility(GONE);
						}
					}
					
					// The supplements tab is shown and counted only when supplements were found
					// above.
					if(hasSupplements){
						mSupplementsContainer.setVisibility(VISIBLE);
						validTabs++;
					}
					else{
						mSupplementsContainer.setVisibility(GONE);
					}
				}
				
				mArchiveContainer = mRootView.findViewById(R.id.bottomToolbar_archiveContainer);
				if(mArchiveContainer != null){
					mArchiveButton = (ImageView)mArchiveContainer.findViewById(R.id.bottomToolbar_archive);
					
					AppConfig_MenuTabItem archiveTab = new AppConfig_MenuTabItem();
					archiveTab.mAction = "archive";
					
					mArchiveContainer.setTag(R.id.tag_navigationMenu_tab, archiveTab);
					mArchiveContainer.setTag(R.id.id_mixedbottomtoolbar, true);
					mArchiveContainer.setOnClickListener(mApplication.mNavigationHelper.mNavigationClickListener);
					
					mArchiveTitle = (TextView)mArchiveContainer.findViewById(R.id.bottomToolbar_archiveTitle);
					if(mArchiveTitle != null){
						if(mDisplayTitles){
							mArchiveTitle.setVisibility(VISIBLE);
						}
						else{
							mArchiveTitle.setVisibility(GONE);
						}
					}
					
					// The archive tab is counted whenever its container exists.
					validTabs++;
				}
				
				// Extra weight in landscape keeps the visible tabs from stretching across the full width
				Configuration config = getResources().getConfiguration();
		    	// For example, with all five containers present, payments off and no supplements,
		    	// the count is 3 (downloads, settings, archive). In landscape it becomes 5.
		    	if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
		    		validTabs += 2;
		    	}
				
				// Only a LinearLayout root gets the weight sum; any other root type is left
				// untouched.
				if(mRootView instanceof LinearLayout){
					((LinearLayout)mRootView).setWeightSum(validTabs);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void applyTheme(){
		// These defaults are used when there is no style handler.
		int tintColour = Color.WHITE;
		int headerBackgroundColour = Color.BLACK;
		try{
			if(mApplication.mStyleHandler != null){
				tintColour = mApplication.mStyleHandler.getTintColour();			
				headerBackgroundColour = mApplication.mStyleHandler.getHeaderBackgroundColour();
			}
			
			applyTheme(tintColour, headerBackgroundColour);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void applyTheme(int tintColour, int headerBackgroundColour){
		try {
			// Title typeface and colours are applied only when titles are displayed and a style
			// handler exists.
			if (mDisplayTitles && mApplication.mStyleHandler != null) {
				// Each displayed title gets the app typeface and a colour selector built from the
				// same tint and background colours.
				Typeface appTypeface = mApplication.mStyleHandler.mAppTypeface;
				
				if(mDownloadsTitle != null){
					mDownloadsTitle.setTypeface(appTypeface);
					mDownloadsTitle.setTextColor(mApplication.mStyleHandler.selectorText(tintColour, headerBackgroundColour));
				}
				
				if(mSubscriptionsTitle != null){
					mSubscriptionsTitle.setTypeface(appTypeface);
					mSubscriptionsTitle.setTextColor(mApplication.mStyleHandler.selectorText(tintColour, headerBackgroundColour));
				}
				
				if(mSettingsTitle != null){
					mSettingsTitle.setTypeface(appTypeface);
					mSettingsTitle.setTextColor(mApplication.mStyleHandler.selectorText(tintColour, headerBackgroundColour));
				}
				
				if(mSupplementsTitle != null){
					mSupplementsTitle.setTypeface(appTypeface);
					mSupplementsTitle.setTextColor(mApplication.mStyleHandler.selectorText(tintColour, headerBackgroundColour));
				}
				
				if(mArchiveTitle != null){
					mArchiveTitle.setTypeface(appTypeface);
					mArchiveTitle.setTextColor(mApplication.mStyleHandler.selectorText(tintColour, headerBackgroundColour));
				}
			}
			
			if(mDownloadsButton != null){
				// mutate gives this view its own drawable state, so the colour filter does not
				// spread to other users of the same drawable resource. The tinted drawable is then
				// wrapped in a pressed-effect drawable built from the background and tint colours.
				mDownloadsButton.getDrawable().mutate().setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP);
				mDownloadsButton.setImageDrawable(new PressedEffectStateListDrawable(mDownloadsButton.getDrawable(), headerBackgroundColour, tintColour));
			}
			
			if(mSubscriptionsButton != null){
				mSubscriptionsButton.getDrawable().mutate().setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP);
				mSubscriptionsButton.setImageDrawable(new PressedEffectStateListDrawable(mSubscriptionsButton.getDrawable(), headerBackgroundColour, tintColour));
			}
			
			if(mSettingsButton != null){
				mSettingsButton.getDrawable().mutate().setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP);
				mSettingsButton.setImageDrawable(new PressedEffectStateListDrawable(mSettingsButton.getDrawable(), headerBackgroundColour, tintColour));
			}
			
			// An icon without a drawable throws at getDrawable().mutate(). That skips every later
			// step, including the root background.
			if(mSupplementsContainer != null && mSupplementsButton != null){
				mSupplementsButton.getDrawable().mutate().setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP);
				mSupplementsButton.setImageDrawable(new PressedEffectStateListDrawable(mSupplementsButton.getDrawable(), headerBackgroundColour, tintColour));
			}
			
			if(mArchiveContainer != null && mArchiveButton != null){
				mArchiveButton.getDrawable().mutate().setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP);
				mArchiveButton.setImageDrawable(new PressedEffectStateListDrawable(mArchiveButton.getDrawable(), headerBackgroundColour, tintColour));
			}
			
			// Every container field is passed here, hidden or not, with both flags false.
			if(mApplication.mStyleHandler != null){
				mApplication.mStyleHandler.applyBackground(mDownloadsContainer, false, false);
				mApplication.mStyleHandler.applyBackground(mSubscriptionsContainer, false, false);
				mApplication.mStyleHandler.applyBackground(mSettingsContainer, false, false);
				mApplication.mStyleHandler.applyBackground(mSupplementsContainer, false, false);
				mApplication.mStyleHandler.applyBackground(mArchiveContainer, false, false);
			}
			
			// Set last, so an exception earlier in this method leaves the root background
			// unchanged.
			mRootView.setBackgroundColor(headerBackgroundColour);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected int getLayout() {
		// Inflated by init, which needs the bottomToolbar_root id in this layout. Without it, init
		// stops at the first lookup with a caught exception.
		return R.layout.widget_bottomtoolbar_supplements;
	}
}
