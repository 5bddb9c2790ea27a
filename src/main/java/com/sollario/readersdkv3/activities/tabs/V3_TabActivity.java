/*
 * Main tabbed screen built on the navigation drawer. Drawer taps swap the archive or downloads
 * fragment into the content frame, open settings, or open the reader on the latest edition. Cover
 * and list callbacks from child fragments also open the reader; each turns its model into a Bundle
 * under a shared set of keys. Boolean resources decide whether the reader opens as a fragment in
 * the same frame or as a separate activity. If the application reports the reader is not running,
 * setup is skipped and the app restarts from the splash screen.
 */
package com.sollario.readersdkv3.activities.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.activities.V3_SplashScreen;
import com.sollario.readersdkv3.activities.sections.archive.V3_Archive_Fragment;
import com.sollario.readersdkv3.activities.sections.downloads.V3_Downloads_Fragment;
import com.sollario.readersdkv3.activities.sections.reader.V3_Reader_Activity;
import com.sollario.readersdkv3.activities.sections.reader.V3_Reader_Activity_NavDrawer;
import com.sollario.readersdkv3.activities.sections.reader.V3_Reader_Fragment;
import com.sollario.readersdkv3.activities.sections.settings.V3_Settings_Activity;
import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.sql.models.PS_EditionModel;
import com.sollario.readersdkv3.sql.models.PS_PageModel;
import com.sollario.readersdkv3.xml.editions.PS_Edition;

public class V3_TabActivity extends V3_NavigationActivity implements V3_Listeners.OnCoverSelectedListener, V3_Listeners.OnListItemClickedListener
{		
	//Saved fragment tags
	private String ARCHIVE_FRAGMENT_TAG = "archive_tab";
	/**
	 * These tags name fragments in the manager so replaceFragment can tell whether one is already
	 * attached.
	 */
	private String READER_FRAGMENT_TAG = "reader_tab";
	private String DOWNLOADS_FRAGMENT_TAG = "downloads_tab";
	
	protected Fragment tabArchiveFragment;
	protected Fragment tabDownloadsFragment;
	protected Fragment tabReaderFragment;
	protected V3_Application application;
	protected Context context;
	
	@Override
	protected void doCreate(Bundle savedInstanceState)
	{
		// Assigned before the check because the check itself and all later code need it.
		application = (V3_Application) getApplication();
		if(application.isReaderRunning)
		{
			super.doCreate(savedInstanceState);
			
			context = this;
			
			// On recreation the manager restores the previous fragment, so the first tab is set
			// only on a fresh start.
			if(savedInstanceState == null)
			{
				setFirstFragment();
			}
		}
		else
		{
			//If we are showing this while the reader is not running, then restart the app from the SplashScreen
			relaunchApp();
		}
	}
	
	protected void setFirstFragment()
	{
		archiveClicked();
	}
	
	@Override
	protected void archiveClicked() 
	{
		replaceFragment(getTabArchiveFragment(), ARCHIVE_FRAGMENT_TAG);
	}
	
	@Override
	protected void latestEditionClicked() 
	{
		loadReader(getReaderBundle(application.getLatestEdition()));
	}

	@Override
	protected void downloadsClicked() 
	{
		replaceFragment(getTabDownloadsFragment(), DOWNLOADS_FRAGMENT_TAG);
	}
	
	@Override
	protected void settingsClicked() 
	{
		Intent settingsIntent = new Intent(context, V3_Settings_Activity.class);
		context.startActivity(settingsIntent);
	}
	
	private void replaceFragment(Fragment frag, String tag)
	{
		replaceFragment(frag, tag, null);
	}
	
	/**
	 * If a fragment with this tag is already attached, the call does nothing, so re-selecting the
	 * current tab does not rebuild it.
	 */
	private void replaceFragment(Fragment frag, String tag, Bundle extras)
	{
		FragmentManager fm = getSupportFragmentManager();
		Fragment savedFragment = fm.findFragmentByTag(tag);
		   
        //Create new fragment
        if(savedFragment == null) 
        {
        	if(extras != null)
        	{
        		frag.setArguments(extras);
        	}
        	
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.tab_content_frame, frag, tag);
            transaction.commit();
        }
	}
	
	private Bundle getReaderBundle(PS_Edition edition)
	{
		Bundle b = new Bundle();
		
		// The page count is stored as the edition's string field. getDownloadBundle converts its
		// int to a string, so the reader reads "pageCount" as a string from either source.
		b.putString("eGuid", edition.editionguid);
		b.putString("pageCount", edition.pages);
		b.putString("pubGuid", edition.pubguid);
		b.putString("editionName", edition.name);
		b.putString("pubName", edition.pubName);
		b.putString("editionDate", edition.date);
		
		return b;
	}
	
	private Bundle getDownloadBundle(PS_EditionModel edition)
	{
		Bundle b = new Bundle();
		
		b.putString("eGuid", edition.guid);
		b.putString("pageCount", String.valueOf(edition.pageCount));
		b.putString("pubGuid", edition.pubGuid);
		b.putString("editionName", edition.name);
		b.putString("pubName", edition.pubName);
		b.putString("editionDate", edition.date);
		
		return b;
	}
	
	/**
	 * Page bundles differ from edition bundles: they carry an int pageNumber instead of pageCount,
	 * plus pageMode set to true.
	 */
	private Bundle getPageBundle(PS_PageModel page)
	{
		Bundle b = new Bundle();
		
		b.putString("eGuid", page.eguid);
		b.putInt("pageNumber", page.page);
		b.putString("pubGuid", page.pubGuid);
		b.putString("editionName", page.name);
		b.putString("pubName", page.pubName);
		b.putString("editionDate", page.date);
		b.putBoolean("pageMode", true);
		
		return b;
	}
	
	@Override
	public void onCoverItemSelected(int itemNumber) 
	{
		// itemNumber indexes the application's edition list directly, so it must fall within that
		// list's range.
		loadReader(getReaderBundle(application.getEditions().get(itemNumber)));
	}

	@Override
	public void onListItemClicked(String guid, boolean isEdition)
	{
		// isEdition chooses whether guid is looked up as an edition or as a page in the download
		// data source.
		if(isEdition)
			loadReader(getDownloadBundle(application.getDownloadManager().getEditionDataSource().getEdition(guid)));
		else
			loadReader(getPageBundle(application.getDownloadManager().getEditionDataSource().getPage(guid)));
	}
	
	/**
	 * Open the reader, either as a fragment or in its own activity
	 * @param extras data describing what to open
	 */
	protected void loadReader(Bundle extras) 
	{
		// When load_reader_fragment is true, a new reader fragment goes into the tab frame.
		// Otherwise load_reader_navdrawer picks one of two activity classes, and the extras travel
		// nested under "readerBundle".
		if(getResources().getBoolean(R.bool.load_reader_fragment))
		{
			replaceFragment(getTabReaderFragment(), null, extras);
		}
		else
		{
			Intent intent;
			if(getResources().getBoolean(R.bool.load_reader_navdrawer))
			{
				intent = new Intent(context, V3_Reader_Activity_NavDrawer.class);
			}
			else
			{
				intent = new Intent(context, V3_Reader_Activity.class);
			}
			intent.putExtra("readerBundle", extras);
			startActivity(intent);
		}
	}
	
	protected Fragment getTabArchiveFragment() 
	{
		// The archive fragment is created lazily and reused, while the reader and downloads
		// fragments are new instances on every call.
		if(tabArchiveFragment == null)
			tabArchiveFragment = new V3_Archive_Fragment();
		
		return tabArchiveFragment;
	}

	protected Fragment getTabReaderFragment() 
	{
		return new V3_Reader_Fragment();
	}
	
	protected Fragment getTabDownloadsFragment() 
	{
		return new V3_Downloads_Fragment();
	}
	
	/**
	 * Relaunch the app from the splash screen
	 */
	protected void relaunchApp()
	{
		Intent intent = new Intent(this, V3_SplashScreen.class);
		// CLEAR_TOP with NEW_TASK clears any activities above an existing splash instance and
		// starts the splash screen in a new task if needed. finish then removes this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
