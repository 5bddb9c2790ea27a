package com.sollario.infinitypro.activity;

import android.graphics.Typeface;
import android.widget.TextView;

import com.sollario.infinitypro.R;

/**
 * The Class Activity_BasicTitleToolbar.
 */
public class Activity_BasicTitleToolbar extends Activity_Basic {

    protected TextView mTitle;  //the text view for the title

    /**
     * Sets up the toolbar, then shows the activity title in the custom title view with the nav tint and app typeface, hiding the default title.
     */
    @Override
    protected void setupToolbar() {
        // super runs first because it finds mToolbar and sets the action bar used below.
        super.setupToolbar();
        try {
            if(mToolbar != null) {
                mTitle = mToolbar.findViewById(R.id.toolbar_title);

                if(mTitle != null) {
                    mTitle.setText(getTitle());
                    mTitle.setTextColor(mNavTint);
                    // When no app typeface is set, the view keeps its default typeface.
                    Typeface mTypeface = proApplication.mStyleHandler.mAppTypeface;
                    if (mTypeface != null)
                        mTitle.setTypeface(mTypeface);

                }
            }
            // The default action bar title is hidden so only the custom title view shows the text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applyTheme() {
    }

    /* (non-Javadoc)
     * @see com.sollario.core.activities.BasicActivity#getLayout()
     */
    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void setupComponents() {

    }

    @Override
    protected void trackPage() {

    }

}
