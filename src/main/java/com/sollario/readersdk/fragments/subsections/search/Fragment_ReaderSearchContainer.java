/*
 * Hosts the reader search screen. It inflates a container layout and, when the activity is
 * created, places a search results fragment into it. It also wires the options-menu SearchView so
 * that submitted or icon-triggered queries reach that fragment. Queries pass from the SearchView
 * through doSearch, which checks connectivity before calling updateQuery on the child. The update
 * listener is handed to the child by reference in onActivityCreated, so it must be set before that
 * runs.
 */
package com.sollario.readersdk.fragments.subsections.search;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.utilities.NetworkUtils;

public class Fragment_ReaderSearchContainer extends Fragment_Basic {
	public EditionStub mEdition;
	public Listeners.SearchUpdateListener mSearchUpdateListener;
	
	protected Fragment_ReaderV3Search searchFragment;
	protected TextView searchQueryText;
	protected SearchView searchView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_reader_search, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			Bundle mArguments = getArguments();
			if(mArguments != null){//could be null if extra wasnt supplied
				if(mArguments.containsKey("edition")){
					mEdition = mArguments.getParcelable("edition");//Grab the EditionStub from the bundle

				}
			}
			Bundle params = new Bundle();
			// A fresh bundle gives the child its own arguments object holding the same entries,
			// including the edition.
			if(mArguments != null) params.putAll(mArguments);
			// Goes through an overridable factory so subclasses can supply a different search
			// fragment type.
			searchFragment = getReaderSearchFragment();
			searchFragment.mSearchUpdateListener = mSearchUpdateListener;
			searchFragment.setArguments(params);//Pass the bundle on to the fragment
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			// Uses the activity's fragment manager, not a child manager, and replaces whatever
			// fragment already sits in that slot.
			ft.replace(R.id.readerSearch_fragment, searchFragment);
			ft.commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected Fragment_ReaderV3Search getReaderSearchFragment(){
		return new Fragment_ReaderV3Search();
	}
	
	@Override
	public int getMenuLayout(){ 
		return R.menu.reader_search;
	}
	
	protected SearchView.OnCloseListener searchButtonClosedClick = new SearchView.OnCloseListener() {

		@Override
		public boolean onClose() {
			return searchButtonClosed();
		}
	};
	
	protected View.OnClickListener searchButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				searchButtonClicked();
			}catch (Exception e) {
				e.printStackTrace();
			}	
		}
	};
	
	@Override
	public void setupMenu(Menu menu) {
		try{
			MenuItem searchItem = menu.findItem(R.id.action_search);
			searchView = (SearchView) searchItem.getActionView();
			SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
	        if (searchManager != null) {
	            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
	        }
	        searchView.setOnSearchClickListener(searchButtonClick);
	        searchView.setOnCloseListener(searchButtonClosedClick);
	        searchView.setQueryHint(getTranslatedString(R.string.search_hint));
	        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	    		@Override
	    		public boolean onQueryTextSubmit(String query) {
	    			try{
	    				searchView.clearFocus();
	    				// The text box is emptied and collapsed before searching; the query string
	    				// is already held in the parameter.
	    				searchView.setQuery("",false);
	    				searchView.setIconified(true);
	    				doSearch(query);
	    			}catch (Exception e) {
	    				e.printStackTrace();
	    			}	
	    			// Returning true marks the submit as handled, so the SearchView does not
	    			// launch its own search intent.
	    			return true;
	    		}
	
	    		@Override
	    		public boolean onQueryTextChange(String newText) {
	    			// False leaves text changes to the SearchView's default handling; searching
	    			// happens only on submit or icon click.
	    			return false;
	    		}
	    		
	        });
			 // Looks up the platform's internal query text field by name. If it is not found, the
			 // id is 0 and findViewById returns null. The resulting exception is caught, which
			 // skips the colour changes and setIconified below.
			 int id = searchView.getContext()
			            .getResources()
			            .getIdentifier("android:id/search_src_text", null, null);
			searchQueryText = ((TextView) searchView.findViewById(id));
			
			searchQueryText.setTextColor(Color.WHITE);
			searchQueryText.setHintTextColor(Color.WHITE);
	
	    	// Expands the SearchView as soon as the menu is set up, so the text field is shown at
	    	// once.
	    	searchView.setIconified(false);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void doSearch(String query){
		try{
			// Offline queries are not queued; the user only sees a toast.
			if(NetworkUtils.isConnected(getActivity())){
				// Stays null until onActivityCreated has created the child; until then the query
				// is dropped.
				if(searchFragment != null){
					searchFragment.updateQuery(query);
				}
			}else{
				Toast.makeText(getActivity(), getTranslatedString(R.string.reader_search_noconnection), Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected String getTranslatedString(int id){
		return mApplication.getString(id);
	}
	protected void searchButtonClicked(){
		try{
			if(searchQueryText != null){
				String query = searchQueryText.getText().toString();
				if(Consts.isDebug){
					Log.w("Robin","SearchText: " + query);
				}
				// Needs at least three characters: "ab" is rejected and only logged in debug
				// builds, while "abc" is searched.
				if(!TextUtils.isEmpty(query) && query.length() > 2){ 
					doSearch(query);
				}else if(Consts.isDebug){
					Log.e("Robin","Query too short");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected boolean searchButtonClosed(){
		// False lets the SearchView run its default close behaviour of clearing and collapsing the
		// field.
		return false;
	}
}
