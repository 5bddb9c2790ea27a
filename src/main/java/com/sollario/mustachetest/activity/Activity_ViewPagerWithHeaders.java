/*
 * Base for activities that page content under a header: when the layout has a view with id
 * viewPager, each page selection calls the subclass's pageChanged with the new position and then
 * reloads the header.
 */
package com.sollario.mustachetest.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.sollario.mustachetest.R;

public abstract class Activity_ViewPagerWithHeaders extends Activity_WithHeader {
	
	protected ViewPager mViewPager;
	/**
	 * Called on every page selection, before loadHeader.
	 */
	protected abstract void pageChanged(int position);
	protected abstract void loadContent();
	protected ViewPager.OnPageChangeListener mPageChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			mViewPager = (ViewPager)findViewById(R.id.viewPager);
			if(mViewPager != null) {
				mPageChangeListener = new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int i, float v, int i1) {
					}

					@Override
					public void onPageSelected(int position) {
						try {
							pageChanged(position);
							loadHeader();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onPageScrollStateChanged(int i) {
					}
				};
				mViewPager.setOnPageChangeListener(mPageChangeListener);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
