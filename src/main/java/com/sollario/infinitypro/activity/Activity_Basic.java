/*
 * Base screen that builds its UI in a fixed sequence and keeps it in step with the application's
 * style settings. onCreate gets the application instance and a Handler, calls super, registers one
 * config-change listener with the application, then runs views, colours, toolbar, subclass
 * components, subclass theme and status bar setup in that order. When the application reports a
 * config change, the listener re-runs the colour, toolbar, status bar and theme steps on the UI
 * thread. onDestroy unregisters that same listener and drops pending Handler work.
 */
package com.sollario.infinitypro.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;

/**
 * The Class Activity_Basic.
 */
public abstract class Activity_Basic extends BasicActivity {

    public Toolbar mToolbar;
    public AppBarLayout mToolbarContainer;
    public InfinityProApplication proApplication;    //Pro extended version.

    protected Handler mHandler; //the handler for doing any work on the UI Thread.

    /**
     * Set by setupColours and read by setupToolbar, so colours must be refreshed before the
     * toolbar is styled, both here and in notifyConfigChanged.
     */
    protected int mNavTint; //the tint colour for nav icons and text
    protected Listeners.Listener_ConfigChanges mConfigChangeListener; //the listener for any config changes such as theme changes etc.

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All steps share one try, so an exception in any step skips every later one, for example
        // the status bar keeps its default colour if setupToolbar throws.
        try {
            proApplication = InfinityProApplication.getInstance();
            mHandler = new Handler();

            super.onCreate(savedInstanceState);

            // Registered before the setup steps, so a config change fired during setup already
            // reaches this activity.
            setupConfigChangeListener();

            setupViews();
            setupColours();
            setupToolbar();
            setupComponents();
            applyTheme();
            setupStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the nav tint colour from the style handler.
     */
    protected void setupColours() {
        try {
            mNavTint = proApplication.mStyleHandler.getTintColour();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the config change listener once and registers it with the application.
     */
    protected void setupConfigChangeListener() {
        try {
            // The null check means a second call on the same instance creates nothing new, and the
            // contains check stops the same listener being added twice. If the application's list
            // is null, the listener is still created but not registered.
            if (mConfigChangeListener == null) {
                mConfigChangeListener = getConfigChangeListener();
                if (proApplication.mConfigChangeListeners != null && !proApplication.mConfigChangeListeners.contains(mConfigChangeListener))
                    proApplication.mConfigChangeListeners.add(mConfigChangeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the toolbar, status bar and theme on the UI thread.
     */
    protected void notifyConfigChanged() {
        try {
            // The listener may be fired from any thread, so view work is posted to the UI thread;
            // colours go first so the toolbar and status bar pick up the new tint.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setupColours();
                        setupToolbar();
                        setupStatusBar();
                        applyTheme();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the status bar (from API 21) using the style handler's header colour.
     */
    protected void setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (proApplication != null && proApplication.mStyleHandler != null) {
                    Window window = getWindow();
                    // setStatusBarColor only takes effect when the translucent status flag is
                    // cleared and system bar backgrounds are drawn by the window.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // Uses a darker shade of the same header colour the toolbar gets, so the
                    // status bar matches the toolbar above it.
                    window.setStatusBarColor(proApplication.mStyleHandler.getDarkerColour(proApplication.mStyleHandler.getHeaderBackgroundColour()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the toolbar and its container, sets it as the action bar and applies the style handler's colours.
     */
    protected void setupToolbar() {
        try {
            mToolbarContainer = findViewById(R.id.toolbar_container);
            mToolbar = findViewById(R.id.toolbar);

            // Layouts with no R.id.toolbar view skip all toolbar setup, including the home-as-up
            // indicator.
            if(mToolbar != null) {
                setSupportActionBar(mToolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                if (proApplication != null && proApplication.mStyleHandler != null) {
                    mToolbar.setTitleTextColor(mNavTint);
                    mToolbar.setBackgroundColor(proApplication.mStyleHandler.getHeaderBackgroundColour());

                    // The current navigation icon is tinted in place with the nav tint and set
                    // back on the toolbar.
                    Drawable icon = mToolbar.getNavigationIcon();
                    icon.setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
                    mToolbar.setNavigationIcon(icon);
                }
                // Hands the toolbar's current icon, tinted when a style handler exists, to the
                // action bar as its up indicator.
                getSupportActionBar().setHomeAsUpIndicator(mToolbar.getNavigationIcon());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a listener that calls notifyConfigChanged when the config changes.
     *
     * @return the config change listener
     */
    protected Listeners.Listener_ConfigChanges getConfigChangeListener() {
        // Each call returns a new object, so setupConfigChangeListener keeps the one it registers
        // in a field; onDestroy must remove that same instance.
        return new Listeners.Listener_ConfigChanges() {
            @Override
            public void configChanged() {
                try {
                    notifyConfigChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /** (non-Javadoc)
         * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
         */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            // Only the home (up) item is consumed and returns true; every other item, or an
            // exception here, falls through to the superclass.
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the Google purchase helper handle the result first, if available.
     *
     * @param requestCode is the request code
     * @param resultCode is the resulted code
     * @param intent is the intent from the requested code and the resulted code
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            Log.d("AppCore", "onActivityResult(" + requestCode + "," + resultCode + "," + intent);

            // Every link in the chain is checked for null; without a purchase helper the result
            // always goes to super.
            if(application.getSubscriptionManager() != null && application.getSubscriptionManager().getBillingManager() != null && application.getSubscriptionManager().getBillingManager().getGooglePurchaseHelper() != null) {
                // handleActivityResult returns true when it consumed the result, and then super is
                // not called.
                if (!application.getSubscriptionManager().getBillingManager().getGooglePurchaseHelper().handleActivityResult(requestCode, resultCode, intent)) {
                    // not handled by the purchase helper, so pass it on
                    super.onActivityResult(requestCode, resultCode, intent);
                } else {
                    Log.d("AppCore", "onActivityResult handled by IABUtil.");
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        try {
            // Removes the listener added in setupConfigChangeListener so the application no longer
            // calls back into a destroyed activity.
            if (proApplication != null && proApplication.mConfigChangeListeners != null)
                proApplication.mConfigChangeListeners.remove(mConfigChangeListener);
            // A null token removes every pending callback and message on this Handler.
            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try so super.onDestroy runs even if cleanup throws.
        super.onDestroy();
    }

    /**
     * Called once from onCreate after the toolbar is set up.
     */
    protected abstract void setupComponents();

    /**
     * Called from onCreate and again on every config change, after colours and the toolbar have
     * been refreshed.
     */
    protected abstract void applyTheme();

    protected abstract void trackPage();

    @Override
    protected void doRelaunch() {
        try {
            // Defaults to the application's main activity class; the content edition replaces it
            // with the package's launch intent.
            Intent startActivity = new Intent(this, InfinityProApplication.getMainActivity());
            if(proApplication.mIsContentEdition)
                startActivity = new Intent(getPackageManager().getLaunchIntentForPackage(getPackageName()));

            startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Together with FLAG_ACTIVITY_NEW_TASK, this clears the whole existing task so the
            // relaunched activity starts alone.
            startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startActivity);
            // Finishes this activity once the relaunch intent has been sent.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
