/*
 * Runs a subscription login screen that becomes a logout screen once a login is stored.
 * onCreateView looks up the form views. onActivityCreated then reads the fragment arguments and
 * the app config to load the header and hero images, style the button and fonts, and build the
 * forgotten-password link. It also creates the login listener and applies the login or logout
 * style. A button click either validates the form in doLogin and passes the credentials to the
 * subscriptions helper, or asks to confirm a logout. Results come back through mLoginListener to
 * loginSuccessful or loginFailed, which close the shared progress dialog through hideProgress and
 * show a toast.
 */
package com.sollario.mustachetest.fragment.subscription;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;
import com.sollario.mustachetest.object.AppConfig_Root;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.widgets.FontCache;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_Subscriptions;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.utilities.NetworkUtils;
import com.sollario.utilities.TextManipUtils;

import java.util.Set;

/**
 * The form views below are looked up in onCreateView and may stay null when the layout lacks them,
 * so later code checks most of them before use.
 */
public class Fragment_SubscriptionLogin extends Fragment_MustacheBasic
{
    protected EditText mUserName;
    protected EditText mPassword;
    protected Button mLoginButton;
    protected ImageView mHeaderImage;
    protected ImageView mHeroImage;

    protected TextView mTitle;
    protected TextView mDescription;
    protected TextView mForgottenPassword;
    protected CheckBox mAcceptPrivacy;

    /**
     * Built in onActivityCreated. It is passed to the subscriptions helper for server results and
     * is also called directly by doLogin for local validation failures, so both paths end in
     * loginSuccessful or loginFailed.
     */
    protected Listeners.Listener_SubscriptionLogin mLoginListener;

    /**
     * Set in doLogin before validation and cleared in loginSuccessful and loginFailed. A second
     * tap while it is true shows progress again instead of starting another login.
     */
    protected boolean mLoginInProgress;

    protected AppConfig_Subscriptions mSubscriptionsConfig;

    /**
     * Both values come from the fragment arguments under the "requestCode" and "singleedition"
     * keys, and are only assigned when those keys are present.
     */
    protected int mRequestCode;
    protected EditionStub mEdition;
    /**
     * Becomes true when the subscriptions config carries policy copy. applyLoginStyle uses it to
     * show or hide the privacy checkbox.
     */
    protected boolean mShowPrivacyPolicy = false;

    /**
     * Replaced on each showLoginProgress call and never cleared here, so after the first dialog
     * hideProgress always takes its dialog branch.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Public so the host can assign it. When null, title updates to the toolbar are skipped.
     */
    public com.sollario.infinitypro.component.Listeners.Listener_ToolBarInterface mToolbarInterface;

    /**
     * When this container is missing from the layout, the title and description views are never
     * looked up and stay null.
     */
    protected View mSubscriptionsTextContainer;

    /**
     * True only when the config has a module list and every module allows passwords. If mModules
     * is null it keeps its default of false, and the password field is then hidden.
     */
    private boolean mPasswordEnabled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment returns the inflated view. Every lookup below searches inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        try
        {
            mLoginButton = view.findViewById(R.id.subscriptionsLogin_loginButton);

            mUserName = view.findViewById(R.id.subscriptionsLogin_username);
            mPassword = view.findViewById(R.id.subscriptionsLogin_password);

            mHeaderImage = view.findViewById(R.id.subscriptionsLogin_headerImage);
            mHeroImage = view.findViewById(R.id.subscriptionsLogin_heroImage);

            mSubscriptionsTextContainer = view.findViewById(R.id.subscriptionsLogin_textContainer);
            if(mSubscriptionsTextContainer != null)
            {
                mTitle = view.findViewById(R.id.subscriptionsLogin_title);
                mDescription = view.findViewById(R.id.subscriptionsLogin_description);

                // A build flag can hide the title and description block while keeping the
                // references, so the style methods still set their text.
                if(mMustacheApplication.getResources().getBoolean(R.bool.buildFlag_subscriptionsDisableLoginText))
                    mSubscriptionsTextContainer.setVisibility(View.GONE);
            }

            mForgottenPassword = view.findViewById(R.id.subscriptionsLogin_forgottenPassword);

            mAcceptPrivacy = view.findViewById(R.id.subscriptionsLogin_accept_privacy);

            // Custom policy copy replaces the checkbox label. When the copy is empty, the layout's
            // own label stays.
            String policyCopy = mMustacheApplication.mAppConfigRoot.mSubscriptions.mPolicyCopy;
            if(!TextUtils.isEmpty(policyCopy))
                mAcceptPrivacy.setText(policyCopy);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try
        {
            // Stays null when the config has no settings section. In that case the login button,
            // text fields and labels keep their layout fonts.
            Typeface typeFace = null;
            AppConfig_Root appConfigRoot = mMustacheApplication.mAppConfigRoot;

            Bundle arguments = getArguments();

            // Each argument is read only when its key is present, so missing keys leave the field
            // at its default (0 or null).
            if(arguments != null && arguments.containsKey("requestCode"))
                mRequestCode = arguments.getInt("requestCode");

            if(arguments != null && arguments.containsKey("singleedition"))
                mEdition = arguments.getParcelable("singleedition");

            //Try to load header image
            if(appConfigRoot != null)
            {
                if(mMustacheApplication.mAppConfigRoot.mSubscriptions != null)
                {
                    mSubscriptionsConfig = mMustacheApplication.mAppConfigRoot.mSubscriptions;

                    if(mSubscriptionsConfig.mModules != null)
                    {
                        mPasswordEnabled = true;
                        // A single module with passwords disabled turns the flag off. For example,
                        // modules allowing [true, false, true] give false.
                        for(AppConfig_SubscriptionModule module: mSubscriptionsConfig.mModules)
                        {
                            if(!module.mPasswordEnabled)
                                mPasswordEnabled = module.mPasswordEnabled;
                        }
                    }

                    if(!TextUtils.isEmpty(mSubscriptionsConfig.mHeaderImage))
                    {
                        // Full http or https addresses are loaded remotely. Any pending load on
                        // the view is cancelled first, and the tag is set to the URL the view now
                        // expects.
                        if ((mSubscriptionsConfig.mHeaderImage.startsWith("http://")) || (mSubscriptionsConfig.mHeaderImage.startsWith("https://")))
                        {
                            //Is remote URL handle accordingly
                            MustacheApplication.mImageHandler.cancelLoading(mHeaderImage);
                            mHeaderImage.setTag(mSubscriptionsConfig.mHeaderImage);
                            MustacheApplication.mImageHandler.loadImage(mHeaderImage, mSubscriptionsConfig.mHeaderImage, false, null);
                        }
                        else
                        {
                            //assume local asset
                            String cachedUrl = mMustacheApplication.mCacheDir + "/config/assets/" + mSubscriptionsConfig.mHeaderImage;
                            mHeaderImage.setTag(cachedUrl);
                            MustacheApplication.mImageHandler.loadBitmap(cachedUrl, mHeaderImage);
                        }
                    }

                    // The hero image is optional. It is shown only when configured and hidden
                    // otherwise, so no empty space is left.
                    if(mHeroImage != null)
                    {
                        if(!TextUtils.isEmpty(mSubscriptionsConfig.mHeroImage))
                        {
                            mHeroImage.setVisibility(View.VISIBLE);
                            if ((mSubscriptionsConfig.mHeroImage.startsWith("http://")) || (mSubscriptionsConfig.mHeroImage.startsWith("https://")))
                            {
                                //Is remote URL handle accordingly
                                MustacheApplication.mImageHandler.cancelLoading(mHeroImage);
                                mHeroImage.setTag(mSubscriptionsConfig.mHeroImage);
                                MustacheApplication.mImageHandler.loadImage(mHeroImage, mSubscriptionsConfig.mHeroImage, false, null);
                            }
                            else
                            {
                                //assume local asset
                                String heroImageUrl = mMustacheApplication.mCacheDir + "/config/assets/" + mSubscriptionsConfig.mHeroImage;
                                mHeroImage.setTag(heroImageUrl);
                                MustacheApplication.mImageHandler.loadBitmap(heroImageUrl, mHeroImage);
                            }
                        }
                        else
                        {
                            mHeroImage.setVisibility(View.GONE);
                        }
                    }


                    //Style Up The Button
                    if(mLoginButton != null)
                    {
                        // Only the tint is applied here, because the typeface is passed as null.
                        // The font is set on the button further down once it is known.
                        setButtonStyle(mLoginButton, null);
                    }

                    // This has to be decided before applyLoginStyle runs at the end of this
                    // method, since that method reads mShowPrivacyPolicy.
                    if(!TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSubscriptions.mPolicyCopy))
                    {
                        mShowPrivacyPolicy = true;
                    }
                }

                // Each label takes the app font colour. These checks skip views the layout did not
                // provide.
                if(mTitle instanceof TextView)
                    mTitle.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());

                if(mDescription instanceof TextView)
                    mDescription.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());

                if(mForgottenPassword instanceof TextView)
                    mForgottenPassword.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());

                if(appConfigRoot.mSettings != null)
                {
                    // The app typeface is the default. A configured mFont2 name is looked up in
                    // the fonts map and loaded through FontCache in its place.
                    typeFace = mMustacheApplication.mStyleHandler.mAppTypeface;
                    if(!TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mFont2))
                        typeFace = FontCache.get(mMustacheApplication.mFontsHelper.mFontsMap.get(mMustacheApplication.mAppConfigRoot.mSettings.mFont2), getActivity(), true);

                    // Called only inside this settings check, because setupForgottenPassword reads
                    // mSettings.mForgottenPasswordUrl directly.
                    setupForgottenPassword();
                }
            }

            // Each callback wraps its handler in try/catch, so a failure while updating the UI is
            // printed and does not reach the login service.
            mLoginListener = new Listeners.Listener_SubscriptionLogin()
            {
                @Override
                public void successful()
                {
                    try
                    {
                        loginSuccessful();
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }

                @Override
                public void failed(SubscriptionService.LOGIN_FAILURE cause, String msg)
                {
                    try
                    {
                        loginFailed(cause, msg);
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }
            };

            //Listen to do login button
            if(mLoginButton != null)
            {
                mLoginButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            // The stored login decides the action: an existing login leads to
                            // logout confirmation, and "noLogin" leads to a new login attempt.
                            String hasLogin = mMustacheApplication.mSubscriptionsHelper.hasLogin();

                            // The comparison uses != rather than equals, so only the same String
                            // object as the literal counts as no login.
                            if(hasLogin != "noLogin")
                                confirmLogoutRequest();
                            else
                                doLogin();
                        }
                        catch (Exception exc)
                        {
                            exc.printStackTrace();
                        }
                    }
                });

                if(typeFace != null)
                    mLoginButton.setTypeface(typeFace);
            }

            if(mForgottenPassword != null)
                if(typeFace != null)
                    mForgottenPassword.setTypeface(typeFace);

            if(typeFace != null)
            {
                if(mUserName != null)
                    mUserName.setTypeface(typeFace);

                if(mPassword != null)
                    mPassword.setTypeface(typeFace);

                if(mTitle != null)
                    mTitle.setTypeface(typeFace, Typeface.BOLD);

                if(mDescription != null)
                    mDescription.setTypeface(typeFace);
            }

            // The initial style follows the same stored-login check as the button click, so the
            // screen opens in login or logout mode to match.
            String hasLogin = mMustacheApplication.mSubscriptionsHelper.hasLogin();

            if(hasLogin != "noLogin")
            {
                applyLogOutStyle();
            }
            else
            {
                applyLoginStyle();
            }

            // Runs last, so a page view is recorded only after the setup steps above finish
            // without an exception.
            trackPage();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Turns the translated forgotten-password text into text with a link. The linked span is
     * either the part between "[" and "]" or, without "[", the last word before the end point.
     * Example: "Forgot your [password]?" gives the prefix "Forgot your " and the link text
     * "password". Text after "]" is not carried into the result.
     */
    protected void setupForgottenPassword()
    {
        try
        {
            if (mForgottenPassword != null)
            {
                // With no URL configured, the link view is hidden and no text is built.
                if (TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mForgottenPasswordUrl))
                {
                    mForgottenPassword.setVisibility(View.GONE);
                }
                else
                {
                    String forgotPasswordText = getString(R.string.subscriptions_forgotPassword);
                    String translatedForgotPassword = mMustacheApplication.getTranslatedString(forgotPasswordText);

                    if (!TextUtils.isEmpty(translatedForgotPassword))
                    {
                        int endBracket = translatedForgotPassword.indexOf("]");
                        // With no ']', the end defaults to the last character of the string, a
                        // trailing character such as a full stop, which is left out of the link.
                        if (endBracket == -1)//If there's no end bracket, default it to just before dot
                            endBracket = translatedForgotPassword.length() - 1;

                        int startBracket = translatedForgotPassword.indexOf("[");
                        if (startBracket == -1)
                        {
                            // Walk back to the character just before the word that ends at endBracket
                            for (int lp = endBracket; lp > 0 && !Character.isWhitespace(translatedForgotPassword.charAt(lp)); lp--)
                            {
                                // The loop stops on whitespace or at index 1. For "Forgot
                                // password." the end is 15 (the dot), and the walk leaves
                                // startBracket at 6, the space. The link text is then "password"
                                // and the prefix is "Forgot ".
                                startBracket = lp - 1;
                            }
                        }

                        // When no start was found, for example in a one-character string, nothing
                        // is set and the view keeps its layout text.
                        if ((startBracket > -1) && (endBracket < translatedForgotPassword.length()))
                        {
                            // When the start points at a space, that space stays in the prefix. A
                            // "[" character is dropped from the prefix.
                            String startNote = translatedForgotPassword.substring(0, Character.isWhitespace(translatedForgotPassword.charAt(startBracket)) ? startBracket + 1 : startBracket);
                            String hrefTag = translatedForgotPassword.substring(startBracket + 1, endBracket);

                            String forgotPasswordLink = getString(R.string.hrefparams);
                            // The hrefparams template receives the quoted URL and the link text,
                            // and the prefix is put in front of it to form the HTML passed to
                            // TextManipUtils.
                            forgotPasswordLink = forgotPasswordLink.replace("{URL}", "\"" + mMustacheApplication.mAppConfigRoot.mSettings.mForgottenPasswordUrl + "\"");
                            forgotPasswordLink = forgotPasswordLink.replace("{TEXT}", hrefTag);
                            String endNote = startNote + forgotPasswordLink;

                            TextManipUtils.setTextViewHTML(mForgottenPassword, endNote, new ClickableSpan()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    try
                                    {
                                        // Clicks that arrive after the fragment has left its
                                        // activity are ignored, so openUrl always gets a live
                                        // activity.
                                        if (isAdded() && (getActivity() != null))
                                            mMustacheApplication.openUrl(getActivity(), mMustacheApplication.mAppConfigRoot.mSettings.mForgottenPasswordUrl);
                                    }
                                    catch (Exception exc)
                                    {
                                        exc.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Records a login-page view only when tracking is switched on for the app.
     */
    protected void trackPage()
    {
        try
        {
            if (mMustacheApplication.mUsesTracking)
                mMustacheApplication.mTrackingHelper.trackViewLogin(getActivity());
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Shows the current login read-only. The fields are disabled, the button becomes logout, and
     * the privacy and forgotten-password views are hidden.
     */
    protected void applyLogOutStyle()
    {
        try
        {
            if(mUserName != null)
                mUserName.setEnabled(false);

            if(mPassword != null)
                mPassword.setEnabled(false);

            //Autofill the login fields
            String hasLogin = mMustacheApplication.mSubscriptionsHelper.hasLogin();
            // The value from hasLogin is used as the key into the helper's services map to find
            // the stored user and password.
            SubscriptionService service = mMustacheApplication.mSubscriptionsHelper.mServices.get(hasLogin);

            if(service != null)
            {
                if(!TextUtils.isEmpty(service.mUser))
                    mUserName.setText(service.mUser);

                // A service with no stored password has its password field hidden, not left blank.
                if(!TextUtils.isEmpty(service.mPassword))
                    mPassword.setText(service.mPassword);
                else
                    mPassword.setVisibility(View.GONE);
            }

            if(mLoginButton != null)
                mLoginButton.setText(getString(R.string.subscriptions_logout));

            if(mTitle instanceof TextView)
                mTitle.setText(mMustacheApplication.getTranslatedString(R.string.subscriptions_note));

            if(mDescription instanceof TextView)
                mDescription.setText(mMustacheApplication.getTranslatedString(R.string.subscriptions_youMustBeLoggedInToRead));

            if(mAcceptPrivacy != null)
                mAcceptPrivacy.setVisibility(View.GONE);

            if(mForgottenPassword != null)
                mForgottenPassword.setVisibility(View.GONE);

            if(mToolbarInterface != null)
                mToolbarInterface.updateTitle(mMustacheApplication.getTranslatedString(R.string.subscriptions_logout));
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Resets the form for a new login. It runs at startup and after logout, and clears any text
     * that applyLogOutStyle filled in.
     */
    protected void applyLoginStyle()
    {
        try
        {
            if(mUserName != null)
            {
                mUserName.setVisibility(View.VISIBLE);

                mUserName.setEnabled(true);
                mUserName.setText("");
            }

            if(mPassword != null)
            {
                // Disabled passwords use INVISIBLE rather than GONE, so the field keeps its space
                // in the layout.
                if(mPasswordEnabled)
                {
                    mPassword.setVisibility(View.VISIBLE);
                    mPassword.setEnabled(true);
                }
                else
                {
                    mPassword.setVisibility(View.INVISIBLE);
                    mPassword.setEnabled(false);
                }
                mPassword.setText("");
            }

            if(mLoginButton != null)
                mLoginButton.setText(getString(R.string.translations_login));

            if(mTitle instanceof TextView)
                mTitle.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_title));

            if(mDescription instanceof TextView)
                mDescription.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_desc));

            if(mAcceptPrivacy != null)
            {
                if(mShowPrivacyPolicy)
                    mAcceptPrivacy.setVisibility(View.VISIBLE);
                else
                    mAcceptPrivacy.setVisibility(View.GONE);
            }

            // This only ever shows the link. It undoes the GONE set by applyLogOutStyle when a URL
            // is configured, and leaves it hidden otherwise.
            if(mForgottenPassword != null)
            {
                if((mMustacheApplication != null) &&
                   (mMustacheApplication.mAppConfigRoot != null) &&
                   (mMustacheApplication.mAppConfigRoot.mSettings != null) &&
                   (!TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mForgottenPasswordUrl)))
                {
                    mForgottenPassword.setVisibility(View.VISIBLE);
                }
            }

            // The toolbar title is changed only for the legacy layout. The logout style updates it
            // whenever a toolbar interface is set.
            if((mToolbarInterface != null) && (mMustacheApplication.mSubscriptionsUsesLegacyLayout))
                mToolbarInterface.updateTitle(mMustacheApplication.getTranslatedString(R.string.drawer_subscriptions));
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Checks in order: network, then a login already in progress, then username, password and
     * privacy. Local failures go straight to mLoginListener.failed, which also clears
     * mLoginInProgress.
     */
    protected void doLogin()
    {
        try
        {
            if((!NetworkUtils.isConnected(mMustacheApplication)))//Prevent login if not connect to internet
            {
                // When offline, only a toast is shown and mLoginInProgress is left untouched.
                Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.login_offline), Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(!mLoginInProgress)
                {
                    mLoginInProgress = true;
                    String username = mUserName.getText().toString();
                    if(!TextUtils.isEmpty(username))
                    {
                        String password = mPassword.getText().toString();

                        // An empty password is accepted when passwords are disabled for the
                        // modules.
                        if(!TextUtils.isEmpty(password) || !mPasswordEnabled)
                        {
                            // The privacy tick is required only while the checkbox is visible. A
                            // hidden checkbox never blocks a login.
                            if(mAcceptPrivacy.getVisibility() != View.VISIBLE || mAcceptPrivacy.isChecked())
                            {
                                showLoginProgress();

                                Set<String> publicationGuids = mMustacheApplication.getAllPublications();

                                // The request covers every publication GUID the app knows about,
                                // passed to the helper as an array.
                                mMustacheApplication.mSubscriptionsHelper.login(username, password, mLoginListener, publicationGuids.toArray(new String[0]));
                            }
                            else
                            {
                                // FAILED_CUSTOM with a message makes loginFailed show this text in
                                // the delayed toast branch.
                                mLoginListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_CUSTOM, mMustacheApplication.getTranslatedString(R.string.privacy_tick_confirm));
                            }
                        }
                        else
                        {
                            mLoginListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_NO_PASSWORD, null);
                        }
                    }
                    else
                    {
                        mLoginListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_NO_USERNAME, null);
                    }
                }
                else
                {
                    // A repeat tap during a login opens another progress dialog and replaces the
                    // stored reference.
                    showLoginProgress();
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Asks before logging out. The dialog cannot be dismissed by tapping outside it, so the user
     * must choose Yes or Cancel, and each choice is tracked when tracking is on.
     */
    protected void confirmLogoutRequest()
    {
        try
        {
            if (mMustacheApplication.mUsesTracking)
                mMustacheApplication.mTrackingHelper.trackLogoutStart(getActivity());

            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setCancelable(false);
            adb.setMessage(mMustacheApplication.getTranslatedString(R.string.str_confirm_logout));
            // Yes runs doLogout. Cancel only records the abort and dismisses the dialog, leaving
            // the login in place.
            adb.setPositiveButton(mMustacheApplication.getTranslatedString(R.string.str_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    try
                    {
                        doLogout();
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }
            });
            adb.setNegativeButton(mMustacheApplication.getTranslatedString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    try
                    {
                        if (mMustacheApplication.mUsesTracking)
                            mMustacheApplication.mTrackingHelper.trackLogoutAborted(getActivity());
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                    dialogInterface.dismiss();
                }
            });
            adb.show();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    protected void doLogout()
    {
        try
        {
            // The helper clears the login first, so the form reset below matches the logged-out
            // state.
            mMustacheApplication.mSubscriptionsHelper.logout();

            //Reset Fields
            applyLoginStyle();

            if (mMustacheApplication.mUsesTracking)
                mMustacheApplication.mTrackingHelper.trackLogoutConfirmed(getActivity());
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    protected void showLoginProgress()
    {
        try
        {
            mProgressDialog = new ProgressDialog(getActivity());
            // The message is the translated logging-in text with the ellipsis string appended.
            mProgressDialog.setMessage(mMustacheApplication.getTranslatedString(R.string.subscriptions_loggingIn) + getString(R.string.ellipsis));
            mProgressDialog.show();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Runs when the login service reports success. The progress dialog closes after the two-second
     * delay, and then a toast is shown and the host activity finishes with RESULT_OK.
     */
    protected void loginSuccessful()
    {
        try
        {
            mLoginInProgress = false;
            hideProgress(true, new Runnable()
            {
                public void run()
                {
                    try
                    {
                        Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.translations_login_successful), Toast.LENGTH_SHORT).show();

                        getActivity().setResult(Activity.RESULT_OK);

                        getActivity().finish();
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }
            });

            // The edition refresh and the download for the default publication start right away,
            // without waiting for the delayed task that finishes the activity.
            mMustacheApplication.updateEditionsForLoginChanged();
            ReaderManager.downloadEditions(mMustacheApplication.getDefaultInfinityPublication().mPublicationGuid);

            if (mMustacheApplication.mUsesTracking)
                mMustacheApplication.mTrackingHelper.trackLogin(getActivity());
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog and then runs the task. When delayed is true, both steps are
     * posted on mLoginButton to run after 2000 ms. When no dialog exists, the task runs at once
     * with no delay.
     */
    protected void hideProgress(boolean delayed, final Runnable task)
    {
        try
        {
            if(mProgressDialog != null)
            {
                if(delayed)
                {
                    mLoginButton.postDelayed(new Runnable() {
                        public void run()
                        {
                            try
                            {
                                // The dialog is checked again because the reference may change
                                // during the delay.
                                if(mProgressDialog != null)
                                    mProgressDialog.dismiss();

                                if(task != null)
                                    task.run();
                            }
                            catch (Exception exc)
                            {
                                exc.printStackTrace();
                            }
                        }
                    }, 2000);
                }
                else
                {
                    mProgressDialog.dismiss();

                    if(task != null)
                        task.run();
                }
            }
            else if(task != null)
            {
                task.run();
            }
        }
        catch (Exception exc)
        {
            exc.getMessage();
        }
    }

    /**
     * Maps each failure cause to a toast. Bad user/pass, no subscription, bad response, and custom
     * failures with text wait for the two-second dialog close. Missing username, missing password
     * and any other cause close the dialog at once and show their toast immediately.
     */
    protected void loginFailed(SubscriptionService.LOGIN_FAILURE cause, final String msg)
    {
        try
        {
            mLoginInProgress = false;
            if(cause == SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS)
            {
                hideProgress(true, new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.subscriptions_badUserPass), Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception exc)
                        {
                            exc.printStackTrace();
                        }
                    }
                });
            }
            else if(cause == SubscriptionService.LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION)
            {
                hideProgress(true, new Runnable() {
                    public void run()
                    {
                        try
                        {
                            Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.subscriptions_noSubscription), Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception exc)
                        {
                            exc.printStackTrace();
                        }
                    }
                });
            }
            else if(cause == SubscriptionService.LOGIN_FAILURE.FAILED_BAD_RESPONSE)
            {
                hideProgress(true, new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.subscriptions_badResponse), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            else if((cause == SubscriptionService.LOGIN_FAILURE.FAILED_CUSTOM) && (!TextUtils.isEmpty(msg)))
            {
                hideProgress(true, new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            else
            {
                // Validation failures can occur before any dialog exists, so here the dialog is
                // closed without the delay before the toast.
                hideProgress(false, null);
                if (cause == SubscriptionService.LOGIN_FAILURE.FAILED_NO_PASSWORD)
                {
                    Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.subscriptions_noPass), Toast.LENGTH_SHORT).show();
                }
                else if (cause == SubscriptionService.LOGIN_FAILURE.FAILED_NO_USERNAME)
                {
                    Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.subscriptions_noUser), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.str_login_unsusccessful), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Applies the configured tint with white text through the mixed style handler. A tint of 0
     * means none is configured, and the button keeps its layout style.
     */
    protected void setButtonStyle(Button generalButton, Typeface typeFace)
    {
        try
        {
            //Apply Style
            if((mSubscriptionsConfig != null) && (mSubscriptionsConfig.mButtonTint != 0))
                mMustacheApplication.getMixedStyleHandler().modifyButtonStyleToGeneric(generalButton, mSubscriptionsConfig.mButtonTint, Color.WHITE);

            if(typeFace != null)
                generalButton.setTypeface(typeFace);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        // The views looked up in onCreateView by their subscriptionsLogin ids are expected to
        // exist in this layout.
        return R.layout.fragment_subscriptions_login;
    }
}
