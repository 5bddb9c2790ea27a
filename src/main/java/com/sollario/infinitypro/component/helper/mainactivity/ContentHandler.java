/*
 * Drives MainActivity's main content area. A subclass picks and creates the content fragment in
 * loadTemplate. completeSetup then either builds a NavigationHandler for the side drawer, or locks
 * the drawer closed and hides the action bar's home button. The activity forwards its lifecycle,
 * menu and result callbacks here, and each one is passed on to the navigation handler or content
 * fragment only when that object is non-null. Each of these methods catches and prints any
 * exception, so a failure here does not reach the activity.
 */
package com.sollario.infinitypro.component.helper.mainactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.component.helper.NavigationHandler;
import com.sollario.infinitypro.fragment.content.Fragment_Content;

public abstract class ContentHandler {
    /**
     * Read by completeSetup. The shown subclasses set this flag while loading a template, so
     * loadTemplate has to run before completeSetup for the drawer choice to take effect.
     */
    protected boolean usesNavigationDrawer = false;
    public NavigationHandler mNavigationHandler;
    public Fragment_Content mContentFragment;
    protected MainActivity mActivity;
    protected InfinityProApplication mApplication;

    /**
     * mApplication is set before initialise runs, so overrides can use both fields. initialise is
     * called from this constructor, so it runs before a subclass's own field initialisers, and
     * those initialisers would overwrite anything initialise assigned to the same fields.
     */
    public ContentHandler(MainActivity activity) {
        super();
        this.mActivity = activity;
        this.mApplication = mActivity.proApplication;
        initialise();
    }

    /**
     * Hook for subclasses to build listeners and read shared state before any template is loaded;
     * it is empty here.
     */
    protected void initialise() {

    }

    public abstract void loadTemplate(String mTemplate);

    public void completeSetup(){
        try {
            if (usesNavigationDrawer) {
                // The handler is created and its views and components are set up on the first call
                // only. Later calls reuse it and just reapply the theme and rebuild the drawer.
                if (mNavigationHandler == null) {
                    mNavigationHandler = new NavigationHandler(mActivity);
                    mNavigationHandler.setupViews();
                    mNavigationHandler.setupComponents();
                }
                mNavigationHandler.applyTheme();
                mNavigationHandler.setupNavigationDrawer();
            } else {
                // Without a drawer, the layout may still contain one, so it is locked closed to
                // stop it being swiped open. A layout without it is skipped.
                DrawerLayout mDrawer = (DrawerLayout) mActivity.findViewById(R.id.mainActivity_drawerLayout);
                if (mDrawer != null) {
                    mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                // The home and up buttons are switched off because no drawer toggle is attached. A
                // missing action bar throws, and the exception is caught below.
                ActionBar bar = mActivity.getSupportActionBar();
                bar.setDisplayShowHomeEnabled(false);
                bar.setDisplayHomeAsUpEnabled(false);
                bar.setHomeButtonEnabled(false);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onDestroy(){

    }

    public void applyTheme(){
        try{
            if(mNavigationHandler != null) {
                mNavigationHandler.applyTheme();
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onPostCreate(Bundle savedInstanceState) {
        try {
            if (mNavigationHandler != null) {
                mNavigationHandler.onPostCreate(savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean onPrepareOptionsMenu(Menu menu){
        try {
            if (mNavigationHandler != null){
                mNavigationHandler.onPrepareOptionsMenu(menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns false, whatever the navigation handler did with the menu.
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            // Delegates only when the drawer toggle consumed the item. Any other item returns
            // false so the activity can handle it itself.
            if (mNavigationHandler != null && mNavigationHandler.mDrawerToggle.onOptionsItemSelected(menuItem)) {
                return mNavigationHandler.onOptionsItemSelected(menuItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig){
        try {
            // The content is refreshed before the navigation handler sees the new configuration.
            ContentConfigurationChanged(newConfig);
            if(mNavigationHandler != null){
                mNavigationHandler.onConfigurationChanged(newConfig);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    protected void ContentConfigurationChanged(Configuration newConfig){
        try {
            if (mContentFragment != null) {mContentFragment.loadContent();}
        }catch(Exception e){e.printStackTrace();}
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        try  {
            if (mContentFragment != null) {mContentFragment.onActivityResult(requestCode, resultCode, data);}
        }catch(Exception e){e.printStackTrace();}
    }

    public void refreshClicked(){
        try {
            // Closes the drawer and reports the tap to tracking with an empty label. Subclasses
            // call this first and then do their own refresh.
            if (mNavigationHandler != null) mNavigationHandler.mDrawerLayout.closeDrawers();
            if (mApplication.mTrackingHandler != null) {
                mApplication.mTrackingHandler.trackContentRefreshTapped(mActivity, "");
            }
        }catch(Exception e){e.printStackTrace();}
    }
}
