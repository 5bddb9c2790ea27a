/*
 * Pages through a list of push notifications in a ViewPager and marks each one read as it is
 * shown. mNotifications must be set before onActivityCreated, which builds the adapter from it and
 * marks the first entry read; an empty or null list throws there and is only logged. The hosting
 * activity has to implement ListSelectorCallback, which is told the index of every newly selected
 * page so it can keep its own list in step.
 */
package com.sollario.infinitypro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.InboxViewPagerAdapter;
import com.sollario.infinitypro.component.PushSaveLoad;
import com.sollario.infinitypro.component.location.models.InfinityGeoPush;
import com.sollario.infinitypro.widget.Inbox_ViewPager;

import java.util.ArrayList;

public class InboxFragment extends Fragment {

	public int ViewPagerIndex = 0;
	
	private InboxViewPagerAdapter mPagerAdapter;
	public Inbox_ViewPager mViewPager;

	public ArrayList<InfinityGeoPush> mNotifications;
	private ListSelectorCallback mListSelectorCallback;

	 @Override
	    public View onCreateView(LayoutInflater inflater , ViewGroup container  , Bundle savedInstanceState)
	    {
	        try
	        {
	            return inflater.inflate(R.layout.fragment_inbox, container, false);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }

	        // Returning null leaves getView null, so onActivityCreated then fails at findViewById
	        // and only logs it.
	        return null;
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState)
	    {
	        try
	        {
	            super.onActivityCreated(savedInstanceState);
	            mViewPager = (Inbox_ViewPager) getView().findViewById(R.id.inbox_viewpager);
	            // The adapter receives the same list object as mNotifications, so both refer to
	            // one list until notifyViewPager replaces them.
	            mPagerAdapter = new InboxViewPagerAdapter(getActivity(), mNotifications, getActivity().getSupportFragmentManager());
	            mViewPager.setAdapter(mPagerAdapter);
	            mViewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener(){
					@Override
					public void onPageScrollStateChanged(int arg0) { }
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) { }
					@Override
					public void onPageSelected(int position) {
			        	try{
			        		// updateList runs first, so if the callback is null or throws,
			        		// ViewPagerIndex and the read state for this page are left unchanged.
			        		mListSelectorCallback.updateList(position);
			        		ViewPagerIndex = position;
							PushSaveLoad.readPush(getActivity(), mNotifications.get(position));
			        	}catch(Exception e){e.printStackTrace();}
					}
	            });
	           PushSaveLoad.readPush(getActivity(), mNotifications.get(0)); 
	         }
	        catch (Exception e){
	            e.printStackTrace();
	        }
	    }

		@Override
		public void onAttach(Activity activity) {
			try
			{
				super.onAttach(activity);
				// The container activity is expected to implement the callback interface
				mListSelectorCallback = (ListSelectorCallback) activity;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	    public interface ListSelectorCallback
	    {
	    	public void updateList(int index);
	    }
	    
	    public void displayNotification(int position)
	    {
	    	try{
	    	// Jumps without animation; when the position actually changes the ViewPager still
	    	// calls onPageSelected, so the callback runs and the item is marked read.
	    	mViewPager.setCurrentItem(position, false);
	    	}catch(Exception e){e.printStackTrace();}
	    }
	    
	    public void notifyViewPager(ArrayList<InfinityGeoPush> notifications)
	    {
	    	try{
	    	// The adapter's list and mNotifications are both replaced, so onPageSelected
	    	// indexes the new list.
	    	mPagerAdapter.objects = notifications;
	    	mNotifications = notifications;
			mPagerAdapter.notifyDataSetChanged();
	    	}catch(Exception e){e.printStackTrace();}
	    }
}
