package com.sollario.mustachetest.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollario.dynamicmenu.helpers.MetaHelper;
import com.sollario.dynamicmenu.widgets.DynamicDrawerLayout;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.helper.GeofenceHelper;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.Adapter_Mixed_Section;
import com.sollario.mustachetest.component.helper.MixedMenuHelper_Drawer;
import com.sollario.mustachetest.component.helper.MixedSectionsHandler;
import com.sollario.mustachetest.fragment.Fragment_Menu;
import com.sollario.mustachetest.fragment.mustache.Fragment_Splashscreen;
import com.sollario.mustachetest.widget.SupplementsBottomToolbar;

import java.util.ArrayList;

/**
 * The mustache app's main screen and launcher. The mustache splash (Fragment_Splashscreen) shows
 * as soon as the config is in and stays until the sections are; then the sections pager (Home
 * first) with its tabs, the header, the menu drawer and the bottom tabs, whose actions
 * MixedNavigationHelper takes. Without a config (offline on a first start) a dialog says so. A
 * tapped push that starts it opens its deep link.
 */
public class MixedMainActivity extends Activity_WithHeader {
    protected DynamicDrawerLayout mDrawerLayout;
    protected MixedMenuHelper_Drawer mMenuHelper;
    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;
    protected Adapter_Mixed_Section mSectionsAdapter;
    protected SupplementsBottomToolbar mBottomToolbar;
    protected Fragment_Splashscreen mSplashscreen;
    protected boolean mSplashReady;
    protected boolean mSectionsIn;
    protected Listeners.Listener_ConfigChanges mConfigListener;
    protected Listeners.Listener_Sections mSectionsListener;
    public GeofenceHelper mGeofenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(R.id.tabLayout);
        mApplication.mNavigationHelper.mActivity = this;
        mApplication.mNavigationHelper.setOnReadyToCloseDrawersListener(() -> mDrawerLayout.closeAllDrawers());
        mApplication.mNavigationHelper.mSectionClickListener = v -> showSection((Section) v.getTag(R.id.tag_navigationMenu_tab));
        mApplication.mNavigationHelper.mWeatherClickListener = v -> mApplication.loadWeather(this);
        mApplication.mNavigationHelper.mZonesListener = new com.sollario.mustachetest.component.Listeners.Listener_Zones() {
            @Override
            public void zoneChanged() {
                mApplication.mSectionsHandler.downloadSections(false, null);
            }

            @Override
            public void noSelection() {}
        };
        mSectionsListener = new Listeners.Listener_Sections() {
            @Override
            public void updateAvailable() {}

            @Override
            public void noUpdate() {
                sectionsIn();
            }

            @Override
            public void downloadFailed() {
                sectionsIn();
            }

            @Override
            public void downloadComplete(ArrayList<Section> sections, boolean isCached) {
                sectionsIn();
            }
        };
        mApplication.mSectionsHandler.mSectionsListeners.add(mSectionsListener);
        mConfigListener = () -> runOnUiThread(this::configIn);
        mApplication.setupRequestQueue();
        mApplication.init(this, mConfigListener);
        mApplication.openPush(this, getIntent());
    }

    /** Started again by a tapped push. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mApplication.openPush(this, intent);
    }

    /** The config is in (heard on the UI thread: a failed download reports on its own): the splash shows while the sections load, and the config's data-capture form over it; without one, the offline dialog. */
    protected void configIn() {
        mApplication.mConfigChangeListeners.remove(mConfigListener);
        if (isFinishing()) {
            return;
        }
        if (mApplication.mAppConfigRoot == null) {
            new AlertDialog.Builder(this).setMessage(mApplication.getTranslatedString(R.string.mustache_offline))
                    .setPositiveButton(mApplication.getTranslatedString(R.string.str_ok), (dialog, which) -> finish()).show();
            return;
        }
        mSplashscreen = new Fragment_Splashscreen();
        mSplashscreen.mListener = new com.sollario.mustachetest.component.Listeners.Listener_Splash() {
            @Override
            public void subscriptionsChecked() {}

            @Override
            public void markReady() {
                runOnUiThread(() -> {
                    mSplashReady = true;
                    showContent();
                });
            }
        };
        getSupportFragmentManager().beginTransaction().replace(R.id.splashContainer, mSplashscreen).commitAllowingStateLoss();
        if (mApplication.mTrackingHelper != null && mApplication.mUsesTracking) {
            mApplication.mTrackingHelper.trackViewSplashScreen(this);
        }
        setupMenu();
        mApplication.mSectionsHandler.downloadSections(false, null);
        mApplication.showDataCaptureForm(this);
        // the config names the push suite app, whose geo pushes start here
        mGeofenceHelper = new GeofenceHelper();
        mGeofenceHelper.initialise(this);
    }

    /** The sections feed reports on its worker thread: the pages are built on the UI thread. */
    protected void sectionsIn() {
        runOnUiThread(() -> {
            mSectionsIn = true;
            showContent();
        });
    }

    /**
     * Once the splash has shown and the sections are in: the pager and the bottom tabs, and the
     * splash goes; the header takes the config's colours. The page shown is tracked, and each page
     * shown after it.
     */
    protected void showContent() {
        if (!mSplashReady || !mSectionsIn || isFinishing()) {
            return;
        }
        loadSections();
        showBottomToolbar();
        getSupportFragmentManager().beginTransaction().remove(mSplashscreen).commitAllowingStateLoss();
        findViewById(R.id.splashContainer).setVisibility(View.GONE);
        applyTheme();
        if (mApplication.mUsesTracking) {
            mApplication.mTrackingHelper.trackViewHomePage(this, mApplication.getTranslatedString(R.string.mustache_home));
        }
        trackPage();
    }

    /** The pages: Home (when the config has one), then each shown section by its flat plan; an article of a native list opens in the articles pager. */
    protected void loadSections() {
        ArrayList<Object[]> items = new ArrayList<>();
        boolean hasHome = mApplication.mAppConfigRoot.mSettings == null || mApplication.mAppConfigRoot.mSettings.mHasHomePage;
        if (hasHome) {
            Section home = new Section();
            home.name = mApplication.getTranslatedString(R.string.mustache_home);
            items.add(new Object[]{mApplication.getFlatPlan("Home", "Home"), home});
        }
        ArrayList<Section> sections = mApplication.mSectionsHandler.mAvailableSections;
        if (sections != null) {
            for (Section section : sections) {
                items.add(new Object[]{mApplication.getFlatPlan("Sections", section.name), section});
            }
        }
        if (mSectionsAdapter == null) {
            mSectionsAdapter = new Adapter_Mixed_Section(getSupportFragmentManager());
            mSectionsAdapter.mHasHomePage = hasHome;
            mSectionsAdapter.mArticleClickListener = v -> {
                if (v.getTag() instanceof Article) {
                    mApplication.loadArticle(this, (Article) v.getTag());
                }
            };
            mSectionsAdapter.mItems = items;
            mViewPager.setAdapter(mSectionsAdapter);
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    trackPage();
                }
            });
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            mSectionsAdapter.mItems = items;
            mSectionsAdapter.notifyDataSetChanged();
            mSectionsAdapter.updateContent();
        }
    }

    /** The bottom tabs under the pages, made once the config has told whether the app uses payments (its subscriptions tab shows only then). */
    protected void showBottomToolbar() {
        if (mBottomToolbar == null) {
            ViewGroup container = findViewById(R.id.bottomToolbarContainer);
            mBottomToolbar = (SupplementsBottomToolbar) getLayoutInflater().inflate(R.layout.widget_supplementsbottomtoolbar, container, false);
            container.addView(mBottomToolbar);
            mBottomToolbar.applyTheme();
        }
    }

    /** The drawer of the config's menu, its rows and tabs handled by the navigation helper. */
    protected void setupMenu() {
        if (mMenuHelper != null || mApplication.mAppConfigRoot.mMenu == null) {
            return;
        }
        MetaHelper metaHelper = new MetaHelper(mApplication.mFontsHelper, MustacheApplication.mImageHandler, mApplication.mNavigationHelper,
                mApplication.mSectionsHandler, mApplication.getMixedStyleHandler(), mApplication.getMixedStyleHandler(), mApplication.mTranslationsHelper);
        mMenuHelper = new MixedMenuHelper_Drawer(mApplication.mAppConfigRoot.mMenu, metaHelper);
        mDrawerLayout.setup(mMenuHelper, mToolbar, mApplication.getMixedStyleHandler().getHeaderForegroundColour(getHeaderType()), useDrawerToggle);
        mDrawerLayout.onPostCreate();
        getSupportFragmentManager().beginTransaction().replace(R.id.menuContainer, new Fragment_Menu()).commitAllowingStateLoss();
    }

    /** A section of the menu: its page. */
    protected void showSection(Section section) {
        if (mSectionsAdapter != null && section != null) {
            for (int i = 0; i < mSectionsAdapter.mItems.size(); i++) {
                if (((Object[]) mSectionsAdapter.mItems.get(i))[1] == section) {
                    mViewPager.setCurrentItem(i);
                }
            }
        }
        mDrawerLayout.closeAllDrawers();
    }

    /** The page shown, or null. */
    public Fragment getCurrentPage() {
        return mSectionsAdapter == null ? null : mSectionsAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
    }

    @Override
    protected void onHomeClickListener() {
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected String getHeaderTitle() {
        return mApplication.getName();
    }

    @Override
    protected void loadHeader() {
        if (mSectionsAdapter != null) {
            super.loadHeader();
        }
    }

    @Override
    protected void trackPage() {
        if (mApplication.mUsesTracking && mApplication.mTrackingHelper != null && mSectionsAdapter != null) {
            mApplication.mTrackingHelper.trackSection(this, String.valueOf(mSectionsAdapter.getPageTitle(mViewPager.getCurrentItem())));
        }
    }

    @Override
    protected void onDestroy() {
        mApplication.mSectionsHandler.mSectionsListeners.remove(mSectionsListener);
        mApplication.mConfigChangeListeners.remove(mConfigListener);
        if (mApplication.mNavigationHelper.mActivity == this) {
            mApplication.mNavigationHelper.mActivity = null;
            mApplication.mNavigationHelper.setOnReadyToCloseDrawersListener(null);
            mApplication.mNavigationHelper.mSectionClickListener = null;
            mApplication.mNavigationHelper.mWeatherClickListener = null;
            mApplication.mNavigationHelper.mZonesListener = null;
        }
        super.onDestroy();
    }

    /** Back from the location settings that GeofenceHelper asked to be switched on: the geo pushes start. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 786) {
            mGeofenceHelper = new GeofenceHelper();
            mGeofenceHelper.initialise(this);
        }
    }

    /** Back from the settings with the zones' sections changed: the sections load again. */
    @Override
    protected void onResume() {
        super.onResume();
        MixedSectionsHandler sections = (MixedSectionsHandler) mApplication.mSectionsHandler;
        if (sections.mSectionsChanged) {
            sections.mSectionsChanged = false;
            sections.downloadSections(false, null);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mixed_main;
    }
}
