/*
 * Runs the main screen's navigation drawer for a MainActivity. The activity's handler calls
 * setupViews, then setupComponents, then applyTheme, in that order: setupComponents needs the
 * drawer views, and applyTheme needs the toggle that setupComponents makes. Every time the drawer
 * opens, setupNavigationDrawer rebuilds mEntries and the list's adapter over that same list. A
 * click therefore looks up its entry by position and dispatches by the entry's type. The
 * activity's lifecycle and menu callbacks are forwarded to the toggle through onPostCreate,
 * onPrepareOptionsMenu and onConfigurationChanged.
 */
package com.sollario.infinitypro.component.helper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.sollario.infinitypro.activity.Activity_Bookmarked;
import com.sollario.infinitypro.activity.Activity_Search;
import com.sollario.infinitypro.activity.Activity_Weather;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.config.AppConfig_Menu;
import com.sollario.infinitypro.object.config.AppConfig_MenuItem;
import com.sollario.infinitypro.utils.ProStaticUtils;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.ArrayList;

/**
 * The main screen's navigation drawer: the available sections, each in its colour, a pick of
 * which goes to mSectionListener, the config menu's items, each in its text and colours, whose
 * pick opens the screen of its action, and the publication choice when the content handler set
 * mSelectPublicationListener.
 */
public class NavigationHandler {
    protected MainActivity mActivity;
    protected InfinityProApplication mApplication;
    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    protected ListView mDrawerList;
    /** The drawer's entries: the sections, the config menu's items, then the publication choice's title. */
    protected ArrayList<Object> mEntries = new ArrayList<>();
    public Listeners.Listener_SectionSelected mSectionListener;
    public Listeners.Listener_SelectPublication mSelectPublicationListener;

    /**
     * The application comes from the activity's proApplication field.
     */
    public NavigationHandler(MainActivity activity) {
        mActivity = activity;
        mApplication = activity.proApplication;
    }

    public void setupViews() {
        mDrawerLayout = mActivity.findViewById(R.id.mainActivity_drawerLayout);
        mDrawerList = mActivity.findViewById(R.id.mainActivity_drawerList);
    }

    public void setupComponents() {
        // The toggle is tied to the activity's toolbar and turns its navigation icon into the
        // drawer button.
        mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, mActivity.mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // the entries as they are when it opens: the content handler may set the publication choice after setup
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                setupNavigationDrawer();
            }
        });
        // The position indexes mEntries, the same list the adapter shows, so the two agree. An
        // entry that is neither a section nor a menu item is the publication choice's title.
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            Object entry = mEntries.get(position);
            if (entry instanceof Section) {
                if (mSectionListener != null) {
                    mSectionListener.selectedSection((Section) entry);
                }
            } else if (entry instanceof AppConfig_MenuItem) {
                performMenuItemAction((AppConfig_MenuItem) entry);
            } else if (mSelectPublicationListener != null) {
                mSelectPublicationListener.openPublicationSelector();
            }
            // The drawer closes after any pick, even when no listener acted on it.
            mDrawerLayout.closeDrawers();
        });
    }

    public void applyTheme() {
        if (mApplication.mAppConfig != null && mApplication.mAppConfig.mMenu != null) {
            // Without a config menu, the list keeps its own background. The toggle's arrow takes
            // the tint colour in either case.
            mDrawerList.setBackgroundColor(mApplication.mAppConfig.mMenu.mBgColor);
        }
        mDrawerToggle.getDrawerArrowDrawable().setColor(mApplication.mStyleHandler.getTintColour());
    }

    /** Lists the sections that are available now, the config menu's items and the publication choice. */
    public void setupNavigationDrawer() {
        // The list is emptied and rebuilt on every opening, so entries added since the last
        // opening appear in it.
        mEntries.clear();
        if (mApplication.mSectionsHandler.mAvailableSections != null) {
            mEntries.addAll(mApplication.mSectionsHandler.mAvailableSections);
        }
        AppConfig_Menu menu = mApplication.mAppConfig.mMenu;
        if (menu.mItems != null) {
            mEntries.addAll(menu.mItems);
        }
        if (menu.mOtherItems != null) {
            mEntries.addAll(menu.mOtherItems);
        }
        if (mSelectPublicationListener != null) {
            // The translated title goes last, and only while a listener is set, which matches the
            // click's final branch.
            mEntries.add(mApplication.getTranslatedString(R.string.drawer_publication));
        }
        // The adapter wraps mEntries itself, so the click lookup by position reads the same
        // entries the list shows.
        mDrawerList.setAdapter(new ArrayAdapter<Object>(mActivity, android.R.layout.simple_list_item_1, mEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Object entry = getItem(position);
                if (entry instanceof AppConfig_MenuItem) {
                    view.setText(((AppConfig_MenuItem) entry).text);
                    view.setTextColor(((AppConfig_MenuItem) entry).textcolor);
                    view.setBackgroundColor(((AppConfig_MenuItem) entry).bgcolor);
                } else {
                    view.setText(entry instanceof Section ? ((Section) entry).name : entry.toString());
                    // Sections take their own colour only when the menu's mShowSectionColor is
                    // set. Otherwise sections, like the publication title, take the menu's fore
                    // colour.
                    view.setTextColor(entry instanceof Section && menu.mShowSectionColor ? ((Section) entry).sectionColour : menu.mForeColor);
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
                view.setTypeface(mApplication.mStyleHandler.mAppTypeface);
                return view;
            }
        });
    }

    /** Opens the screen of the item's action, by the action names of the mustache app's MixedNavigationHelper. */
    protected void performMenuItemAction(AppConfig_MenuItem item) {
        // Actions are matched without regard to case. An action not listed here does nothing.
        String action = item.getAction();
        if (action.equalsIgnoreCase("weather")) {
            mActivity.startActivity(new Intent(mActivity, Activity_Weather.class));
        } else if (action.equalsIgnoreCase("openurl")) {
            mApplication.loadWebLink(mActivity, item.url, null);
        } else if (action.equalsIgnoreCase("settings")) {
            mApplication.showSettings(mActivity);
        } else if (action.equalsIgnoreCase("search")) {
            mActivity.startActivity(new Intent(mActivity, Activity_Search.class));
        } else if (action.equalsIgnoreCase("favourites")) {
            mActivity.startActivity(new Intent(mActivity, Activity_Bookmarked.class));
        } else if (action.equalsIgnoreCase("downloads")) {
            mApplication.showDownloads(mActivity);
        } else if (action.equalsIgnoreCase("share")) {
            mApplication.share(mActivity);
        } else if (action.equalsIgnoreCase("feedback")) {
            // the settings' feedback mail, to the item's address
            try {
                // If a NameNotFoundException comes out of this step, it is only printed.
                mApplication.sendFeedback(mActivity, item.url, mApplication.getString(R.string.settings_feedback_subject), ProStaticUtils.getFeedbackText(mApplication));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if (action.equalsIgnoreCase("puzzles")) {
            mApplication.showPuzzles(mActivity, item.text, null);
        }
    }

    /** Opens the reader on edition, the newest of the app's publication when null, once the payments let it. */
    public void loadReader(EditionStub edition) {
        // With no default edition either, nothing opens.
        if (edition == null) {
            edition = ReaderManager.getDefaultEdition(mApplication.getPublicationGuid());
        }
        if (edition != null) {
            mApplication.loadEdition(mActivity, edition);
        }
    }

    public void onPostCreate(Bundle savedInstanceState) {
        // This brings the toggle's icon in line with whether the drawer is open.
        mDrawerToggle.syncState();
    }

    /** Hides the toolbar's actions while the drawer is open. */
    public void onPrepareOptionsMenu(Menu menu) {
        // Every action hides while the drawer list is open and shows again when it closes.
        boolean open = mDrawerLayout.isDrawerOpen(mDrawerList);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(!open);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, without this method acting on it.
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration is forwarded so the toggle can adjust its icon.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
}
