package com.sollario.readersdk.fragments.subsections.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdkv3.activities.sections.reader.search.V3_SearchAdapter;
import com.sollario.readersdkv3.activities.sections.reader.search.V3_Search_Fragment;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResult;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResults;

/**
 * Search fragment embedded in the reader. It guards searches, keeps the host activity open on
 * finishActivity, and forwards queries and results to mSearchUpdateListener.
 */
public class Fragment_ReaderV3Search extends V3_Search_Fragment{
	public EditionStub mEdition;
	public Listeners.SearchUpdateListener mSearchUpdateListener;
	
	public ProgressBar mProgressSpinner;
	protected RadioGroup mTabGroup;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = super.onCreateView(inflater, container, savedInstanceState);
		try{
			mProgressSpinner = (ProgressBar) mView.findViewById(R.id.progress_spinner);
		   	mTabGroup = (RadioGroup) mView.findViewById(R.id.search_rg);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			setViewflipperChild(2);
			Bundle mArguments = getArguments();
			if(mArguments != null){//could be null if extra wasnt supplied
				if(mArguments.containsKey("edition")){
					mEdition = mArguments.getParcelable("edition");//Grab the EditionStub from the bundle
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateQuery(String query) {
		try{
			// The query must be stored before doSearch, which reads this.query rather than the
			// argument.
			this.query = query;
			if (mSearchUpdateListener != null)mSearchUpdateListener.searchQueryChanged(query);//pass on the search query to the listener
			// The checked tab's id selects what is searched; getCheckedRadioButtonId gives -1 when
			// no tab is checked.
			doSearch(mTabGroup.getCheckedRadioButtonId());
			if(!TextUtils.isEmpty(this.query)){
    			setSearchText();
    		}
			// Tracking is reported even when doSearch skipped the search for a missing
			// editionGuid.
			if(ReaderManager.mTrackingListener != null) ReaderManager.mTrackingListener.search(getActivity(), mEdition, query, pubSearch);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void doSearch(int selected){
		try{
			// Without both a query and an editionGuid nothing happens, with no message.
			if(!TextUtils.isEmpty(query) && !TextUtils.isEmpty(editionGuid)){//if we have a query and an editionguid, do search
				super.doSearch(selected);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The parent would close the activity here; doing nothing keeps the search inside the reader.
	 */
	@Override
    protected void finishActivity(){
		//do nothing as we want to keep our search within the reader
    }
	
	/**
	 * The caller reads the result extras "position", "eGuid" and "EDITIONNAME", and the hosting
	 * activity is finished.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try{
			V3_SearchAdapter adapter = (V3_SearchAdapter) l.getAdapter();//Get the adaper on the list view
			PS_SearchResult mResult = adapter.getItem(position);//Get the selected search result
			Intent i = new Intent();//Build a new intent and set the results
			i.putExtra("position", mResult.pnum);//Page number
			i.putExtra("eGuid",mResult.eid);//EditionGuid
			i.putExtra("EDITIONNAME",mResult.name);//EditionName
			getActivity().setResult(Activity.RESULT_OK,i);//Return the result to the calling activity
			getActivity().finish();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected V3_SearchAdapter getAdapter(PS_SearchResults results) {
		V3_SearchAdapter mAdapter = super.getAdapter(results);
		try{
			if(mAdapter != null){
				// Every adapter built from results is reported to the listener; a null adapter is
				// not.
				if (mSearchUpdateListener != null)mSearchUpdateListener.searchResultsChanged(mAdapter.getResults(),pubSearch);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return mAdapter;
	}
}
