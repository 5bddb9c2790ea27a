/*
 * Holds a ViewPager of popover articles and a toolbar with a counter and next/previous buttons.
 * onActivityCreated copies the arguments into a PopoverAdapter, whose loadedListener records each
 * loaded Popover by page number in mPopovers. Each page change goes through updatePage, which
 * refreshes the counter and buttons and resets hasTrackedCurrent. trackPopoverLoaded then reports
 * the popover now shown to ReaderManager's tracking listener once: immediately if it has already
 * loaded, or otherwise when its load finishes.
 */
package com.sollario.readersdk.fragments.subsections.popovers;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sollario.readersdk.R;
import com.sollario.readersdk.adapters.PopoverAdapter;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.Popover;
import com.sollario.readersdk.components.objects.PopoverStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.Fragment_Basic;

import java.util.ArrayList;

/**
 * Pages through a page's popover articles, with a count and next/previous buttons. Arguments:
 * "edition" (EditionStub), ARGS_POPOVERS (ArrayList of PopoverStub), ARGS_POSITION (the first one
 * shown), and the popover assets (ARGS_ASSETS) and cache folder (ARGS_CACHE_PATH).
 */
public class Fragment_ReaderPopover extends Fragment_Basic {

	/**
	 * Argument keys read in onActivityCreated; a missing key leaves the matching adapter field
	 * null or the start position at 0.
	 */
	public static final String ARGS_POPOVERS = "popovers";
	public static final String ARGS_POSITION = "position";
	public static final String ARGS_ASSETS = "assets";
	public static final String ARGS_CACHE_PATH = "cachePath";

	public EditionStub edition;

	protected ViewPager mPager;
	public PopoverAdapter mPagerAdapter;
	protected View mToolBar;
	protected TextView mPopoverCount;
	protected Button mButtonNext, mButtonPrevious;

	/**
	 * Loaded popovers by pager position.
	 */
	protected SparseArray<Popover> mPopovers = new SparseArray<>();
	/**
	 * False until the page now shown has been reported; every page change resets it, so coming
	 * back to a page reports it again.
	 */
	protected boolean hasTrackedCurrent = false;

	@Override
	protected int getLayout() {
		return R.layout.fragment_reader_popover;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		try{
			mPager = (ViewPager) view.findViewById(R.id.popover_pager);
			mToolBar = view.findViewById(R.id.popover_toolbar);
			mPopoverCount = (TextView) view.findViewById(R.id.popover_count);
			mButtonNext = (Button) view.findViewById(R.id.popover_next);
			mButtonPrevious = (Button) view.findViewById(R.id.popover_previous);
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			Bundle args = getArguments();
			// First page used when no arguments are given.
			int position = 0;
			mPagerAdapter = getPopoverAdapter();
			if(args != null){
				edition = args.getParcelable(Consts.ReaderRelated.ARGS_EDITION);
				// Unchecked cast; the caller must put an ArrayList of PopoverStub under this key.
				mPagerAdapter.mStubs = (ArrayList<PopoverStub>) args.getSerializable(ARGS_POPOVERS);
				mPagerAdapter.mCacheFolder = args.getStringArrayList(ARGS_ASSETS);
				mPagerAdapter.mCachePath = args.getString(ARGS_CACHE_PATH);
				position = args.getInt(ARGS_POSITION, 0);
			}
			// Set outside the null check, so the adapter gets the fragment's edition even when it
			// is null.
			mPagerAdapter.edition = edition;
			mPagerAdapter.loadedListener = new Listeners.PopoverLoadedListener() {
				@Override
				public void loaded(Popover popover, int pageNumber) {
					try{
						// Loads are stored for every page, shown or not, so updatePage can track a
						// popover that loaded before it was reached.
						mPopovers.put(pageNumber, popover);
						trackPopoverLoaded(popover, pageNumber);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};

			mButtonNext.setText(getTranslatedString(R.string.popover_next));
			mButtonPrevious.setText(getTranslatedString(R.string.popover_previous));
			mButtonNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ViewPager clamps the index to its page range, and updatePage disables the
					// button at the last page anyway.
					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				}
			});
			mButtonPrevious.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				}
			});

			// The adapter must be in place before setCurrentItem, because ViewPager ignores the
			// call while it has no pages.
			mPager.setAdapter(mPagerAdapter);
			mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					updatePage(position);
				}
			});
			// onPageSelected fires only when the item changes, so a start position of 0 fires
			// nothing; updatePage is therefore called directly.
			mPager.setCurrentItem(position);
			updatePage(mPager.getCurrentItem());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected PopoverAdapter getPopoverAdapter() {
		return new PopoverAdapter(getChildFragmentManager());
	}

	/**
	 * Shows "n of count" and enables the buttons that lead somewhere; the popover now shown is
	 * tracked when it has already loaded.
	 */
	protected void updatePage(int position) {
		try{
			int count = mPagerAdapter.getCount();
			// Example: position 2 with five popovers reads "3", the popover_of text, then "5".
			mPopoverCount.setText((position + 1) + " " + getTranslatedString(R.string.popover_of) + " " + count);
			mButtonPrevious.setEnabled(position > 0);
			// With a single popover, both buttons are disabled.
			mButtonNext.setEnabled(position < count - 1);
			hasTrackedCurrent = false;
			Popover popover = mPopovers.get(position);
			if(popover != null)
				trackPopoverLoaded(popover, position);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Tracks a popover once, when it is the one shown.
	 */
	protected void trackPopoverLoaded(Popover popover, int position) {
		try{
			// Popovers that load off screen are stored but not reported; the position check ties
			// each report to the page now shown.
			if(!hasTrackedCurrent && position == mPager.getCurrentItem()){
				hasTrackedCurrent = true;
				if(ReaderManager.mTrackingListener != null)
					ReaderManager.mTrackingListener.trackArticlePopover(getActivity(), popover);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Subclasses can override this to supply texts from elsewhere; here it reads plain string
	 * resources.
	 */
	protected String getTranslatedString(int resourceId) {
		return getString(resourceId);
	}
}
