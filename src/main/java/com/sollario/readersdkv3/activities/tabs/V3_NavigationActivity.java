/*
 * Base activity for screens with a left navigation drawer. doCreate sets the layout, then the
 * action bar, then the views, then the drawer. This order is required because the drawer toggle
 * and list use the views that setupViews finds. The drawer list shows the nav_array strings plus a
 * footer. A tap closes the drawer and dispatches by position to four hook methods that do nothing
 * here, leaving the behaviour to subclasses. The home button toggles the drawer, and
 * mActionBarOpen tracks whether it is open.
 */
package com.sollario.readersdkv3.activities.tabs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.sollario.readersdkv3.R;

public class V3_NavigationActivity extends FragmentActivity 
{	
	protected DrawerLayout drawerLayout;
	protected ListView drawerContent;
	protected ActionBarDrawerToggle drawerToggle;
	protected FrameLayout drawerFrame;	
	/**
	 * True from onDrawerOpened until onDrawerClosed.
	 */
	protected boolean mActionBarOpen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		doCreate(savedInstanceState);
	}
	
	/**
	 * Kept separate from onCreate so subclasses can run checks before this setup or skip it
	 * entirely.
	 */
	protected void doCreate(Bundle savedInstanceState)
	{
		setContentView(getContentView());
		setupActionBar();
		setupViews();
		setupNavigationDrawer();
	}

	protected void setupActionBar() 
	{
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	protected int getContentView() 
	{
		return R.layout.v3_main_activity;
	}

	protected void setupViews() 
	{
		drawerLayout = (DrawerLayout) findViewById(R.id.tabHost_drawerLayout);
		drawerContent = (ListView) findViewById(R.id.left_drawer);
		drawerFrame = (FrameLayout) findViewById(R.id.tab_content_frame);
	}
	
	protected void setupNavigationDrawer()
	{
		/* host the drawer toggle in an anonymous class */
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer,R.string.drawer_open,R.string.drawer_close)
        {
            @Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				super.onDrawerSlide(drawerView, slideOffset);
				
				// When the disable flag is set, the toggle is called a second time with offset 0
				// after the real offset, so the drawer icon stays in its closed state while the
				// drawer moves. The drawerSlide hook still receives the true offset.
				if(getResources().getBoolean(R.bool.disable_nav_drawer_icon)) 
					super.onDrawerSlide(drawerView, 0);
				
				drawerSlide(drawerView, slideOffset);
			}
			
            @Override
            public void onDrawerClosed(View view)
            {
            	super.onDrawerClosed(view);
                mActionBarOpen = false;
            }
            
            @Override
            public void onDrawerOpened(View drawerView)
            {
            	super.onDrawerOpened(drawerView);
            	mActionBarOpen = true;
            	
            	// The same flag resets the icon once the drawer is fully open, because the open
            	// callback would otherwise show the open state.
            	if(getResources().getBoolean(R.bool.disable_nav_drawer_icon)) 
            		super.onDrawerSlide(drawerView, 0);
            }
        };
		
        /* set the toggle on the drawer layout */
        drawerLayout.setDrawerListener(drawerToggle);
		setupNavList();
	}
	
	protected void setupNavList() 
	{
		String[] drawerItems = getResources().getStringArray(R.array.nav_array);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.v3_listitem, drawerItems);
		drawerContent.setAdapter(adapter);
		drawerContent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				closeDrawer();
				// These are ListView positions, which count header views. If addHeaderView adds a
				// header, it takes position 0 and shifts each case by one. Without a header the
				// footer sits at position 4, so its taps reach the default case and do nothing.
				switch(position)
				{
					case 0: //Archive
						archiveClicked();
						break;
					case 1: //Latest Edition
						latestEditionClicked();
						break;
					case 2: //Downloads
						downloadsClicked();
						break;
					case 3: //Settings
						settingsClicked();
						break;
					default:
						break;
				}
			}
		});
		
		addHeaderView();
		
		addSettingsFooter();
	}
	
	protected void archiveClicked(){};
	
	protected void latestEditionClicked(){};
	
	protected void settingsClicked(){};
	
	protected void downloadsClicked(){};
	
	protected void openDrawer()
	{
		drawerLayout.openDrawer(drawerContent);
	}
	
	protected void closeDrawer()
	{
		drawerLayout.closeDrawer(drawerContent);
	}

	protected void addHeaderView(){}
	
	protected void drawerSlide(View drawerView, float slideOffset) {}
	
	protected void addSettingsFooter() 
	{
		// Inflating with a null parent means the layout params on the item's root are not applied.
		View view = LayoutInflater.from(this).inflate(R.layout.v3_settings_item, null);
		drawerContent.addFooterView(view);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    if(item.getItemId() == android.R.id.home) //App icon in action bar clicked
	    {
	    	// The home icon acts as a toggle: it closes the drawer if open and opens it otherwise.
	    	if(drawerLayout.isDrawerOpen(drawerContent))
	    	{
	    		drawerLayout.closeDrawer(drawerContent);
	    	}
	    	else
	    	{
	    		drawerLayout.openDrawer(drawerContent);
	    	}
	    }

	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		// syncState brings the drawer icon in line with the restored open or closed state. The
		// null check covers subclasses whose doCreate skips setupNavigationDrawer.
		if(drawerToggle != null)
			drawerToggle.syncState();
	}		
		
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		if(drawerToggle != null)
			drawerToggle.onConfigurationChanged(newConfig);
	}
}
