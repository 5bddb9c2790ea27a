/*
 * Shows every page of one edition as a tappable thumbnail grid and returns the chosen page to the
 * caller as an activity result. onCreate reads the edition id and page count from the arguments.
 * Once the activity exists, setupViews wires the grid, its adapter and its click handler. Column
 * counts depend on orientation and the application's tablet flags, and they are recomputed on
 * configuration changes. A tap sets the result and then closes the host activity.
 */
package com.sollario.readersdkv3.activities.sections.reader.pages;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.core.V3_Application;

public class V3_Pages_Fragment extends Fragment{
	protected GridView gv;
	protected String eGuid;
	protected int pageCount;
	protected V3_Application application;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        
        // This holds the device-size flags that setGVOrientation reads later.
        this.application = (V3_Application) getActivity().getApplication();
        
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null){
        	actionBar.setTitle(getString(R.string.title_pages));
        }
        
        Bundle extras = getArguments();
        if (extras != null){
        	eGuid = extras.getString("eGuid");
        	// Integer.parseInt throws NumberFormatException if "pageCount" is missing or not
        	// numeric. When there are no arguments, eGuid stays null and pageCount stays 0, which
        	// gives an empty grid.
        	pageCount = Integer.parseInt(extras.getString("pageCount"));
        }

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.v3_grid_frag, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// Views are wired here rather than in onCreate because getView() only returns the inflated
		// layout after onCreateView.
		setupViews();
	}
	
	private void setupViews(){
		gv = (GridView) getView().findViewById(R.id.grid);
		setGVOrientation();
		V3_Pages_Adapter adapter = new V3_Pages_Adapter(getActivity(), eGuid, pageCount);		
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				clickedItem(position);	
			}
		});
	}
	
	/**
	 * Method called when the user clicks an item from the gridview
	 * @param position
	 */
	protected void clickedItem(int position){
		try {
			Intent intent = new Intent();
			// The page number is returned one-based, so a tap on the first cell sends position 1.
			intent.putExtra("position", position+1);
			intent.putExtra("eGuid", eGuid);
			getActivity().setResult(Activity.RESULT_OK, intent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Because this sits in finally, the activity closes even if setting the result fails.
			finishActivity();
		}
	}
	
	private void setGVOrientation(){
		Configuration config = getResources().getConfiguration();
		// isMidTab is checked before isXLargeTab, so it wins when both are set. Portrait gives 3
		// columns for mid tablets, 4 for xlarge and 2 otherwise. Landscape gives 4 for mid, 5 for
		// xlarge and 3 otherwise.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
			
			int colsPort = 3;
			if (!this.application.isMidTab){
				if (application.isXLargeTab){
					colsPort = 4;
				}
				else {
					colsPort = 2;
				}
			}
			gv.setNumColumns(colsPort);
		}
		else {
			int numColsLand = 3;
			
			if (this.application.isMidTab){
				numColsLand = 4;
			}
			else{
				if (this.application.isXLargeTab){
					numColsLand = 5;
				}
			}
			
			gv.setNumColumns(numColsLand);
		}
	}
	
	/**
	 * Method create to allow the closing of the activity at the appropriate time
	 */
	protected void finishActivity(){
		getActivity().finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// gv is null until setupViews runs, so a configuration change that arrives earlier is
		// ignored here.
		if (gv != null)
			setGVOrientation();
	}

	

}
