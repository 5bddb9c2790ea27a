/*
 * Base activity that shows a single fragment in its layout's content container, with the
 * action-bar home button closing the activity. Subclasses supply the fragment, its tag and
 * optional arguments. The fragment is added only when none with that tag exists yet, so a fragment
 * the manager restored after recreation is kept.
 */
package com.sollario.readersdkv3.activities.sections.sharedclasses;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.readersdkv3.R;

public abstract class V3_Empty_Frag_Activity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(getLayout());
		
		ActionBar actionBar = getActionBar();
		if(actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		
		Bundle args = getBundle();
		String fragTag = getFragmentID();
		Fragment fragment = getFragment();
		
		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change the manager restores the earlier fragment under the same
		// tag. Skipping the replace then avoids adding a second copy, and the new instance from
		// getFragment is discarded.
		Fragment savedFragment = fm.findFragmentByTag(fragTag);
        
        if(savedFragment == null) 
        {
        	if(args != null)
        	{
        		fragment.setArguments(args);
        	}
        	
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content, fragment, fragTag);
            transaction.commit();
        }
	}
	
	protected int getLayout()
	{
		return R.layout.v3_frag_activity;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Home finishes this activity instead of navigating up, which returns to the activity
		// beneath it.
		if(item.getItemId() == android.R.id.home) // App icon in action bar clicked; goto parent activity.
		{
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Name of the fragment
	 */
	abstract protected String getFragmentID();
	
	/**
	 * Sets up the fragment to be used
	 */
	abstract protected Fragment getFragment();
	
	/**
	 * Handle any data to be sent to the fragment
	 */
	protected Bundle getBundle()
	{
		// Returning null means the fragment receives no arguments.
		return null;
	}
}
