package com.sollario.infinitypro.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_SearchContainerPro;
import com.sollario.readersdk.components.objects.FauxMenuItem;
import com.sollario.readersdk.fragments.Fragment_Basic;

/**
 * Shows one fragment, named by class in the "loadThisFragment" extra (which gets the extras as its
 * arguments), under the app's toolbar with the "fragmentTitle" extra as its title; with "isDialog"
 * as a window of "dialogWidth" by "dialogHeight" dp. A reader fragment (readersdk Fragment_Basic)
 * gives the menu, and the results of what it starts reach it; a search's field is in the toolbar.
 */
public class Activity_FragmentHolderPro extends Activity_BasicTitleToolbar {

    protected Fragment displayedFragment;
    protected String fragmentTitle;
    protected boolean isDialog;
    protected int dialogWidth, dialogHeight;
    /** Whether a subclass hides the toolbar, or lays the fragment under it; no screen asks for either. */
    protected boolean removeActionBar, actionBarOverlay;

    @Override
    protected void preContentSetup() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fragmentTitle = extras.getString("fragmentTitle");
            isDialog = extras.getBoolean("isDialog");
            dialogWidth = extras.getInt("dialogWidth");
            dialogHeight = extras.getInt("dialogHeight");
        }
        if (!TextUtils.isEmpty(fragmentTitle)) {
            setTitle(fragmentTitle);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_fragmentholderpro;
    }

    @Override
    protected void setupComponents() {
        handleRotation();
        displayedFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        loadFragment(displayedFragment == null);
    }

    /** The fragment shown: with construct the one that the extras name is made and added, else the one restored stays. */
    protected void loadFragment(boolean construct) {
        if (construct) {
            loadByReflection(getIntent().getStringExtra("loadThisFragment"), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, displayedFragment).commitNow();
        }
    }

    /** The fragment of class fragmentName, with args as its arguments; a search gets the toolbar. */
    protected void loadByReflection(String fragmentName, Bundle args) {
        try {
            displayedFragment = (Fragment) Class.forName(fragmentName).newInstance();
            displayedFragment.setArguments(args);
            if (displayedFragment instanceof Fragment_SearchContainerPro) {
                ((Fragment_SearchContainerPro) displayedFragment).mToolBarInterface = mToolbarInterface;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The toolbar as a fragment shows its search in it: the title, its clicks and the width there is. */
    protected Listeners.Listener_ToolBarInterface mToolbarInterface = new Listeners.Listener_ToolBarInterface() {
        @Override
        public void setOnClickListener(View.OnClickListener clickListener) {
            mTitle.setOnClickListener(clickListener);
        }

        @Override
        public void updateTitle(String title) {
            mTitle.setText(title);
        }

        @Override
        public int getAvailableWidth() {
            return mToolbar.getWidth();
        }

        @Override
        public void updateTitleVisibility(boolean visible) {
            mTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    };

    /** A dialog takes its size, in dp, from the extras. */
    protected void handleRotation() {
        if (isDialog && dialogWidth > 0) {
            float density = getResources().getDisplayMetrics().density;
            getWindow().setLayout((int) (dialogWidth * density), dialogHeight > 0 ? (int) (dialogHeight * density) : getWindow().getAttributes().height);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (displayedFragment instanceof Fragment_Basic && ((Fragment_Basic) displayedFragment).getMenuLayout() != -1) {
            getMenuInflater().inflate(((Fragment_Basic) displayedFragment).getMenuLayout(), menu);
            ((Fragment_Basic) displayedFragment).setupMenu(menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (displayedFragment instanceof Fragment_Basic && ((Fragment_Basic) displayedFragment).processMenuClick(new FauxMenuItem(item))) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleRotation();
    }
}
