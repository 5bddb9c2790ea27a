/*
 * Shows a single list of reader pages in a vertical pager. Callers fill the public fields
 * (edition, pages, listeners, zoom flag) before the activity is created. onActivityCreated then
 * builds an InfinityVerticalAdapter from them and attaches it along with the page-change listener.
 * The move methods step or jump the pager within the page list. Nothing is saved to or restored
 * from instance state, so the fields must be set again after recreation.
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

public class Fragment_InfinityHorizontalPage extends Fragment_Basic {

	public EditionStub mEdition;

	protected VerticalViewPager verticalViewPager;
	protected ViewGroup rootView;

	public InfinityVerticalAdapter verticalAdapter;

	public ViewPager.OnPageChangeListener verticalPageChangeListener;
	public View.OnClickListener pageClickListener;

	public Listeners.ScaleChangeListener scaleChangeListener;

	/**
	 * Handed by reference to the adapter in setupViews. moveDown and moveTo bound their checks by
	 * its size.
	 */
	public ArrayList<ReaderPage> pages;

	public boolean allowDoubleTapZoom;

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
			setupViews();
		}catch (Exception e){
        	e.printStackTrace();
		}
    }

	protected void setupViews(){
		try{
			// getPagerAdapter returns null if building fails. The next assignment then throws and
			// is caught below, leaving the pager without an adapter.
			verticalAdapter = getPagerAdapter();
			verticalAdapter.pageClickListener = pageClickListener;
			verticalAdapter.mEdition = mEdition;
			verticalAdapter.pages = pages;
			verticalAdapter.allowDoubleTapZoom = allowDoubleTapZoom;

			verticalViewPager.setOnPageChangeListener(verticalPageChangeListener);
			verticalViewPager.setAdapter(verticalAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected InfinityVerticalAdapter getPagerAdapter(){
		try{
			InfinityVerticalAdapter verticalAdapter = new InfinityVerticalAdapter(getChildFragmentManager());
			// The density scale is read from the hosting activity during onActivityCreated, when
			// the fragment is attached.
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
			if(verticalViewPager.getCurrentItem() < pages.size()){
				verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem()+1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void moveTo(int position){
		try{
			// Jumps are skipped when the pager is already at the position or when the position
			// lies outside 0..pages.size()-1. For example, with 3 pages, moveTo(3) does nothing.
			if(!(verticalViewPager.getCurrentItem() == position)){
				if(position >= 0 && position < pages.size()){
					verticalViewPager.setCurrentItem(position);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
