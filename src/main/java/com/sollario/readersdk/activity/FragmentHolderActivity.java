/*
 * Hosts one fragment whose class name arrives in the launch intent, creating it by reflection and
 * adding it to the fragmentHolder_fragment container. onCreate reads the intent extras to choose a
 * theme, an optional action-bar overlay, dialog sizing and a title, then hands those same extras
 * to the fragment as its arguments. When the fragment is a Fragment_Basic, the menu, item clicks
 * and the back key go through it first; otherwise the home button finishes the activity. In dialog
 * mode the window is sized in onCreate and again in onConfigurationChanged.
 */
package com.sollario.readersdk.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.readersdk.R;
import com.sollario.readersdk.components.objects.FauxMenuItem;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.utilities.DeviceUtils;

public class FragmentHolderActivity extends BaseActivity {

    /**
     * Intent extra keys. The ARGS_ flags are tested by presence only, whatever their value.
     * FRAGMENT_CLASS and FRAGMENT_TITLE are read as strings, and ARGS_DIALOG_HEIGHT as an int.
     */
    public static final String FRAGMENT_CLASS = "loadThisFragment";
    public static final String FRAGMENT_TITLE = "fragmentTitle";
    public static final String ARGS_IS_DIALOG = "isDialog";
    public static final String ARGS_DIALOG_HEIGHT = "dialogHeight";
    public static final String ARGS_ACTIONBAR_REQUEST_OVERLAY = "alteredActionBar";
    public static final String ARGS_REMOVE_BACK_ARROW = "removeBackArrow";
    public static final String ARGS_USE_COLOURED_ACTIONBAR = "colouredActionBar";

    protected Fragment displayedFragment;
    protected boolean isDialog = false;
    protected boolean actionBarOverlay = false;

    /**
     * Dialog height in density-independent units; handleRotation multiplies it by the screen
     * density scale.
     */
    protected int dialogHeight = 750;


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Bundle extras = getIntent().getExtras();
            String activityTitle = null;
            String launchClass = null;

            // The theme must be chosen before super.onCreate and setContentView, so that the views
            // are inflated with it. The dialog flag takes priority over the coloured action bar,
            // and no extras means the normal theme.
            if (extras != null) {
                if (extras.containsKey(FragmentHolderActivity.ARGS_IS_DIALOG)) {
                    isDialog = true;

                    setTheme(R.style.PopupTheme);
                } else if (extras.containsKey(ARGS_USE_COLOURED_ACTIONBAR)) {
                    setTheme(R.style.ColouredActionBarTheme);
                } else {
                    setTheme(R.style.NormalTheme);
                }

                if (extras.containsKey(ARGS_ACTIONBAR_REQUEST_OVERLAY)) {
                    actionBarOverlay = true;
                }
            } else {
                setTheme(R.style.NormalTheme);
            }

            if (extras != null) {
                if (extras.containsKey(FRAGMENT_CLASS)) {
                    launchClass = extras.getString(FRAGMENT_CLASS);
                }

                if (extras.containsKey(FRAGMENT_TITLE)) {
                    activityTitle = extras.getString(FRAGMENT_TITLE);
                }
            }

            super.onCreate(savedInstanceState);

            // requestWindowFeature has to come before setContentView, because Android rejects it
            // afterwards. That exception would be caught below and would finish the activity.
            if (actionBarOverlay) {
                requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            }

            setContentView(R.layout.activity_fragmentholder);

            if (isDialog) {
                // Without ARGS_DIALOG_HEIGHT, the default of 750 stays.
                if (extras != null && extras.containsKey(ARGS_DIALOG_HEIGHT)) {
                    dialogHeight = extras.getInt(ARGS_DIALOG_HEIGHT, dialogHeight);
                }

                handleRotation();

                LinearLayout ll = (LinearLayout) findViewById(R.id.fragmentHolder_container);
                if (ll != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ll.setBackground(getResources().getDrawable(R.drawable.rounded_dialog));
                    } else {
                        ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_dialog));
                    }
                }
            }

            // With no class name, the action bar and fragment setup are skipped and the activity
            // stays open with an empty container.
            if (launchClass != null) {
                setupActionBar(activityTitle);

                if (activityTitle != null) {
                    getActionBar().setDisplayShowTitleEnabled(true);
                    getActionBar().setTitle(activityTitle);

                    // getIdentifier returns 0 when the platform has no action_bar_title id, and
                    // findViewById then yields null, so the click handler is attached only where
                    // that view exists.
                    int abTitleId = getResources().getIdentifier("action_bar_title", "id", "android");

                    View view = findViewById(abTitleId);
                    if (view != null) view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // extras cannot be null here, because launchClass is only ever set from extras.
                if (extras.containsKey(ARGS_REMOVE_BACK_ARROW)) {
                    ActionBar actionBar = getActionBar();

                    if (actionBar != null) {
                        actionBar.setHomeButtonEnabled(false);
                        actionBar.setDisplayHomeAsUpEnabled(false);
                        actionBar.setDisplayShowHomeEnabled(false);
                    }
                }

                // An empty class name passes the null check above but loads nothing.
                if (!TextUtils.isEmpty(launchClass)) {
                    loadByReflection(launchClass, extras);
                    loadFragment(false);
                }
            } else {
                new Exception("FragmentHolderActivity is missing what class to open!").printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

            finish();
        }
    }

    /**
     * The named class needs an accessible no-argument constructor. An instance that is not a
     * Fragment is dropped, which leaves displayedFragment null, and loadFragment then adds
     * nothing. The fragment receives the whole intent extras bundle, including the holder's own
     * keys.
     */
    protected void loadByReflection(String className, Bundle extras) {
        try {
            Class<?> c = Class.forName(className);
            Object newFrag = c.newInstance();

            if (newFrag instanceof Fragment) {
                displayedFragment = (Fragment) newFrag;
                displayedFragment.setArguments(extras);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * replace=true swaps out whatever sits in the container; false adds on top of it. onCreate
     * uses add, because the container starts empty.
     */
    protected void loadFragment(boolean replace) {
        try {
            if (displayedFragment != null) {
                FragmentManager fragMan = getSupportFragmentManager();

                if (replace) {
                    fragMan.beginTransaction().replace(R.id.fragmentHolder_fragment, displayedFragment).commit();
                } else {
                    fragMan.beginTransaction().add(R.id.fragmentHolder_fragment, displayedFragment).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the up arrow and hides the icon. The title is shown only when one is given.
     */
    protected void setupActionBar(String title) {
        try {
            ActionBar ab = getActionBar();

            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);

                ab.setDisplayShowTitleEnabled(false);

                ab.setIcon(android.R.color.transparent);
                ab.setDisplayUseLogoEnabled(false);

                if (title != null) {
                    ab.setDisplayShowTitleEnabled(true);
                    ab.setTitle(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A getMenuLayout() of -1 means the fragment wants no menu, and false is returned so that none
     * is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            if (displayedFragment != null) {
                if (displayedFragment instanceof Fragment_Basic) {
                    Fragment_Basic basic = (Fragment_Basic) displayedFragment;

                    if (basic.getMenuLayout() != -1) {
                        getMenuInflater().inflate(basic.getMenuLayout(), menu);

                        basic.setupMenu(menu);

                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The fragment gets the first chance at every item, wrapped as a FauxMenuItem. If it does not
     * consume the item, or the fragment is not a Fragment_Basic, the home button finishes the
     * activity. Anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (displayedFragment != null) {
                if (displayedFragment instanceof Fragment_Basic) {
                    Fragment_Basic basic = (Fragment_Basic) displayedFragment;

                    if (basic.processMenuClick(new FauxMenuItem(item))) {
                        return true;
                    } else {
                        if (item.getItemId() == android.R.id.home) {
                            finish();

                            return true;
                        }
                    }
                } else {
                    if (item.getItemId() == android.R.id.home) {
                        finish();

                        return true;
                    }
                }
            } else {
                if (item.getItemId() == android.R.id.home) {
                    finish();

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A Fragment_Basic can veto back navigation: when canGoBack() is false, the key press is
     * swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (displayedFragment != null) {
                if (displayedFragment instanceof Fragment_Basic) {
                    Fragment_Basic basic = (Fragment_Basic) displayedFragment;

                    if (basic.canGoBack()) {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Resizes before the superclass handles the change, so the dialog window matches the
            // new orientation.
            handleRotation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * For dialogs only, sets the window to 570 scaled units wide. The height is the scaled
     * dialogHeight capped at the display height, minus 30 scaled units. For example, with scale
     * 2.0, dialogHeight 750 and a display 1280 px tall: the width is 1140 and the height is
     * min(1500, 1280) - 60 = 1220.
     */
    private void handleRotation() {
        try {
            if (isDialog) {
                int height, width;
                Display display = getWindowManager().getDefaultDisplay();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point size = new Point();
                    display.getSize(size);
                    width = size.x;
                    height = size.y;
                } else {
                    width = display.getWidth();
                    height = display.getHeight();
                }

                float scale = DeviceUtils.getScreenDensityScale(this);

                int scaledHeight = (int) (dialogHeight * scale);

                getWindow().setLayout((int) (570 * scale), (int) (Math.min(scaledHeight, height) - 30 * scale));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
