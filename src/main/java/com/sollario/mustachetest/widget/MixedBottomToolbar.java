/*
 * Specialises the library bottom toolbar so that its downloads, subscriptions and settings
 * containers route clicks through the application's shared navigation click listener. Each
 * override builds a menu tab item carrying an action string and stores it as a tag on its
 * container. It also marks the container with a true boolean tag, then attaches the listener,
 * which can read the tab back from the clicked view. The application instance is cached in init
 * before the base initialisation runs.
 */
package com.sollario.mustachetest.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.sollario.infinitypro.widget.BottomToolBar;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.object.config.menu.AppConfig_MenuTabItem;

public class MixedBottomToolbar extends BottomToolBar{

	/**
	 * Cached from the application singleton. Every listener override dereferences it, so it must
	 * be set before any of them runs.
	 */
	protected MustacheApplication mMustacheApplication;
	
	public MixedBottomToolbar(Context context) {
		super(context);
	}
	
	public MixedBottomToolbar(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public MixedBottomToolbar(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("NewApi")
	public MixedBottomToolbar(Context context, AttributeSet attrs,int defStyle, int defStyleRes){
		super(context, attrs, defStyle, defStyleRes);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs){
		// Assigned before super.init, so it is already set for anything the base initialisation
		// calls, such as the overrides below.
		mMustacheApplication = MustacheApplication.getInstance();
		super.init(context, attrs);
	}
	
	@Override
	protected void setDownloadsClickListener(){
		try{
			AppConfig_MenuTabItem downloadsTab = new AppConfig_MenuTabItem();
			downloadsTab.mAction = "mydownloads";
			
			// The tags are set before the listener. If mNavigationHelper is null, the tags stay on
			// the view but no click listener is attached, and the exception is only printed.
			mDownloadsContainer.setTag(R.id.tag_navigationMenu_tab, downloadsTab);
			mDownloadsContainer.setTag(R.id.id_mixedbottomtoolbar, true);
			mDownloadsContainer.setOnClickListener(mMustacheApplication.mNavigationHelper.mNavigationClickListener);	
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	
	@Override
	protected void setSubscriptionsClickListener(){
		try{
			AppConfig_MenuTabItem subscriptionsTab = new AppConfig_MenuTabItem();
			subscriptionsTab.mAction = "subscriptions";
			
			mSubscriptionsContainer.setTag(R.id.tag_navigationMenu_tab, subscriptionsTab);
			mSubscriptionsContainer.setTag(R.id.id_mixedbottomtoolbar, true);
			mSubscriptionsContainer.setOnClickListener(mMustacheApplication.mNavigationHelper.mNavigationClickListener);	
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void setSettingsClickListener(){
		try{
			AppConfig_MenuTabItem settingsTab = new AppConfig_MenuTabItem();
			settingsTab.mAction = "settings";
			
			mSettingsContainer.setTag(R.id.tag_navigationMenu_tab, settingsTab);
			mSettingsContainer.setTag(R.id.id_mixedbottomtoolbar, true);
			mSettingsContainer.setOnClickListener(mMustacheApplication.mNavigationHelper.mNavigationClickListener);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
