/*
 * Shows the application's editions as a grid of covers and hands the position of a tapped cover to
 * the host activity. onAttach requires the activity to implement OnCoverSelectedListener, onCreate
 * caches the application and sets the action bar title, and onActivityCreated builds the grid
 * unless the activity is finishing. The column count comes from the current orientation and the
 * application's isMidTab and isXLargeTab flags, and it is recomputed on configuration changes once
 * the grid exists.
 */
package com.sollario.readersdkv3.activities.sections.archive;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.activities.sections.archive.adapters.V3_Archive_Adapter;
import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.core.V3_Application;

public class V3_Archive_Fragment extends Fragment{
	protected GridView gv;
	protected V3_Listeners.OnCoverSelectedListener mCallback;	
	protected V3_Application application;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mCallback = (V3_Listeners.OnCoverSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCoverSelectedListener");
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here because setupViews and setGVOrientation both read it later.
        application = (V3_Application) getActivity().getApplication();
        
        setABTitle();
        setABSubTitle();
    }

    protected void setABTitle(){
    	getActivity().getActionBar().setTitle(R.string.title_archive);
    }
    
    protected void setABSubTitle(){
    	
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		return inflater.inflate(R.layout.v3_archive_frag, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        // When the activity is already finishing, the grid is never built and gv stays null.
        if(!getActivity().isFinishing())
        	setupViews();
    }

    
    private void setupViews(){
    	gv = (GridView) getView().findViewById(R.id.grid);
    	setGVOrientation();
    	V3_Archive_Adapter adapter = new V3_Archive_Adapter(getActivity(), application.getEditions());
    	gv.setAdapter(adapter);
    	gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// Only the position is passed, and it indexes the same application.getEditions()
            	// list that the adapter was given.
            	mCallback.onCoverItemSelected(position);
            }
        });
    }
    
    private void setGVOrientation(){
    	int orientation = getResources().getConfiguration().orientation;
    	// Portrait gives 2 columns, 4 on an XLarge tab and 3 on a mid tab; landscape gives 3, 4 on
    	// a mid tab and 5 on an XLarge tab. isMidTab is tested first, so a device with both flags
    	// gets 3 in portrait and 4 in landscape.
    	int cols = 3;
    	if(orientation == Configuration.ORIENTATION_PORTRAIT){
        	if(!application.isMidTab){
	        	if(application.isXLargeTab)
	        		cols = 4;
	        	else
	        		cols = 2;
        	}
        	gv.setNumColumns(cols);
    	}
    	else{
    		if(application.isMidTab)
    			cols = 4;
    		else if(application.isXLargeTab)
    			cols = 5;
    		
    		gv.setNumColumns(cols);
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // gv is null until setupViews has run.
        if(gv != null)
        	setGVOrientation();
    }
        
}
