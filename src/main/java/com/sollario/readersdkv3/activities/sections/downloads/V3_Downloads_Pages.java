/*
 * Lists saved pages in a tab, reading them by position from an ArrayList. Data comes from the
 * parent's fragment arguments under "pages" at creation, or later through updateData, and
 * populateView then either fills the list adapter or shows the empty text. Selected rows are
 * tracked by page guid, and the delete dialog deletes each one through the download manager,
 * reloads all saved pages and ends the action mode. Row taps go to the parent
 * V3_Downloads_Fragment with isEdition set to false.
 */
package com.sollario.readersdkv3.activities.sections.downloads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.activities.sections.downloads.adapters.V3_DownloadsAdapter;
import com.sollario.readersdkv3.components.V3_TabFragment;
import com.sollario.readersdkv3.sql.models.PS_PageModel;

import java.util.ArrayList;

public class V3_Downloads_Pages extends V3_TabFragment{
	private ArrayList<PS_PageModel> savedPages;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        
        // The arguments are read only while the reader is running; otherwise savedPages stays
        // null.
        if(application.isReaderRunning){
            if(getArguments() != null){
            	savedPages = (ArrayList<PS_PageModel>) getArguments().get("pages");
        		arraySize = savedPages.size();
         	}
        }
	}

	@Override
	protected void populateView() {
		updateViewFlipper(arraySize);
		if(arraySize > 0){
			// The adapter is set once, and afterwards the cached adapter is given the new list
			// instead of being replaced.
			if(getListAdapter() == null)
				setListAdapter(getAdapter());
			else
				getAdapter().updateData(savedPages);
		}
		else{
			TextView tv = (TextView) getView().findViewById(R.id.noresults);
			tv.setText(getNoResultsText());
		}
	}

	/**
	 * Both selection hooks map a row position to that page's guid.
	 */
	@Override
	public String addCABArray(int position) {
		return savedPages.get(position).guid;
	}

	@Override
	public Object removeCABArray(int position) {
		return savedPages.get(position).guid;
	}

	@Override
	protected V3_DownloadsAdapter getAdapter() {
		// Created on first use with the list that is current at that time.
		if(adapter == null)
			adapter = new V3_DownloadsAdapter(getActivity(), savedPages);
		return adapter;
	}
	
	
	/**
	 * Used by parent to set a new savedPages object within the adapter (when delete),
	 * or new saved pages
	 */
	protected void updateData(ArrayList<PS_PageModel> pages){
		this.savedPages = pages;
		// arraySize must be updated before populateView, which uses it to choose between the list
		// and the empty text.
		arraySize = pages.size();
		populateView();
	}

	@Override
	public Object getFragmentTag() {
		return "fragment_PAGES";
	}

	@Override
	public String getFragmentTitle() {
		return "SAVED PAGES";
	}
	
	@Override
	public void deleteSavedItems(final ActionMode mode){
		try{
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.str_delete)
			.setMessage(itemsToDelete.size() > 1 ? R.string.str_multiple_delete_this_page : R.string.str_delete_this_page)
			.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int whichButton) {
		            try{
		            	//delete all items in array
		            	boolean failed = false;
		            	for(int i = 0; i < itemsToDelete.size(); i++){
		            		try{
		            			application.getDownloadManager().deletePage(itemsToDelete.get(i));
		            		}
		            		catch(Exception deleteEx){
		            			deleteEx.printStackTrace();
		            			failed = true;
		            		}
		            	}
		            	
		            	// The pages are reloaded after the deletes and before the selection is
		            	// cleared. A failed delete does not skip later items; the user is told
		            	// once the list has been reloaded.
		            	updateData(application.getDownloadManager().getEditionDataSource().getAllPages());
			            itemsToDelete.clear();
			            mode.finish();
			            if(failed)
			            	Toast.makeText(getActivity(), "Some pages could not be deleted", Toast.LENGTH_SHORT).show();
		            }
		            catch(Exception ex){
		            	// If reloading fails, a toast reports it, and the selection is neither
		            	// cleared nor the action mode finished, since those steps come after the
		            	// reload.
		            	ex.printStackTrace();
		            	Toast.makeText(getActivity(), "Saved pages could not be updated", Toast.LENGTH_SHORT).show();
		            }
		         }
		     })
		     .setNegativeButton(R.string.str_no, null).show();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void setListClick() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	((V3_Downloads_Fragment) getParentFragment()).itemClicked(savedPages.get(position).guid, false);
            }
        });
	}
	
	protected String getNoResultsText() { return "No Saved Pages"; }
}
