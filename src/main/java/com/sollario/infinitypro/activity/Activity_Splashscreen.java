/*
 * Keeps the user on a splash screen until three start-up checks have ended, then opens
 * MainActivity and closes itself. onCreate clears the flags mDoneSections, mDonePayments and
 * mDoneLoginCheck, prepares the application before the base onCreate runs, and registers a
 * sections listener. notifyConfigChanged then starts the login check, the payment check and the
 * section load. Each of these paths, on success or on most failures, sets its own flag and calls
 * loadMainActivity, which starts the next screen only once all three flags are true. The logo,
 * background and spinner colours come from the app config, and the action bar is hidden shortly
 * after creation.
 */
package com.sollario.infinitypro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.sollario.httputils.DownloaderException;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.helper.LoginHelper;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.config.AppConfig_Splashscreen;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class Activity_Splashscreen extends Activity_Basic{

    protected TextView mPaymentTextView;

    /**
     * Set true by the sections listener when a download ends, or by notifyConfigChanged when there
     * is no config or no feed.
     */
    protected boolean mDoneSections = false;
    /**
     * Set true by checkPayments when no payments are configured, or from the subscription
     * verification callback.
     */
    protected boolean mDonePayments = false;
    /**
     * Set true when no login provider is configured, when the saved login works, when it fails
     * (through loginFailed), or offline when a saved login with expiry exists.
     */
    protected boolean mDoneLoginCheck = false;

    @Override protected int getLayout() { return R.layout.activity_splashscreen; }
    /**
     * Root view found in setupViews; configureSplashscreen paints its background colour.
     */
    protected View mContentView;
    /**
     * Kept in a field so onDestroy can remove this same instance from the section handler's
     * listener list.
     */
    protected Listeners.Listener_Sections mSectionsListener;

    protected ImageView mSplashLogo;
    protected ProgressBar mSplashProgress;

    @Override
    protected void setupComponents() {
        try{

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        try{
            // The flags are cleared before anything here can call loadMainActivity, so each new
            // instance starts with no checks done.
            mDoneSections = false;
            mDonePayments = false;
            mDoneLoginCheck = false;

            // proApplication is assigned and initialised ahead of super.onCreate, so the
            // application and its request queue are ready before any base class setup runs.
            proApplication = ((InfinityProApplication) this.getApplication());
            proApplication.setupRequestQueue();

            mConfigChangeListener = getConfigChangeListener();
            proApplication.init(this, mConfigChangeListener);

            super.onCreate(savedInstanceState);

            mSectionsListener = new Listeners.Listener_Sections() {
                // No flag is set here; only noUpdate, downloadFailed and downloadComplete mark the
                // sections as done.
                @Override
                public void updateAvailable() {
                }

                @Override
                public void noUpdate() {
                    try{
                        //If we get here, we'll carry on with existing data
                        mDoneSections = true;
                        loadMainActivity();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void downloadFailed() {
                    try{
                        // A failed download does not block start-up; it sets the same flag as a
                        // successful one.
                        mDoneSections = true;
                        loadMainActivity();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void downloadComplete(ArrayList<Section> sections, boolean validateImages) {
                    try{
                        // The downloaded sections and validateImages are not used here; this
                        // screen only needs to know that the load has ended.
                        mDoneSections = true;
                        loadMainActivity();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };

            //Add listeners
            proApplication.mSectionsHandler.mSectionsListeners.add(mSectionsListener);

            //Reset soft buttons
            proApplication.hasSoftKeys(Activity_Splashscreen.this, getWindowManager());

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyConfigChanged() {
        // The base handling runs first. The order login, payments, sections only decides which
        // check starts first, since login and payments can end later through callbacks and
        // loadMainActivity waits for all three flags.
        super.notifyConfigChanged();

        try{
            //Check for login permission
            checkLogin();

            //Check for payment permissions
            checkPayments();

            //Load Data
            if(proApplication.mAppConfig != null && proApplication.mAppConfig.mFeed){
                // With a feed configured, mDoneSections is left for the sections listener
                // registered in onCreate to set when the download ends.
                proApplication.downloadSections(false);
            }else{
                // A null config or no feed means nothing is loaded, so sections count as done at
                // once.
                mDoneSections = true;
                loadMainActivity();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the logo image by device and orientation: a phone template uses mPhoneImage, and a
     * tablet uses the portrait or landscape image for the current orientation. An empty url leaves
     * the logo as laid out. The spinner tint goes on both the indeterminate and the progress
     * drawable, since either one may be the one shown.
     */
    protected void configureSplashscreen(){
        try{
            if(proApplication.mAppConfig != null){
                AppConfig_Splashscreen aS = proApplication.mAppConfig.mSplashscreen;
                if(aS != null){
                    if(mSplashLogo != null){
                        String url = "";

                        if(proApplication.mAppConfig.mTemplate.isPhone){
                            //Phone
                            url = aS.mPhoneImage;
                        }else{
                            //Tablet
                            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                                url = aS.mTabletPortraitImage;
                            }else{
                                url = aS.mTabletLandscapeImage;
                            }
                        }

                        if(!TextUtils.isEmpty(url)){
                            InfinityProApplication.mImageHandler.cancelLoading(mSplashLogo);
                            mSplashLogo.setTag(url);
                            InfinityProApplication.mImageHandler.loadImage(mSplashLogo, url, true, null);
                        }

                        //Bg colour
                        mContentView.setBackgroundColor(aS.mBgColour);
                    }

                    //Spinner colour
                    if(mSplashProgress != null){

                        Drawable d = mSplashProgress.getIndeterminateDrawable();
                        if(d != null){
                            // SRC_ATOP paints the spinner colour only over the drawable's visible
                            // pixels, so the spinner keeps its shape and takes the new colour.
                            d.setColorFilter(aS.mSpinnerColour, PorterDuff.Mode.SRC_ATOP);
                        }

                        Drawable d2 = mSplashProgress.getProgressDrawable();
                        if(d2 != null){
                            d2.setColorFilter(aS.mSpinnerColour, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setupViews() {
        try{
            mContentView = findViewById(R.id.splashscreen_root);
            // The logo and progress bar are looked up under the root. If splashscreen_root is
            // missing, the throw is caught and the payment text below is never set up.
            mSplashLogo = mContentView.findViewById(R.id.splashscreen_logo);
            mSplashProgress = mContentView.findViewById(R.id.splashscreen_progressBar);

            mPaymentTextView = findViewById(R.id.text_payment_permission);
            if(mPaymentTextView != null){
                String text = getResources().getString(R.string.contacts_permission_required_for_checking);
                String text1 = getResources().getString(R.string.contacts_permission_required_for_checking1);
                String text2 = getResources().getString(R.string.contacts_permission_required_for_checking2);

                // Only the opening part of each placeholder, such as "{CONTENT1", is replaced, so
                // a closing brace written after it in the resource string would remain in the
                // text.
                text = text.replace("{CONTENT1", text1);
                text = text.replace("{CONTENT2", text2);
                text = text.replace("{CONTENT3", text2); //Yes text2, as we don't have a text3!

                mPaymentTextView.setText(text);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void trackPage() {
        //NA
    }

    @Override
    protected void applyTheme(){
        try{
            // The only styling on this screen is the splash config; configureSplashscreen
            // null-checks the config and each view it touches.
            configureSplashscreen();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called each time a check ends, and does nothing until all three flags are true. For example,
     * with sections and login done but payments pending, the call from the payment callback is the
     * one that launches. isLaunchedMain then stops a second launch when a later call also finds
     * every flag set. finish removes the splash so back does not return to it.
     */
    protected void loadMainActivity(){
        try{
            if(mDoneSections && mDonePayments && mDoneLoginCheck){
                synchronized (isLaunchedMain){
                    if(!isLaunchedMain){
                        isLaunchedMain = true;
                        Intent pageIntent = new Intent(Activity_Splashscreen.this, MainActivity.class);
                        startActivity(pageIntent);
                        finish();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy(){
        //Clean up listeners
        try{
            // Removing the listener stops a sections download that ends after this screen is gone
            // from calling loadMainActivity on it.
            proApplication.mSectionsHandler.mSectionsListeners.remove(mSectionsListener);
        }catch(Exception e){
            e.printStackTrace();
        }

        //Continue
        super.onDestroy();
    }

    /**
     * Guards loadMainActivity so that MainActivity is started once per splash instance.
     */
    protected Boolean isLaunchedMain = false;
    protected Boolean allowLoginSystem = true;

    /**
     * Delay in milliseconds between hiding the action bar and posting mHidePart2Runnable.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    private final Handler mHideHandler = new Handler();
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            //NA
        }
    };
    /**
     * Shows the action bar again; hide() removes any pending post of this runnable before hiding,
     * so a queued show cannot undo the hide.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            try{
                // Delayed display of UI elements
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        try{
            // Trigger the initial hide() shortly after the activity has been
            // created.
            delayedHide(100);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The first stage hides the action bar at once. Any pending show is then cancelled, and the
     * second stage is posted UI_ANIMATION_DELAY (300 ms) later.
     */
    private void hide() {
        try {
            // Hide UI first
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.hide();
            }

            // Schedule the second hide stage after a delay
            mHideHandler.removeCallbacks(mShowPart2Runnable);
            mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                hide();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Any earlier pending hide is cancelled before posting, so repeated calls run hide only once,
     * delayMillis after the last call.
     */
    private void delayedHide(int delayMillis) {
        try{
            mHideHandler.removeCallbacks(mHideRunnable);
            mHideHandler.postDelayed(mHideRunnable, delayMillis);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the config names a login provider; without one, login counts as done. Online,
     * it logs in again through LoginHelper with the saved email and password, or goes to
     * loginFailed when they are not saved, which still lets start-up go on. Offline, start-up goes
     * on only if email, password and loginExpiry are all saved. Otherwise a dialog is shown and OK
     * finishes this screen, leaving mDoneLoginCheck false so MainActivity is not opened.
     */
    protected void checkLogin(){
        try{
            if(proApplication.mAppConfig != null && !TextUtils.isEmpty(proApplication.mAppConfig.mLoginProvider)){
                SharedPreferences prefs = this.getSharedPreferences("prefsFile", Context.MODE_PRIVATE);

                if(NetworkUtils.isConnected(this)){
                    //If theres a saved password, try to use it!
                    if(!prefs.contains("loginEmail") || !prefs.contains("loginPassword")){
                        loginFailed();
                    } else {
                        final Listeners.Listener_Login auto = new Listeners.Listener_Login() {
                            @Override
                            public void loginSuccess(String response) {
                                try{
                                    mDoneLoginCheck = true;
                                    loadMainActivity();
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void loginFailure(DownloaderException e, String msg) {
                                try{
                                    loginFailed();
                                }catch(Exception e1){
                                    e1.printStackTrace();
                                }
                            }
                        };

                        String email = prefs.getString("loginEmail", "");
                        String password = prefs.getString("loginPassword", "");
                        LoginHelper loginHelper = new LoginHelper();
                        loginHelper.mLoginListener = auto;
                        loginHelper.performLogin(this, email, password);
                    }
                }else{
                    //Theres no internet, so we only go past this if user has a saved login expiry
                    if(prefs.contains("loginEmail") && prefs.contains("loginPassword") && prefs.contains("loginExpiry")){
                        mDoneLoginCheck = true;
                        loadMainActivity();
                    }else{
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle(proApplication.getTranslatedString(R.string.No_Internet_Connection))
                                .setMessage(proApplication.getTranslatedString(R.string.login_offline))
                                .setNeutralButton(proApplication.getTranslatedString(R.string.str_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                try {
                                                    dialog.cancel();
                                                    finish();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                        dialogBuilder.create();
                        dialogBuilder.show();
                    }
                }
            }else{
                //No login set
                mDoneLoginCheck = true;
                loadMainActivity();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removing loginExpiry means a later offline start, which needs that key, shows the offline
     * dialog instead of passing. commit writes synchronously, so the key is gone before the flag
     * is set.
     */
    protected void loginFailed(){
        try{
            SharedPreferences prefs = this.getSharedPreferences("prefsFile", Context.MODE_PRIVATE);
            if(prefs.contains("loginExpiry")){
                prefs.edit().remove("loginExpiry").commit();
            }

            mDoneLoginCheck = true;
            loadMainActivity();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Payments are started only when there is a payment config with subscriptions or single
     * payments. Otherwise the payment check counts as done at once, including when mPaymentConfig
     * is null.
     */
    protected void checkPayments(){
        try{
            if(proApplication.mAppConfig != null && proApplication.mAppConfig.mPaymentConfig != null &&
                    (proApplication.mAppConfig.mPaymentConfig.hasAppSubscriptions || proApplication.mAppConfig.mPaymentConfig.hasAppSinglePayments)){
                startPayments();
            }else{
                mDonePayments = true;
                loadMainActivity();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void startPayments(){
        // The subscription manager comes from the application, and mDonePayments is set from the
        // verification callback rather than here.
        final PS_SubscriptionManager subsManager = application.initializePayments(this, null);
        //Run payments
        subsManager.initialize(new PS_Misc.SubscriptionsVerifiedListener() {
            @Override
            public void onSubscriptionsVerified() {
                try{
                    // Whether or not subscriptions are configured, and whatever requestPermission
                    // returns, the callback ends with payments marked done and loadMainActivity
                    // called.
                    if(proApplication.mAppConfig != null && proApplication.mAppConfig.mPaymentConfig.hasAppSubscriptions){
                        String signupURL = "00000000-0000-0000-0000-000000000000";
                        boolean truthVal = subsManager.requestPermission(signupURL, "");

                        if(truthVal){
                            mDonePayments = true;
                            loadMainActivity();
                        }else{
                            mDonePayments = true;
                            loadMainActivity();
                        }
                    }else{
                        mDonePayments = true;
                        loadMainActivity();
                    }
                }catch(Exception e){
                    // An exception inside this callback still marks payments done, so such an
                    // error does not leave the splash waiting.
                    e.printStackTrace();
                    mDonePayments = true;
                    loadMainActivity();
                }
            }

            @Override
            public void onSubcriptionsFailed(int stage) {
                //TODO Deal with failed subscriptions
            }
        });
    }

}
