/*
 * A bottom navigation bar that fills itself from a layout with up to three sections: downloads,
 * subscriptions and settings. Each section's container opens the matching screen through the
 * application singleton, and text titles can optionally appear beside the icons. The constructors
 * all run init, which reads the displayTitles attribute, inflates getLayout() into this view and
 * looks up each section. A section whose container is absent from the layout is skipped. mActivity
 * is not set here; each click handler passes whatever value it holds at click time. Theming is a
 * separate step done by applyTheme, which uses the application's style handler when one exists.
 */
package com.sollario.infinitypro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.PressedEffectStateListDrawable;

public class BottomToolBar extends RelativeLayout{
	
	protected View mRootView;
	protected View mDownloadsContainer;
	protected ImageView mDownloadsButton;
	protected TextView mDownloadsTitle;
	protected View mSubscriptionsContainer;
	protected ImageView mSubscriptionsButton;
	protected TextView mSubscriptionsTitle;
	protected View mSettingsContainer;
	protected ImageView mSettingsButton;
	protected TextView mSettingsTitle;

	/**
	 * Read only inside the click handlers, so the host can assign it any time after construction
	 * and before the first click.
	 */
	public FragmentActivity mActivity;
	/**
	 * Stays false unless the XML attribute displayTitles is true; the one-argument constructor
	 * passes no attributes, so titles stay hidden for views built in code.
	 */
	protected boolean mDisplayTitles = false;

	protected OnClickListener mDownloadsClickListener;
	protected OnClickListener mSubscriptionsClickListener;
	protected OnClickListener mSettingsClickListener;
	
	protected InfinityProApplication mApplication;
	
	public BottomToolBar(Context context) {
		super(context);
		init(context,null);
	}
	
	public BottomToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	public BottomToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	
	@SuppressLint("NewApi")
	public BottomToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context,attrs);
	}
	
	/**
	 * In the layout editor everything is skipped and the bar stays empty. Any exception during
	 * inflation or lookup is caught and printed, which can leave later fields null; applyTheme
	 * checks the buttons and titles for null before using them.
	 */
	protected void init(Context context, AttributeSet attr){
		try {

			if(!isInEditMode()) {

				if (attr != null) {
					// Default style attribute and resource are 0, so only values written directly
					// on the XML tag are read; the TypedArray is recycled right after the single
					// read.
					TypedArray a = context.obtainStyledAttributes(attr, R.styleable.BottomToolBarAttrs, 0, 0);
					mDisplayTitles = a.getBoolean(R.styleable.BottomToolBarAttrs_displayTitles, false);
					a.recycle();
				}

				mApplication = InfinityProApplication.getInstance();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// With attachToRoot true the inflated views become children of this
				// RelativeLayout, which is why the lookups below can run on this view.
				inflater.inflate(getLayout(), this, true);

				mRootView = findViewById(R.id.bottomToolbar_root);

				// A subclass layout may omit any container; a null container skips that section's
				// button, listener and title.
				mDownloadsContainer = mRootView.findViewById(R.id.bottomToolbar_downloadsContainer);
				if (mDownloadsContainer != null) {
					mDownloadsButton = (ImageView) mRootView.findViewById(R.id.bottomToolbar_downloads);
					setDownloadsClickListener();
					// Titles are searched across this whole view, while buttons are searched under
					// mRootView only.
					mDownloadsTitle = (TextView) findViewById(R.id.bottomToolbar_downloadsTitle);
					if (mDownloadsTitle != null && mDisplayTitles == true) {
						mDownloadsTitle.setVisibility(VISIBLE);
					}
				}

				mSubscriptionsContainer = mRootView.findViewById(R.id.bottomToolbar_subscriptionsContainer);
				if (mSubscriptionsContainer != null) {
					mSubscriptionsButton = (ImageView) mRootView.findViewById(R.id.bottomToolbar_subscriptions);
					setSubscriptionsClickListener();
					mSubscriptionsTitle = (TextView) findViewById(R.id.bottomToolbar_subscriptionsTitle);
					if (mSubscriptionsTitle != null && mDisplayTitles == true) {
						mSubscriptionsTitle.setVisibility(VISIBLE);
					}
					// The container is hidden when payments are not used, but its listener and
					// title are still set up, so showing it again would make it work.
					if (!mApplication.usesPayments) {
						mSubscriptionsContainer.setVisibility(GONE);
					}
				}

				mSettingsContainer = mRootView.findViewById(R.id.bottomToolbar_settingsContainer);
				if (mSettingsContainer != null) {
					mSettingsButton = (ImageView) mRootView.findViewById(R.id.bottomToolbar_settings);
					setSettingsClickListener();
					mSettingsTitle = (TextView) findViewById(R.id.bottomToolbar_settingsTitle);
					if (mSettingsTitle != null && mDisplayTitles == true) {
						mSettingsTitle.setVisibility(VISIBLE);
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	protected void setDownloadsClickListener(){
		try
		{
			// The listener is kept in a field and attached to the container rather than the icon,
			// so a tap anywhere in the section opens the screen.
			mDownloadsClickListener = new OnClickListener() {
				public void onClick(View v)
				{
					try
					{
						mApplication.showDownloads(mActivity);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			};

			mDownloadsContainer.setOnClickListener(mDownloadsClickListener);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	protected void setSubscriptionsClickListener(){
		try
		{
			mSubscriptionsClickListener = new OnClickListener() {
				public void onClick(View v)
				{
					try
					{
						mApplication.showSubscriptions(mActivity);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			};

			mSubscriptionsContainer.setOnClickListener(mSubscriptionsClickListener);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	protected void setSettingsClickListener(){
		try
		{
			mSettingsClickListener = new OnClickListener() {
				public void onClick(View v)
				{
					try
					{
						mApplication.showSettings(mActivity);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			};

			mSettingsContainer.setOnClickListener(mSettingsClickListener);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Overridable layout source; whatever it returns must contain bottomToolbar_root, because init
	 * reads from that view without a null check.
	 */
	protected int getLayout(){
		return R.layout.widget_bottomtoolbar;
	}
	
	public void applyTheme(){
		// Fallback theme of white icons on a black bar, used when the application has no style
		// handler.
		int tintColour = Color.WHITE;
		int headerBackgroundColour = Color.BLACK;
		try
		{
			if (mApplication.mStyleHandler != null)
			{
				tintColour = mApplication.mStyleHandler.getTintColour();
				headerBackgroundColour = mApplication.mStyleHandler.getHeaderBackgroundColour();
			}

			applyTheme(tintColour,headerBackgroundColour);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Titles get the app typeface and text selector only when titles are displayed and a style
	 * handler exists. Icons and the root background are themed in every case with the given
	 * colours.
	 */
	public void applyTheme(int tintColour,int headerBackgroundColour){
		try
		{
			if (mDisplayTitles && mApplication.mStyleHandler != null)
			{
				Typeface appTypeface = mApplication.mStyleHandler.mAppTypeface;
				///Downloads Section
				if (mDownloadsTitle != null)
				{
					//Set Downloads Text Color and Downloads Text Typeface
					mDownloadsTitle.setTypeface(appTypeface);
					mDownloadsTitle.setTextColor(mApplication.mStyleHandler.selectorText(tintColour,
							headerBackgroundColour));
				}

				///Subscription Section
				if (mSubscriptionsTitle != null)
				{
					//Set Subscriptions Text Color and Subscriptions Text Typeface
					mSubscriptionsTitle.setTypeface(appTypeface);
					mSubscriptionsTitle.setTextColor(mApplication.mStyleHandler.selectorText
							(tintColour, headerBackgroundColour));
				}

				///Settings Section
				if (mSettingsTitle != null)
				{
					//Set Settings Text Color and Settings Text Typeface
					mSettingsTitle.setTypeface(appTypeface);
					mSettingsTitle.setTextColor(mApplication.mStyleHandler.selectorText(tintColour,
							headerBackgroundColour));
				}
			}

			//Set Downloads Icon tint and pressed state
			if(mDownloadsButton != null){
				// mutate() lets the colour filter change only this icon and not other views
				// sharing the same drawable resource. SRC_ATOP paints the tint over the icon's
				// opaque pixels and keeps its transparency. The tinted drawable is then wrapped
				// with the background and tint colours for the pressed state.
				mDownloadsButton.getDrawable().mutate().setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP);
				mDownloadsButton.setImageDrawable(new PressedEffectStateListDrawable(mDownloadsButton.getDrawable(), headerBackgroundColour, tintColour));
			}

			//Set Subscriptions Icon tint and pressed state
			if(mSubscriptionsButton != null){
				mSubscriptionsButton.getDrawable().mutate().setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP);
				mSubscriptionsButton.setImageDrawable(new PressedEffectStateListDrawable(mSubscriptionsButton.getDrawable(), headerBackgroundColour, tintColour));
			}

			//Set Settings Icon tint and pressed state
			if(mSettingsButton != null){
				mSettingsButton.getDrawable().mutate().setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP);
				mSettingsButton.setImageDrawable(new PressedEffectStateListDrawable(mSettingsButton.getDrawable(), headerBackgroundColour, tintColour));
			}

			if (mApplication.mStyleHandler != null)
			{
				// Container backgrounds come from the style handler only when one exists;
				// otherwise they keep whatever the layout gave them.
				mApplication.mStyleHandler.applyBackground(mDownloadsContainer, false, false);
				mApplication.mStyleHandler.applyBackground(mSubscriptionsContainer, false, false);
				mApplication.mStyleHandler.applyBackground(mSettingsContainer, false, false);
			}
			// Runs last, after the per-section work; a failure earlier in the block skips it
			// through the catch.
			mRootView.setBackgroundColor(headerBackgroundColour);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
