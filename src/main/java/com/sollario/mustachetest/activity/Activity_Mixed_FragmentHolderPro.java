/*
 * Hosts a fragment in an activity whose chrome is configured from its launch intent: extras can
 * turn on a close button, a transparent toolbar, and suppression of the back arrow. Flags read in
 * preContentSetup are applied to views in onCreate and setupToolbar, and header colours come from
 * the application's style handler. Activity results go first to the application's billing helper,
 * and a login request code runs or drops a pending after-login action. Finishing while a login or
 * OAuth fragment is shown clears the application's showing-login flag, and every resume asks the
 * application to recheck login validity.
 */
package com.sollario.mustachetest.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.subscription.Fragment_SubscriptionLogin;
import com.sollario.mustachetest.fragment.subscription.Fragment_SubscriptionLogin_AlreadySubscribed;
import com.sollario.mustachetest.fragment.subscription.thirdparty.oauth.Fragment_Oauth;

public class Activity_Mixed_FragmentHolderPro extends com.sollario.infinitypro.activity.Activity_FragmentHolderPro {

    /**
     * Intent extra keys; each is read as a boolean, so an absent key means false.
     */
    public static final String ARGS_SHOW_CLOSE = "showCloseButton";
    public static final String ARGS_TRANSPARENT_TOOLBAR = "transparentToolbar";
    public static final String ARGS_SUPPRESS_BACKBUTTON = "suppressBackButton";
    /**
     * Taken once when the activity object is built and shared by finish, setupToolbar and
     * onPostResume.
     */
    protected MustacheApplication application = MustacheApplication.getInstance();
    protected boolean mShowCloseButton;
    protected boolean mTransparentToolbar;
    protected Button mCloseButton;

    @Override
    protected void preContentSetup() {
        super.preContentSetup();
        try {
            Bundle b = getIntent().getExtras();
            // With no extras bundle, both flags keep their default false.
            if (b != null) {
                mShowCloseButton = b.getBoolean(ARGS_SHOW_CLOSE);
                mTransparentToolbar = b.getBoolean(ARGS_TRANSPARENT_TOOLBAR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            if (!isFinishing()) {
                //Remove toolbar
                if (removeActionBar) {
                    // When the action bar is removed, only the container is hidden, and a null
                    // container is tolerated.
                    if (mToolbarContainer != null) {
                        mToolbarContainer.setVisibility(View.GONE);
                    }
                } else {
                    View v = findViewById(R.id.fragmentContainer);
                    if (actionBarOverlay) {
                        // The cast assumes the fragment container sits in a RelativeLayout; any
                        // other parent throws, the catch swallows it, and the close button setup
                        // below is skipped.
                        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) v.getLayoutParams();
                        // Anchor 0 removes the BELOW rule, so the fragment container starts at the
                        // top and the toolbar overlays it instead of pushing it down.
                        layoutParams.addRule(android.widget.RelativeLayout.BELOW, 0);
                        v.setLayoutParams(layoutParams);
                    }
                }

                if (mShowCloseButton) {
                    mCloseButton = (Button) findViewById(R.id.closeButton);
                    // instanceof is false for null, so this works as a null check when the layout
                    // has no close button.
                    if (mCloseButton instanceof View) {
                        mCloseButton.setVisibility(View.VISIBLE);
                        mCloseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        try {
            // One colour, taken from the "Default" header style, tints the back arrow, the toolbar
            // title and the custom title view.
            int headerTextColor = application.getMixedStyleHandler().getHeaderForegroundColour("Default");

            boolean suppressBackButton = false;

            if (getIntent().getExtras() != null) {
                suppressBackButton = getIntent().getExtras().getBoolean(ARGS_SUPPRESS_BACKBUTTON);
            }

            if (getSupportActionBar() == null) {
                // No action bar, so there is no back button to set up.
            } else if (!suppressBackButton) {
                // mutate() gives this drawable its own state, so the colour filter does not tint
                // other users of the same arrow resource.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back).mutate();
                // SRC_ATOP keeps the arrow's alpha shape and replaces its colour with the header
                // colour.
                drawable.setColorFilter(headerTextColor, PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            } else {
                // Turning off both up and home display removes the back affordance completely when
                // the extra asks for it.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            }

            if (mToolbar != null) {
                mToolbar.setTitleTextColor(headerTextColor);
                // The custom title view is looked up inside the toolbar; if the toolbar is null,
                // mTitle keeps whatever the base class set.
                mTitle = mToolbar.findViewById(R.id.toolbar_title);
            }
            if (mTitle != null) {
                // An empty fragmentTitle leaves the existing title text but still recolours it.
                if (!TextUtils.isEmpty(fragmentTitle)) {
                    mTitle.setText(fragmentTitle);
                }
                mTitle.setTextColor(headerTextColor);
            }

            if (mTransparentToolbar) {
                if (mToolbar != null) {
                    mToolbar.setBackgroundColor(Color.TRANSPARENT);
                }
                if (mToolbarContainer != null) {
                    mToolbarContainer.setBackgroundColor(Color.TRANSPARENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Clearing the outline provider removes the elevation shadow, which would
                        // otherwise show under a transparent bar; outline providers exist only
                        // from API 21.
                        mToolbarContainer.setOutlineProvider(null);
                    }
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void handleRotation() {
        try {
            if (isDialog) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int height = size.y;

                // Height is capped at the screen height: for example, a 1200 px dialog on a 1000
                // px tall display gets 1000 px, while the width stays dialogWidth.
                getWindow().setLayout(dialogWidth, Math.min(dialogHeight, height));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            MustacheApplication application = MustacheApplication.getInstance();

            //Check for InAppBilling Request
            if (application != null && application.mPaymentsHelper != null && application.mPaymentsHelper.mSubscriptionManager != null && application.mPaymentsHelper.mSubscriptionManager.getBillingManager() != null && application.mPaymentsHelper.mSubscriptionManager.getBillingManager().getGooglePurchaseHelper() != null) {
                // When the billing helper reports the result as handled, the base class never sees
                // it; every other result falls through to super.
                if (!application.mPaymentsHelper.mSubscriptionManager.getBillingManager().getGooglePurchaseHelper().handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d("AppCore", "onActivityResult handled by IABUtil.");
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

            //User returned from logging in

            if (requestCode == 1008) {
                if (resultCode == RESULT_OK) {
                    //User logged in and is still active!
                    if (application.mAfterLoginRunner != null)
                        application.mAfterLoginRunner.run();
                } else {
                    //User not logged in or is not active!
                    if (application.mAfterLoginRunner != null)
                        application.mAfterLoginRunner = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (displayedFragment != null) {
                // Permission results go only to the displayed fragment; super is not called.
                displayedFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void loadByReflection(String fragmentName, Bundle args) {
        super.loadByReflection(fragmentName, args);
        try {
            if (displayedFragment instanceof Fragment_SubscriptionLogin) {
                ((Fragment_SubscriptionLogin) displayedFragment).mToolbarInterface = mToolbarInterface;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Width and height are swapped before super runs, so the base handling sees the
            // rotated size: 600x900 becomes 900x600.
            int dialogHeightCopy = dialogHeight;
            dialogHeight = dialogWidth;
            dialogWidth = dialogHeightCopy;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        try {
            // Only the two subscription login fragments and the OAuth fragment clear the flag; the
            // flag is cleared before super.finish so it happens even though the activity is
            // closing.
            if (displayedFragment instanceof Fragment_SubscriptionLogin || displayedFragment instanceof Fragment_SubscriptionLogin_AlreadySubscribed || displayedFragment instanceof Fragment_Oauth) {
                application.mIsShowingLogin = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            if (application != null) {
                // Runs on every resume, including returning from other activities, so login
                // validity is rechecked each time the screen comes back.
                application.checkLoginStillValid(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
