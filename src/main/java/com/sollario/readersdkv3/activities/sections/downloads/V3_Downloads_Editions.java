/*
 * Lists saved editions in a tab, reading an IndexedHashMap by position through getByIndex. Data
 * comes from the parent's fragment arguments under "editions" at creation, or later through
 * updateData, and populateView then either fills the list adapter or shows the empty text.
 * Selected rows are tracked by edition guid, and the delete dialog deletes each one through the
 * download manager, reloads the saved editions and ends the action mode. Row taps go to the parent
 * V3_Downloads_Fragment with isEdition set to true.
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
import com.sollario.readersdkv3.sql.models.PS_EditionModel;
import com.sollario.utilities.component.IndexedHashMap;

public class V3_Downloads_Editions extends V3_TabFragment{
	private IndexedHashMap<String, PS_EditionModel> editions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        
        // The arguments are read only while the reader is running; otherwise editions stays null.
        if(application.isReaderRunning){
            if(getArguments() != null){
            	editions = (IndexedHashMap<String, PS_EditionModel>) getArguments().get("editions");
        		arraySize = editions.size();
         	}
        }
	}
	
	@Override
	protected void populateView() {
		updateViewFlipper(arraySize);
		if(arraySize > 0){
			// The adapter is set once, and afterwards the cached adapter is given the new map
			// instead of being replaced.
			if(getListAdapter() == null)
				setListAdapter(getAdapter());
			else
				getAdapter().updateData(editions);
		}
		else{
			TextView tv = (TextView) getView().findViewById(R.id.noresults);
			tv.setText(getNoResultsText());
		}
	}
	
	/**
	 * Both selection hooks map a row position to that edition's guid.
	 */
	@Override
	public String addCABArray(int position) {
		return editions.getByIndex(position).guid;
	}

	@Override
	public Object removeCABArray(int position) {
		return editions.getByIndex(position).guid;
	}

	@Override
	protected V3_DownloadsAdapter getAdapter() {
		// Created on first use with the map that is current at that time.
		if(adapter == null)
			adapter = new V3_DownloadsAdapter(getActivity(), this.editions);
		return adapter;
	}
	
	/**
	 * Used by parent to set new data objects within the adapter (when delete),
	 * or new, updated download files
	 */
	protected void updateData(IndexedHashMap<String, PS_EditionModel> editions){
		this.editions = editions;
		// arraySize must be updated before populateView, which uses it to choose between the list
		// and the empty text.
		arraySize = editions.size();
		populateView();
	}

	@Override
	public Object getFragmentTag() {
		return "fragment_EDITIONS";
	}

	@Override
	public String getFragmentTitle() {
		return "SAVED EDITIONS";
	}
	
	@Override
	public void deleteSavedItems(final ActionMode mode){
		try{
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.str_delete)
			.setMessage(itemsToDelete.size() > 1 ? R.string.str_multiple_delete_this_edition : R.string.str_delete_this_edition)
			.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int whichButton) {
		            try{
		            	//delete all items in array
		            	boolean failed = false;
		            	for(int i = 0; i < itemsToDelete.size(); i++){
		            		try{
		            			application.getDownloadManager().deleteEdition(itemsToDelete.get(i));
		            		}
		            		catch(Exception deleteEx){
		            			deleteEx.printStackTrace();
		            			failed = true;
		            		}
		            	}
		            	
		            	// The list is reloaded after the deletes and before the selection is
		            	// cleared. A failed delete does not skip later items; the user is told
		            	// once the list has been reloaded.
		            	updateData(application.getDownloadManager().getEditionDataSource().getEditions(true));
			            itemsToDelete.clear();
			            mode.finish();
			            if(failed)
			            	Toast.makeText(getActivity(), "Some editions could not be deleted", Toast.LENGTH_SHORT).show();
		            }
		            catch(Exception ex){
		            	ex.printStackTrace();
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
            	((V3_Downloads_Fragment) getParentFragment()).itemClicked(editions.getByIndex(position).guid, true);
            }
        });
	}
	
	protected String getNoResultsText() { return "No Saved Editions"; }
}
