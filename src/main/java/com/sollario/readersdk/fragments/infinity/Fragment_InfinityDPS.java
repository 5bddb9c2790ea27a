/*
 * Shows reader pages in a vertical pager, pairing two page lists side by side into combined
 * spreads. Callers set pages, listeners and options on the public fields before the activity is
 * created. onActivityCreated restores the edition, double-page flag and position from saved state,
 * builds doublePages with createDps and hands it with the other fields to a new
 * InfinityVerticalAdapter. moveUp, moveDown and moveTo step the pager through doublePages.
 */
package com.sollario.readersdk.fragments.infinity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sollario.readersdk.R;
import com.sollario.readersdk.adapters.InfinityVerticalAdapter;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.readersdk.widgets.VerticalViewPager;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;

public class Fragment_InfinityDPS extends Fragment_Basic {

	public EditionStub mEdition;

	protected VerticalViewPager verticalViewPager;
	protected ViewGroup rootView;

	public InfinityVerticalAdapter verticalAdapter;

	public int horizontalPosition;

	public ViewPager.OnPageChangeListener verticalPageChangeListener;
	public View.OnClickListener pageClickListener;

	public Listeners.ScaleChangeListener scaleChangeListener;

	/**
	 * The outer list holds page columns. createDps reads only the first two, index 0 as left pages
	 * and index 1 as right pages.
	 */
	public ArrayList<ArrayList<ReaderPage>> pages;

	public boolean allowDoubleTapZoom;

	public boolean isDoublePaged = false;

	protected ArrayList<ReaderPage> doublePages;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup)inflater.inflate(R.layout.view_verticalpager, container, false);
		try{
			verticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.view_verticalViewPager);
		}catch (Exception e){
			e.printStackTrace();
		}
    	return rootView;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{
			if(savedInstanceState != null){
				mEdition = savedInstanceState.getParcelable("edition");
				// These keys must match onSaveInstanceState. Pages and listeners are not part of
				// the saved state.
				isDoublePaged = savedInstanceState.getBoolean("isDoublePaged");
				horizontalPosition = savedInstanceState.getInt("pageNumber");
			}

			doublePages = new ArrayList<ReaderPage>();
			createDps();
		}catch (Exception e){
        	e.printStackTrace();
		}
    }

	@Override
	public void onSaveInstanceState(Bundle outState){
    	try{
			outState.putParcelable("edition", mEdition);
			outState.putBoolean("isDoublePaged", isDoublePaged);
			outState.putInt("pageNumber", horizontalPosition);
		}catch (Exception e){
			e.printStackTrace();
		}

		super.onSaveInstanceState(outState);
	}

	protected void setupViews(){
		try{
			verticalAdapter = getPagerAdapter();
			verticalAdapter.pageClickListener = pageClickListener;
			verticalAdapter.mEdition = mEdition;
			// The adapter gets the same list object as doublePages, so it shows the spreads built
			// by createDps.
			verticalAdapter.pages = doublePages;
			verticalAdapter.allowDoubleTapZoom = allowDoubleTapZoom;
			verticalAdapter.isDoublePaged = isDoublePaged;

			verticalViewPager.setOnPageChangeListener(verticalPageChangeListener);
			verticalViewPager.setAdapter(verticalAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected InfinityVerticalAdapter getPagerAdapter(){
		try{
			InfinityVerticalAdapter verticalAdapter = new InfinityVerticalAdapter(getChildFragmentManager());
			verticalAdapter.screenDensity = DeviceUtils.getScreenDensityScale(getActivity());
			verticalAdapter.scaleChangeListener = scaleChangeListener;
			return verticalAdapter;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	//VERTICAL PAGER METHODS
	public void moveUp(){
		try{
			if(verticalViewPager.getCurrentItem() > 0){
				verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem()-1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void moveDown(){
		try{
			if(verticalViewPager.getCurrentItem() < doublePages.size()){
				verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem()+1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void moveTo(int position){
		try{
			if(!(verticalViewPager.getCurrentItem() == position)){
				// Moving to the current item is skipped, and positions outside
				// 0..doublePages.size()-1 are ignored.
				if(position >= 0 && position < doublePages.size()){
					verticalViewPager.setCurrentItem(position);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void createDps(){
		try{
			// With two or more columns, one spread is built per index of the longer of the first
			// two columns. For example, sizes 5 and 4 give 5 spreads, and the last one is a clone
			// of the left page at index 4 alone.
			if(pages.size() > 1){
				int doublePageSize = Math.max(pages.get(0).size(), pages.get(1).size());

				for(int i = 0; i < doublePageSize; i++){
					ReaderPage leftPage = null;
					ReaderPage rightPage = null;

					if(i < pages.get(0).size()){
						leftPage = pages.get(0).get(i);
					}

					if(i < pages.get(1).size()){
						rightPage = pages.get(1).get(i);
					}

					ReaderPage splitPage;

					if(rightPage == null){
						splitPage = leftPage.clone();
					}else if(leftPage == null){
						splitPage = rightPage.clone();
					}else{
						// When both sides are present, string fields are joined with a comma, so
						// identifiers "a" and "b" become "a,b". pageNum is joined with a comma and
						// a space. loadedSafely is true only when both pages were.
						splitPage = new ReaderPage();
						splitPage.pageIdentifier = leftPage.pageIdentifier + "," + rightPage.pageIdentifier;
						splitPage.pdfUrl = leftPage.pdfUrl + "," + rightPage.pdfUrl;
						splitPage.viewId = leftPage.viewId + "," + rightPage.viewId;
						splitPage.preview = leftPage.preview + "," + rightPage.preview;
						splitPage.loadedSafely = (leftPage.loadedSafely && rightPage.loadedSafely);
						splitPage.pageNum = leftPage.pageNum + ", " + rightPage.pageNum;
					}

					doublePages.add(splitPage);
				}
			}else{
				// A single column is used as-is, without copying, so doublePages becomes that same
				// list.
				doublePages = pages.get(0);
			}

			// Views are set up only after doublePages is filled, since setupViews passes it to the
			// adapter.
			setupViews();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
