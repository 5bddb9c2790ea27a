/*
 * Runs a text search over one edition or the whole publication and lists the hits. Choosing a hit
 * returns its edition and page to the caller. The query and edition id come from the fragment
 * arguments, and a search starts as soon as the view exists. Switching the radio group searches
 * again in the chosen scope. Each search builds a URL, fetches JSON asynchronously, and switches a
 * ViewFlipper between a searching child (0), a no-results or failure child (1) and the result list
 * (2). Publication-wide results are narrowed to editions the application knows about.
 */
package com.sollario.readersdkv3.activities.sections.reader.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.ListFragment;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV2;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.json.PS_JSONParser;
import com.sollario.readersdkv3.xml.editions.PS_Edition;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResult;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResults;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class V3_Search_Fragment extends ListFragment {
	
	protected String query = "";
	protected String editionGuid = "";
	protected V3_SearchAdapter adapter;
	protected boolean pubSearch;
	protected boolean alreadyErrored = false;
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without arguments, query and editionGuid keep their empty defaults, so no title is set
        // and no search starts.
        if (getArguments() != null){
        	query = getArguments().getString("query");
        	editionGuid = getArguments().getString("eGuid");       	
        }

        if (!TextUtils.isEmpty(query)){
        	setSearchText();      
        }
        
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.v3_search_frag, container, false);		
	}	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		RadioGroup rg = (RadioGroup) getView().findViewById(R.id.search_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				doSearch(checkedId);
			}
		});
			
		// The first search uses checkedId 0, which is never the archive button, so it covers the
		// single edition.
		if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(editionGuid)){
			doSearch(0);
		}

			
	}
		
	protected void doSearch(int checkedId){
		// The flag is reset on every new search, so each search can show at most one failure
		// toast, whether it comes from failed() or cancelled().
		alreadyErrored = false;
		setViewflipperChild(0);
		pubSearch = false;
		
		// The archive option searches the whole publication instead of the single edition
		if (checkedId != 0 && checkedId == R.id.archive_rb){
			pubSearch = true;
		}
					
		String url = buildSearchUrl(query, editionGuid, pubSearch);		
		
		// An empty or null URL means encoding failed, so the no-results child is shown without a
		// request.
		if (!TextUtils.isEmpty(url)){
			
			PS_HttpRetrieverV2 http = new PS_HttpRetrieverV2(getActivity(), url, new PS_HttpRetrieverV2.HttpRetrieverListenerV2() {
				
				@Override
				public void finished(String json) {
					try {
						// The reply can arrive after the fragment has been detached; isAdded()
						// stops that reply from touching views or the activity.
						if (isAdded()){
							PS_JSONParser parser = new PS_JSONParser();
							PS_SearchResults results = parser.parseSearchResultsResponse(json);
							if (results.count == 0){
								setViewflipperChild(1);	
							}
							else{
								// The adapter is built only from the first response with hits (one
								// without has no list). Later responses go through updateData,
								// filtered by the current pubSearch.
								getAdapter(results);
								setViewflipperChild(2);	
								// The list adapter is attached only once. Later searches push
								// their filtered results into the same adapter instead.
								if (getListAdapter() == null){
									setListAdapter(adapter);
								}
								else {
									adapter.updateData(parseResults(results.results));
								}
							}							
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						// an unreadable reply fails the search as cancelled() does
						cancelled();
					}										
				}
				
				@Override
				public void failed(DownloaderException e) {
					try {
						 if (isAdded()&& !alreadyErrored){
							 alreadyErrored = true;	
							// A NO_NETWORK_WITHCACHE error is consumed silently: it sets the flag
							// but shows no toast and leaves the flipper as it is.
							if (!e.error().equals(DownloaderException.ERROR.NO_NETWORK_WITHCACHE))
							{
									// The toast and flipper change are posted to the UI thread
									// because this callback is not assumed to run there.
									getActivity().runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getActivity(), getString(R.string.reader_search_failed), Toast.LENGTH_SHORT).show();
										setViewflipperChild(1);
									}
								});
							}
						}
					}
					catch (Exception e1) {
						e1.printStackTrace();
					}															
				}
				
				@Override
				public void cancelled() {
					try {
						if (isAdded() && !alreadyErrored){
							alreadyErrored = true;	
							getActivity().runOnUiThread(new Runnable() {
							
							public void run() {
								Toast.makeText(getActivity(), getString(R.string.reader_search_failed), Toast.LENGTH_SHORT).show();
								setViewflipperChild(1);
							}
						});
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}										
					
				}
			});
			http.execute();
		}
		else {
			setViewflipperChild(1);
		}
	}
	
	/**
	 * The adapter is created from the first results only. Later calls return it unchanged, so
	 * their results must go through updateData.
	 */
	protected V3_SearchAdapter getAdapter(PS_SearchResults results){
		if (this.adapter == null){
			this.adapter = new V3_SearchAdapter(parseResults(results.results), getActivity());
		}
		
		return adapter;
	}
	
	/**
	 * Method used to parse the search results to decide whether to: 1) include results separate to main publication edition, or 2) filter the arraylist
	 * @param results
	 * @return
	 */
	protected ArrayList<PS_SearchResult> parseResults(ArrayList<PS_SearchResult> results){
		
		// An edition search returns the list untouched. A publication search keeps each result
		// whose eid matches any known edition guid, once per result. For example, results with
		// eids A, B, A against editions {A} keep two results. If nothing matches, or the edition
		// list is null or empty, the original unfiltered list is returned.
		ArrayList<PS_SearchResult> filteredResults = results;
		
		if (pubSearch){
			filteredResults = new ArrayList<PS_SearchResult>();
			
			int resultCount = results.size();
			
			ArrayList<PS_Edition> editions = getEditions();

			if (editions != null){
				int editionCount = editions.size();
				if (editionCount > 0){
					for (int a=0; a<resultCount; a++){
						for (int b=0; b<editionCount; b++)
						{			
							if (results.get(a).eid.equals(editions.get(b).editionguid))
							{
								filteredResults.add(results.get(a));
								break;
							}
						}
					}					
				}
			}
			
			if (filteredResults.size() > 0){
				return filteredResults;
			}		
		}
		
		return results;
	}
	
	protected ArrayList<PS_Edition> getEditions(){
		V3_Application application = (V3_Application) getActivity().getApplication();
		return application.getEditions();
	}
	
	protected void setViewflipperChild(int childIndex){
		// The ViewFlipper is looked up on every call, so this throws if the fragment's view no
		// longer exists.
		ViewFlipper vf = (ViewFlipper) getView().findViewById(R.id.search_vf);
		vf.setDisplayedChild(childIndex);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {	
		super.onListItemClick(l, v, position, id);		
		
		// The result is read from the list's own adapter, which matches what the user saw.
		V3_SearchAdapter adapter = (V3_SearchAdapter) l.getAdapter();		
		PS_SearchResult result = adapter.getItem(position);		
		
		Intent intent = new Intent();
		// The hit's page number and edition id are returned under the same "position" and "eGuid"
		// keys that the page grid uses.
		intent.putExtra("position", result.pnum);
		intent.putExtra("eGuid", result.eid);
		getActivity().setResult(Activity.RESULT_OK, intent);

		finishActivity();
	}
	
	protected String buildSearchUrl(String query, String eid, boolean pubSearch)
    {
    	String searchUrl = null;
    	
    	try {
			// Runs of whitespace collapse to one space, so "red   car" is sent as "red car".
			query = query.replaceAll("\\s{2,}", " ");
			
			searchUrl = "https://edition.sollario.com/html5/searchjson.aspx?q=";
			String encodedQuery = URLEncoder.encode(query, "UTF-8");
			// The edition id is appended unencoded, right after the UTF-8 encoded query.
			searchUrl += (encodedQuery +="&eid="+ eid);
			
			// t=p searches the whole publication and t=e searches the single edition, following
			// the archive radio choice.
			searchUrl += pubSearch ? "&t=p" : "&t=e"; 
			
			searchUrl += "&p=0&rp=100&f=100&s=r";
			
			searchUrl += "&version=production&_dc=";
			
			// Appending the current time in milliseconds makes each request URL distinct.
			long _dc = System.currentTimeMillis();
			searchUrl += Long.toString(_dc);
			
	}
	catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		searchUrl = null;
	}	
    	
    	// A null return tells doSearch to show the no-results child without making a request.
    	return searchUrl;
    	
    }
	
	/**
	 * Method create to allow the closing of the activity at the appropriate time
	 */
	protected void finishActivity(){
		getActivity().finish();
	}
	
	/**
	 * Method to set the title text of the ActionBar
	 */
	protected void setSearchText(){
		try {	
			// Each link of the chain is checked, because the action bar can be absent and the call
			// sits in onCreate.
			if (isAdded() && getActivity() != null && getActivity().getActionBar() != null && query != null){			
				getActivity().getActionBar().setTitle("Results for "+query);
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	

	 
}
