package com.sollario.mustachetest.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

/**
 * Base of the mustache app's screens: the layout of getLayout() with its toolbar as the action
 * bar, themed once the screen is set up, and a page view tracked on each resume.
 */
public abstract class Activity_HeaderWithToolbar extends AppCompatActivity {
    protected MustacheApplication mApplication = MustacheApplication.getInstance();
    protected Toolbar mToolbar;
    protected View mRootView;
    protected AppBarLayout mAppBarLayout;
    protected Typeface mTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        mRootView = findViewById(R.id.mustache_root);
        mAppBarLayout = findViewById(R.id.appBarLayout);
        mToolbar = findViewById(R.id.toolbar);
        mTypeface = mApplication.mStyleHandler.mAppTypeface;
        setupActionBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackPage();
    }

    protected void setupActionBar() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /** Paints the toolbar in the header colours of the screen's header type. */
    protected void applyTheme() {
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(mApplication.mIsNightMode ? 0xFF000000 : mApplication.getMixedStyleHandler().getHeaderBackgroundColour(getHeaderType()));
        }
    }

    /** Gives the toolbar the theme's action bar height, for screens whose header has no config. */
    protected void setToolbarHeightToDefault() {
        TypedValue value = new TypedValue();
        if (mToolbar != null && getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
            params.height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
            mToolbar.setLayoutParams(params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void trackPage() {}

    /** The type of the config's header (and header colours) for this screen. */
    protected String getHeaderType() {
        return "Default";
    }

    protected abstract int getLayout();
}
