package com.sollario.infinitypro.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.helper.GeofenceHelper;
import com.sollario.infinitypro.component.helper.mainactivity.ContentHandler;
import com.sollario.infinitypro.component.helper.mainactivity.Content_EditionHandler;
import com.sollario.infinitypro.component.helper.mainactivity.Content_SectionHandler;
import com.sollario.infinitypro.fragment.content.section.Fragment_Sections_WhatsNew;
import com.sollario.infinitypro.widget.BottomToolBar;
import com.sollario.infinitypro.widget.NewContentView;
import com.sollario.readersdk.activity.FragmentHolderActivity;

/**
 * The app's main screen: the toolbar, the navigation drawer and the content fragment that its
 * content handler picks by the config's front page template, with the banners that tell of new
 * and updated content (which opens what's new), and the bottom toolbar (a saved page tapped in its
 * downloads opens here). The toolbar opens search and the bookmarks, and refreshes the content.
 */
public class MainActivity extends Activity_Basic {

    public View mSocialMediaContainer;
    public NewContentView mNewContent;
    public NewContentView mUpdatedContent;
    public ContentHandler mContentHandler;
    public BottomToolBar mBottomToolBar;
    public GeofenceHelper mGeofenceHelper;
    protected boolean mUpdateAvailable;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupViews() {
        mSocialMediaContainer = findViewById(R.id.mainActivity_socialMediaContainer);
        mNewContent = findViewById(R.id.mainActivity_newContent);
        mUpdatedContent = findViewById(R.id.mainActivity_updatedContent);
        // its downloads, subscriptions and settings open from this screen
        mBottomToolBar = findViewById(R.id.mainActivity_bottomToolbar);
        mBottomToolBar.mActivity = this;
        // the updated content's banner opens what's new
        mUpdatedContent.mNewContentContainer.setOnClickListener(view -> startActivity(new Intent(this, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.FRAGMENT_CLASS, Fragment_Sections_WhatsNew.class.getName())
                .putExtra(FragmentHolderActivity.FRAGMENT_TITLE, proApplication.getTranslatedString(R.string.whats_new))));
    }

    @Override
    protected void setupComponents() {
        if (mContentHandler == null && proApplication.mAppConfig != null) {
            // the edition templates (Luna, Sirius, Vulcan, Archive_A) make the app a content edition
            mContentHandler = proApplication.mIsContentEdition ? new Content_EditionHandler(this) : new Content_SectionHandler(this);
            mContentHandler.loadTemplate(proApplication.mAppConfig.mTemplate.mGroup.mFrontPage);
            // once the fragment's views are in, they take the theme and the handler completes its setup (drawer, sections)
            mContentHandler.mContentFragment.mReadyListener = () -> {
                mContentHandler.mContentFragment.applyTheme();
                mContentHandler.completeSetup();
            };
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainActivity_content, mContentHandler.mContentFragment).commit();
            // the config names the push suite app, whose geo pushes start here
            mGeofenceHelper = new GeofenceHelper();
            mGeofenceHelper.initialise(this);
        }
    }

    @Override
    protected void applyTheme() {
        mBottomToolBar.applyTheme();
        if (mContentHandler != null) {
            mContentHandler.applyTheme();
        }
    }

    @Override
    protected void trackPage() {
    }

    /** Marks the refresh button: the background check found newer content. */
    public void showUpdateAvailable() {
        mUpdateAvailable = true;
        invalidateOptionsMenu();
    }

    public void hideUpdateAvailable() {
        mUpdateAvailable = false;
        invalidateOptionsMenu();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mContentHandler != null) {
            mContentHandler.onPostCreate(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_refresh).setIcon(mUpdateAvailable ? R.drawable.ic_refresh_update_alert : R.drawable.ic_refresh);
        for (int i = 0; i < menu.size(); i++) {
            proApplication.mStyleHandler.applyTint(menu.getItem(i).getIcon(), mNavTint);
        }
        if (mContentHandler != null) {
            mContentHandler.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mContentHandler != null && mContentHandler.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_refresh && mContentHandler != null) {
            mContentHandler.refreshClicked();
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, Activity_Search.class));
            return true;
        } else if (item.getItemId() == R.id.action_bookmarks) {
            startActivity(new Intent(this, Activity_Bookmarked.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mContentHandler != null) {
            mContentHandler.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // a saved page tapped in the downloads
        if (resultCode == RESULT_OK && intent != null && intent.hasExtra("editionPage")) {
            proApplication.showSavedPage(this, intent);
        }
        if (requestCode == 786) {
            // back from the location settings that GeofenceHelper asked to be switched on
            mGeofenceHelper = new GeofenceHelper();
            mGeofenceHelper.initialise(this);
        }
        if (mContentHandler != null) {
            mContentHandler.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (mContentHandler != null) {
            mContentHandler.onDestroy();
        }
        super.onDestroy();
    }
}
