/*
 * Hosts the saved editions and saved pages tabs in a ViewPager and shows the progress of the
 * download manager's current download. onAttach requires the activity to implement
 * OnListItemClickedListener, and onCreate caches the application, download manager and edition
 * data source. onActivityCreated builds the pager, tabs and progress views before hooking a
 * listener onto any current download. Each tab is created once with a snapshot of its data as
 * arguments and later refreshed through its updateData: the editions tab when a download finishes,
 * and the pages tab on each resume. retainedTab follows the selected page so that its CAB can be
 * hidden on page change, on pause and when a download finishes.
 */
package com.sollario.readersdkv3.activities.sections.downloads;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.activities.sections.downloads.adapters.TabFragmentAdapter;
import com.sollario.readersdkv3.components.V3_Custom_Fragment;
import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.components.V3_TabFragment;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.download.PS_DownloadManager;
import com.sollario.readersdkv3.sql.PS_EditionDataSource;

import java.util.ArrayList;

public class V3_Downloads_Fragment extends V3_Custom_Fragment {
	private TextView progressDate;
	private ProgressBar progressBar;
	private RelativeLayout progressContainer;
	protected V3_Listeners.OnListItemClickedListener mCallback;
	protected ViewPager _tabsPager;
	/**
	 * The order is editions then pages, so an index here equals a pager position.
	 */
	protected ArrayList<V3_TabFragment> _tabs;
	protected boolean useTabs;
	/**
	 * retainedTab starts as the editions tab, matching the pager's first page.
	 */
	private V3_TabFragment editionsTab, pagesTab, retainedTab;
	
	private V3_Application application;
	private PS_DownloadManager downloadManager;
	private PS_EditionDataSource editionDataSource;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mCallback = (V3_Listeners.OnListItemClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnListItemClickedListener");
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setABTitle();
        setABSubTitle();

        // useTabs chooses TabLayout or PagerTabStrip. The page-change listener is set in both
        // modes, so retainedTab follows the selected page.
        useTabs = getResources().getBoolean(R.bool.use_download_tabs);
        // These references are read by setupCurrentDownload, getEditionsTab and getPagesTab, all
        // of which run after onCreate.
        application = (V3_Application) getActivity().getApplication();
        downloadManager = application.getDownloadManager();
		editionDataSource = downloadManager.getEditionDataSource();
    }

    protected void setABTitle(){
    	getActivity().getActionBar().setTitle(R.string.title_downloads);
    }
    
    protected void setABSubTitle(){
    	
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.v3_downloads_frag, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
    	// setupProgressBar must run before setupCurrentDownload, whose listener and text use the
    	// progress views it looks up.
    	setupViews();
        setupProgressBar();
        setupCurrentDownload();
    }
    
    private void setupViews(){
    	_tabsPager = (ViewPager) getView().findViewById(R.id.downloads_vp);
    	// mListener is a field initializer, so it already exists when this call runs.
    	_tabsPager.setOnPageChangeListener(mListener);
    	setupTabs();
    	if(useTabs)
    		setupTabStrip();
        else
        	setupStrip();
    }
    
    private void setupTabs(){
    	createTabFragments();
    	retainedTab = getEditionsTab();
        // createTabFragments adds two tabs, so the adapter is always set here.
        if(_tabs.size() > 0)
        	_tabsPager.setAdapter(getTabsAdapter());
    }

    private void createTabFragments(){
    	_tabs = new ArrayList<V3_TabFragment>();
    	_tabs.add(getEditionsTab());
    	_tabs.add(getPagesTab());
    }
    
    private void setupTabStrip(){
    	TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
    	tabLayout.setTabMode(TabLayout.MODE_FIXED);
    	tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.pager_strip_line));
    	// Normal and selected text share one color, so only the indicator marks the selected tab.
    	tabLayout.setTabTextColors(getResources().getColor(R.color.pager_strip_text), getResources().getColor(R.color.pager_strip_text));
    	// The tabs are built from the pager adapter's page titles; that adapter is set in
    	// setupTabs before this runs.
    	tabLayout.setupWithViewPager(_tabsPager);
    	tabLayout.setVisibility(View.VISIBLE);
    }
    
    private void setupStrip(){
    	PagerTabStrip pagerTabStrip = (PagerTabStrip) getView().findViewById(R.id.pager_title_strip);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.pager_strip_line));
        pagerTabStrip.setVisibility(View.VISIBLE);
    }
    
    private void setupProgressBar(){
    	progressContainer = (RelativeLayout) getView().findViewById(R.id.downloads_progresscontainer);
        progressBar = (ProgressBar) getView().findViewById(R.id.downloads_progress);
        // A max of 100 makes progress values percentages, and finished() jumps straight to the
        // max.
        progressBar.setMax(100);
        progressDate = (TextView) getView().findViewById(R.id.downloads_progressdate);
    }
    
    private void setupCurrentDownload(){
    	// This runs from onActivityCreated and again from every onResume, so the listener is set
    	// anew each time while a download is in progress; with no current download, nothing is
    	// registered here.
    	if(downloadManager.getCurrentdownload() != null){
	    	progressBar.setIndeterminate(false);
	    	showProgressContainer();
	    	downloadManager.setCurrentDownloadListener(new V3_Listeners.DownloaderListener() {
				@Override
				public void progressUpdate(int progress) {
					progressBar.setProgress(progress);
					
				}

				@Override
				public void finished() {
					// The selected tab's CAB is hidden before the editions list is reloaded.
					retainedTab.hideCAB();
					progressBar.setProgress(progressBar.getMax());
					progressDate.setText("Finished");
					hideProgressContainer();
					// Only the editions tab is refreshed here; new pages appear through
					// checkNewPages on resume.
					updateAdapters();
				}

				@Override
				public void cancelled() {
					progressDate.setText("Cancelled");
					// A cancelled download hides the progress area without reloading any tab.
					hideProgressContainer();
				}

				@Override
				public void started() {
	
				}
			});
	    	
	    	//update textview
	    	progressDate.setText(downloadManager.getCurrentdownload().name);
    	}
    }


    /**
     * Get the array from the pages tab, to update it with the new saved page
     */
    private void checkNewPages(){
    	// updateData touches the tab's views, so it runs only while the tab is added.
    	if(getPagesTab().isAdded())
    		((V3_Downloads_Pages) getPagesTab()).updateData(editionDataSource.getAllPages());
    }
    
    /**
     * Called when the current download finishes, to refresh the editions tab
     */
    protected void updateAdapters(){
    	// Guarded for the same reason as in checkNewPages.
    	if(getEditionsTab().isAdded())
    		((V3_Downloads_Editions) getEditionsTab()).updateData(editionDataSource.getEditions(true));
    }
    
    private void showProgressContainer(){
    	progressContainer.setVisibility(View.VISIBLE);
    }
    
    private void hideProgressContainer(){
    	progressContainer.setVisibility(View.GONE);
    }
    
	protected V3_TabFragment getEditionsTab(){
		if(editionsTab == null){
			Bundle args = new Bundle();
			// The arguments are a snapshot taken on first creation; later changes reach the tab
			// through updateData.
			args.putSerializable("editions", editionDataSource.getEditions(true));
			editionsTab = new V3_Downloads_Editions();
			editionsTab.setArguments(args);
		}
		
		return editionsTab;
	}
	
	protected V3_TabFragment getPagesTab(){
		if(pagesTab == null){
			Bundle args = new Bundle();
			args.putSerializable("pages", editionDataSource.getAllPages());
			pagesTab = new V3_Downloads_Pages();
			pagesTab.setArguments(args);
		}
		
		return pagesTab;
	}

	protected PagerAdapter getTabsAdapter(){
		return new TabFragmentAdapter(getChildFragmentManager(), _tabs);
	}
	
	/**
	 * isEdition is true from the editions tab and false from the pages tab.
	 */
	public void itemClicked(String guid, boolean isEdition){
		mCallback.onListItemClicked(guid, isEdition);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        setupCurrentDownload();
        checkNewPages();
    }
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Hides the CAB of the selected tab before the fragment pauses.
	    retainedTab.hideCAB();
	}
	
	@Override
	public void onDestroyView() {
	    // The views are gone, so the manager should no longer hold a listener that uses them.
	    downloadManager.setCurrentDownloadListener(new V3_Listeners.DownloaderListener() {
			@Override
			public void progressUpdate(int progress) {
			}

			@Override
			public void finished() {
			}

			@Override
			public void cancelled() {
			}

			@Override
			public void started() {
			}
		});
	    super.onDestroyView();
	}
	
   private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {

		   @Override
		   public void onPageScrollStateChanged(int state) {
		
		   }
		
		   @Override
		   public void onPageScrolled(int position, float positionOffset,
		     int positionOffsetPixels) {
			   
		   }
		
		   @Override
		   public void onPageSelected(int position) {
			   // The old tab's CAB is hidden before retainedTab moves to the tab at the new
			   // position.
			   retainedTab.hideCAB();
			   retainedTab = _tabs.get(position);
		   }
	   };
	   
}
