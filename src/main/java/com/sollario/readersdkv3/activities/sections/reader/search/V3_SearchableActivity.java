/*
 * Hosts the search fragment in the shared empty-fragment activity. It passes only the query and
 * edition id from the launching intent as the fragment's arguments, and it keeps one fragment
 * instance.
 */
package com.sollario.readersdkv3.activities.sections.reader.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sollario.readersdkv3.activities.sections.sharedclasses.V3_Empty_Frag_Activity;

public class V3_SearchableActivity extends V3_Empty_Frag_Activity {

	protected V3_Search_Fragment searchFrag;
	
	@Override
	protected String getFragmentID() {
		return "search_frag";
	}

	@Override
	protected Bundle getBundle() {
		
		Bundle newBundle = null;
		Bundle extras = getIntent().getExtras();
		
		// With no extras the fragment gets null arguments, so it neither titles the screen nor
		// searches.
		if (null != extras){
			newBundle = new Bundle();
			newBundle.putString("query", extras.getString("query"));
			newBundle.putString("eGuid", extras.getString("eGuid"));			
		}
		
		return newBundle;
	}

	@Override
	protected Fragment getFragment() {
		// The first call creates the fragment, and every later call returns that same instance.
		if (searchFrag == null){
			searchFrag = new V3_Search_Fragment();
			return searchFrag;
		}
		else {
			return searchFrag;
		}
	}

	

}
