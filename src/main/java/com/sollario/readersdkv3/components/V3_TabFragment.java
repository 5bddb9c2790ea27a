/*
 * A base for list tabs with a contextual action bar for picking rows to delete. Subclasses fill
 * the list, set row clicks and map positions to the keys gathered in itemsToDelete. When the view
 * is created, its hooks run in a fixed order. ModeCallback keeps checkedCount and itemsToDelete in
 * step with the checked rows. It compares checkedCount with arraySize to decide between the "all
 * selected" state and a count in the subtitle.
 */
package com.sollario.readersdkv3.components;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.ListFragment;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.activities.sections.downloads.adapters.V3_DownloadsAdapter;
import com.sollario.readersdkv3.core.V3_Application;

import java.util.ArrayList;

public abstract class V3_TabFragment extends ListFragment
{
	protected String _title;
	protected V3_DownloadsAdapter adapter;
	protected ActionMode mActionMode;

	protected int arraySize;
	protected int checkedCount = 0;
	protected ArrayList<String> itemsToDelete;
	/**
	 * Set in onCreate from the hosting activity's application, so it is null before onCreate.
	 */
	protected V3_Application application; //Reference to the main application
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
	    super.onCreate(savedInstanceState);
	    application=((V3_Application)getActivity().getApplication());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getListView, used by setupMultiChoice and selectAll, needs this layout to hold a list
		// with Android's standard list id.
		return inflater.inflate(R.layout.v3_download_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The subclass hooks run only once the layout exists, so each of them can look up the list
		// and its views.
		populateView();
		setupMultiChoice();
		setListClick();	
	}

	public String getFragmentTitle()
	{
		return _title;
	}

	public Object getFragmentTag()
	{
		// Derived from the title, so "Saved" gives "fragment_Saved"; a null title gives
		// "fragment_null".
		return "fragment_" + _title;
	}

	@SuppressWarnings("deprecation")
	protected void updateViewFlipper(int rowCount) {
	    //Toggle Download View if no Items for given ActivityTab.
	    ViewFlipper flipper = (ViewFlipper) getView().findViewById(R.id.downloads_vf);
	    if (rowCount == 0) {
	        //Show the "No Items Added" View
	        flipper.setDisplayedChild(0);
	    } else {
	        //Show the Main Content
	        flipper.setDisplayedChild(1);
	    }
	}
	
	protected void setupMultiChoice()
	{
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		getListView().setMultiChoiceModeListener(new ModeCallback());
	}
	
	public void hideCAB()
	{
		if(mActionMode != null)
		{
			mActionMode.finish();
		}
	}
		
	public void selectAll()
	{	
		// Counts come from the list adapter, not from arraySize, so every row currently shown gets
		// checked.
		int totalElements = getListAdapter().getCount();
		
		for(int counter = 0; counter < totalElements; counter++)
		{
			// In modal multi-choice mode each setItemChecked call is reported to ModeCallback,
			// which does the counting and collects the keys.
			getListView().setItemChecked(counter, true);
		}
	}	
		
	public class ModeCallback implements AbsListView.MultiChoiceModeListener 
	{	
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) 
		{
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.cab_saved_reader, menu);
			mode.setTitle(R.string.contextMode_savedItems);
			// A fresh list on each action mode, so onItemCheckedStateChanged needs this method to
			// have run first.
			itemsToDelete = new ArrayList<String>();
			mActionMode = mode;
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true; // Return false if nothing is done
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			int itemId = item.getItemId();
			if (itemId == R.id.cab_deleteSaved) {
				deleteSavedItems(mode);
			} else if (itemId == R.id.cab_selectAll) {
				checkedCount = 0;
				// Resetting first lets selectAll's per-row callbacks rebuild the count and the
				// keys without counting rows already checked twice.
				itemsToDelete.clear();
				selectAll();
			} else {
				Toast.makeText(getActivity(), "Clicked " + item.getTitle(),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if (mode.getMenu().findItem(R.id.cab_selectAll).isVisible()) {
				mode.getMenu().findItem(R.id.cab_selectAll).setVisible(false);
			}
			checkedCount = 0;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			// Track the selected items and update the subtitle in the CAB
			if (checked) {
				checkedCount++;
				itemsToDelete.add(addCABArray(position));
			} else {
				checkedCount--;
				// removeCABArray returns Object, so ArrayList.remove(Object) is chosen over
				// remove(int), and the first equal entry is dropped rather than the entry at an
				// index.
				itemsToDelete.remove(removeCABArray(position));
			}
			// For example, with arraySize 5 and three rows checked, the subtitle reads "3 items
			// selected" and select-all stays visible; at five, select-all is hidden.
			if (checkedCount == arraySize) {
				if (mode.getMenu().findItem(R.id.cab_selectAll).isVisible())
					mode.getMenu().findItem(R.id.cab_selectAll).setVisible(false);
				mode.setSubtitle("All items selected");

			} else {
				if (!mode.getMenu().findItem(R.id.cab_selectAll).isVisible())
					mode.getMenu().findItem(R.id.cab_selectAll).setVisible(true);
				switch (checkedCount) {
				case 0:
					mode.setSubtitle(null);
					break;
				case 1:
					mode.setSubtitle("One item selected");
					break;
				default:
					mode.setSubtitle("" + checkedCount + " items selected");
					break;
				}
			}
		}
	}
	
	public abstract void deleteSavedItems(ActionMode mode);

	protected abstract V3_DownloadsAdapter getAdapter();

	protected abstract void populateView();

	protected abstract void setListClick();

	public abstract String addCABArray(int position);

	public abstract Object removeCABArray(int position);
}
