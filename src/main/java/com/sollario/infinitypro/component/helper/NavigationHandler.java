package com.sollario.infinitypro.component.helper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Section;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.ArrayList;

/**
 * The main screen's navigation drawer: the available sections, each in its colour, a pick of
 * which goes to mSectionListener, and the publication choice when the content handler set
 * mSelectPublicationListener.
 */
public class NavigationHandler {
    protected MainActivity mActivity;
    protected InfinityProApplication mApplication;
    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    protected ListView mDrawerList;
    /** The drawer's entries: the sections, then the publication choice's title. */
    protected ArrayList<Object> mEntries = new ArrayList<>();
    public Listeners.Listener_SectionSelected mSectionListener;
    public Listeners.Listener_SelectPublication mSelectPublicationListener;

    public NavigationHandler(MainActivity activity) {
        mActivity = activity;
        mApplication = activity.proApplication;
    }

    public void setupViews() {
        mDrawerLayout = mActivity.findViewById(R.id.mainActivity_drawerLayout);
        mDrawerList = mActivity.findViewById(R.id.mainActivity_drawerList);
    }

    public void setupComponents() {
        mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, mActivity.mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // the entries as they are when it opens: the content handler may set the publication choice after setup
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                setupNavigationDrawer();
            }
        });
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            Object entry = mEntries.get(position);
            if (entry instanceof Section) {
                if (mSectionListener != null) {
                    mSectionListener.selectedSection((Section) entry);
                }
            } else if (mSelectPublicationListener != null) {
                mSelectPublicationListener.openPublicationSelector();
            }
            mDrawerLayout.closeDrawers();
        });
    }

    public void applyTheme() {
        if (mApplication.mAppConfig != null && mApplication.mAppConfig.mMenu != null) {
            mDrawerList.setBackgroundColor(mApplication.mAppConfig.mMenu.mBgColor);
        }
        mDrawerToggle.getDrawerArrowDrawable().setColor(mApplication.mStyleHandler.getTintColour());
    }

    /** Lists the sections that are available now, and the publication choice. */
    public void setupNavigationDrawer() {
        mEntries.clear();
        if (mApplication.mSectionsHandler.mAvailableSections != null) {
            mEntries.addAll(mApplication.mSectionsHandler.mAvailableSections);
        }
        if (mSelectPublicationListener != null) {
            mEntries.add(mApplication.getTranslatedString(R.string.drawer_publication));
        }
        mDrawerList.setAdapter(new ArrayAdapter<Object>(mActivity, android.R.layout.simple_list_item_1, mEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Object entry = getItem(position);
                view.setText(entry instanceof Section ? ((Section) entry).name : entry.toString());
                view.setTextColor(entry instanceof Section && mApplication.mAppConfig.mMenu.mShowSectionColor ? ((Section) entry).sectionColour
                        : mApplication.mAppConfig.mMenu.mForeColor);
                view.setTypeface(mApplication.mStyleHandler.mAppTypeface);
                return view;
            }
        });
    }

    /** Opens the reader on edition, the newest of the app's publication when null, once the payments let it. */
    public void loadReader(EditionStub edition) {
        if (edition == null) {
            edition = ReaderManager.getDefaultEdition(mApplication.getPublicationGuid());
        }
        if (edition != null) {
            mApplication.loadEdition(mActivity, edition);
        }
    }

    public void onPostCreate(Bundle savedInstanceState) {
        mDrawerToggle.syncState();
    }

    /** Hides the toolbar's actions while the drawer is open. */
    public void onPrepareOptionsMenu(Menu menu) {
        boolean open = mDrawerLayout.isDrawerOpen(mDrawerList);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(!open);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
}
