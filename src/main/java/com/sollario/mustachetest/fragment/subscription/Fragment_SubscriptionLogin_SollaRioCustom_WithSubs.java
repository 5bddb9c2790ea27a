/*
 * Adds password recovery and password change screens to the subscription login, on top of the base
 * login screen. onCreateView looks up the flipper, its input fields and its buttons once the
 * superclass has built the view. onActivityCreated styles them and wires the three request buttons
 * to onCoreButtonsClicked, and setupForgottenPassword wires the navigation links to
 * onButtonsClicked. A request checks its fields in a fixed order, sets the shared mLoginInProgress
 * flag and shows progress, then either calls the custom service or reports a local failure through
 * the same listener. onPasswordSucccess and onPasswordFailure clear the flag and show a toast, and
 * navigation or back clears the fields of the screen being left.
 */
package com.sollario.mustachetest.fragment.subscription;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.sollario.mustachetest.R;
import com.sollario.readersdk.widgets.FontCache;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.service.thirdparty.sollario.SollaRioCustomService;
import com.sollario.utilities.NetworkUtils;

/**
 * Adds forgotten-password and change-password screens to the subscription login. They are shown
 * through a ViewFlipper: child 0 is the login form, child 1 is forgotten password and child 2 is
 * change password. Password requests go to the service registered under "SollaRioCustom".
 */
public class Fragment_SubscriptionLogin_SollaRioCustom_WithSubs extends Fragment_SubscriptionsLogin_WithSubscribe {

    //Views
    protected View mPasswordConatiner;
    /**
     * Its displayed child index drives navigation, back handling and which group of fields
     * blankPreviousSection clears.
     */
    protected ViewFlipper mViewFlipper;
    protected TextView mChangePassword;

    //Forgotten Password Setup
    protected Button mForgPassSendBtn;
    /**
     * Sends request type 3, which needs the username, security key, new password and confirmation;
     * the send button beside it only needs the username.
     */
    protected Button mForgPassRestoreBtn;
    protected EditText mForgPassUser;
    protected EditText mForgPassSecurityK;
    protected EditText mForgPassPassword;
    protected EditText mForgPassPassConfirm;
    protected TextView mForgPassGetInBtn;
    protected TextView mForgPassChangePwBtn;

    //ChangePassword Setup
    protected Button mChanPassChangePasswordBtn;
    protected EditText mChanPassUser;
    protected EditText mChanPassOldPass;
    protected EditText mChanPassPassword;
    protected EditText mChanPassPassConfirm;
    protected TextView mChanPassGetInBtn;
    protected TextView mChanPassForgPWBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookups below run on the view returned by the superclass; any exception is caught,
        // so fields assigned before the failure keep their values and the rest stay null.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //Setup Password elements
        try {
            // Everything from the forgotten-password fields onward is searched inside the flipper,
            // so a missing flipper makes the first of those lookups throw and leaves all the
            // remaining fields null.
            mViewFlipper = (ViewFlipper) view.findViewById(R.id.subscriptionsLogin_viewFlipper);

            // These two are searched in the whole fragment view rather than in the flipper, so
            // they are set even if the flipper lookups later fail.
            mPasswordConatiner = view.findViewById(R.id.subscriptionsLogin_passwordcontainer);
            mChangePassword = (TextView) view.findViewById(R.id.subscriptionsLogin_changePassword);

            //Forgotten Password Elements
            mForgPassUser = (EditText) mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_username);
            mForgPassSecurityK = (EditText) mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_securitykey);
            mForgPassPassword = (EditText) mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_password);
            mForgPassPassConfirm = (EditText) mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_confirmp);
            mForgPassSendBtn = (Button) mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_sendButton);
            mForgPassRestoreBtn = (Button) mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_restoreButton);
            mForgPassGetInBtn = (TextView) mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_getIn);
            mForgPassChangePwBtn = (TextView) mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_changePassword);

            //Change Password Elements
            mChanPassUser = (EditText) mViewFlipper.findViewById(R.id.subscriptionsLogin_change_username);
            mChanPassOldPass = (EditText) mViewFlipper.findViewById(R.id.subscriptionsLogin_change_oldpassword);
            mChanPassPassword = (EditText) mViewFlipper.findViewById(R.id.subscriptionsLogin_change_password);
            mChanPassPassConfirm = (EditText) mViewFlipper.findViewById(R.id.subscriptionsLogin_change_confirmp);
            mChanPassChangePasswordBtn = (Button) mViewFlipper.findViewById(R.id.subscriptionsLogin_change_changePButton);
            mChanPassForgPWBtn = (TextView) mViewFlipper.findViewById(R.id.subscriptionsLogin_change_forgottenPassword);
            mChanPassGetInBtn = (TextView) mViewFlipper.findViewById(R.id.subscriptionsLogin_change_getIn);
        } catch (Exception e) {
            // A failed lookup is only logged; the view is still returned so the base login keeps
            // working, and later methods either null-check the fields or catch the resulting
            // exception.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Runs after onCreateView, so the fields looked up there are available; every styling and
     * wiring step checks for null because a failed lookup leaves fields unassigned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            //Core Buttons
            Typeface appFont =  null;
            // appFont stays null unless the app config and its settings exist. It then defaults to
            // the style handler's typeface and is replaced by the font mapped from mFont2 when
            // that name is non-empty. A null font leaves each view's own typeface untouched below.
            if(mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mSettings != null) {
                appFont = mMustacheApplication.mStyleHandler.mAppTypeface;
                if (!TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mFont2)) {
                    appFont = FontCache.get(mMustacheApplication.mFontsHelper.mFontsMap.get(mMustacheApplication.mAppConfigRoot.mSettings.mFont2), getActivity(), true);
                }
            }


            // The three request buttons are restyled only when a non-zero tint is configured. With
            // a tint of zero they keep their layout appearance, while the text links below are
            // still given the font and colour.
            if(mSubscriptionsConfig.mButtonTint != 0) {
                if (mForgPassSendBtn != null) {
                    setButtonStyle(mForgPassSendBtn, appFont);
                }

                if (mForgPassRestoreBtn != null) {
                    setButtonStyle(mForgPassRestoreBtn, appFont);
                }

                if (mChanPassChangePasswordBtn != null) {
                    setButtonStyle(mChanPassChangePasswordBtn, appFont);
                }
            }

            if(mChangePassword != null) {
                if (appFont != null) {
                    mChangePassword.setTypeface(appFont);
                }

                // The colour is applied even when no font was chosen; the same pattern repeats for
                // each text link below.
                mChangePassword.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }

            if(mForgPassGetInBtn != null){
                if(appFont != null){
                    mForgPassGetInBtn.setTypeface(appFont);
                }

                mForgPassGetInBtn.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }

            if(mForgPassChangePwBtn != null) {
                if (appFont != null) {
                    mForgPassChangePwBtn.setTypeface(appFont);
                }

                mForgPassChangePwBtn.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }

            if(mChanPassForgPWBtn != null) {
                if (appFont != null) {
                    mChanPassForgPWBtn.setTypeface(appFont);
                }

                mChanPassForgPWBtn.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }

            if(mChanPassGetInBtn != null) {
                if (appFont != null) {
                    mChanPassGetInBtn.setTypeface(appFont);
                }

                mChanPassGetInBtn.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }


            // One listener is shared by the three request buttons; onCoreButtonsClicked tells them
            // apart by view id, and any exception is logged instead of escaping the click.
            View.OnClickListener buttonClicked = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onCoreButtonsClicked(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            //Password request buttons
            if(mForgPassSendBtn != null){
                mForgPassSendBtn.setOnClickListener(buttonClicked);
            }

            if (mForgPassRestoreBtn != null) {
                mForgPassRestoreBtn.setOnClickListener(buttonClicked);
            }
            if(mChanPassChangePasswordBtn != null){
                mChanPassChangePasswordBtn.setOnClickListener(buttonClicked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the inputs of the request button that was clicked and sends a password request of
     * type 1, 2 or 3 to the service registered under "SollaRioCustom", or reports the first
     * failing check through the listener.
     */
    protected void onCoreButtonsClicked(View viewClicked){
        try {
            // When offline, only a toast is shown: no request is built and mLoginInProgress is
            // left as it was.
            if (isAdded() && getActivity() != null && viewClicked != null) {
                    if (NetworkUtils.isConnected(mMustacheApplication)) {
                        // The flag is shared with the base login flow; while it is set, a second
                        // click only shows the progress again instead of starting another request.
                        // It is cleared in onPasswordSucccess and onPasswordFailure.
                        if(!mLoginInProgress) {
                            mLoginInProgress = true;

                            showLoginProgress();

                            // Both local validation failures and service results go through this
                            // listener. Local failures pass calledPostRequest as false, meaning no
                            // request was sent, which onPasswordFailure uses to choose how it
                            // dismisses the progress.
                            final Listeners.Listener_SubscriptionPassword listener_subscriptionPassword = new Listeners.Listener_SubscriptionPassword() {
                                @Override
                                public void successful(int requestType) {
                                    try {
                                        onPasswordSucccess(requestType);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void failed(int requestType, boolean calledPostRequest, SollaRioCustomService.PASSWORD_FAILURE reason) {
                                    try {
                                        onPasswordFailure(requestType, calledPostRequest, reason);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            //Request types: 1 change, 2 forgotten (send email), 3 restore
                            if(viewClicked.getId() == R.id.subscriptionsLogin_change_changePButton){
                                //check update values
                                String username = mChanPassUser.getText().toString();
                                // Fields are checked in this order: username, old password, new
                                // password, confirmation, then match, and the first failing check
                                // decides the reason. For example, a username with an empty old
                                // password gives FAILED_NO_PASSWORD for type 1, the same reason as
                                // an empty new password.
                                if(!TextUtils.isEmpty(username)){
                                    String oldPassword = mChanPassOldPass.getText().toString();
                                    if(!TextUtils.isEmpty(oldPassword)){
                                        String password =  mChanPassPassword.getText().toString();
                                        if(!TextUtils.isEmpty(password)){
                                            String confirmed = mChanPassPassConfirm.getText().toString();
                                            if(!TextUtils.isEmpty(confirmed)){
                                                if(password.equals(confirmed)){
                                                    if (mMustacheApplication.mSubscriptionsHelper.mServices.containsKey("SollaRioCustom")) {
                                                        //Make password request to custom SollaRio Service
                                                        SollaRioCustomService customService = (SollaRioCustomService) mMustacheApplication.mSubscriptionsHelper.mServices.get("SollaRioCustom");
                                                        // For type 1 the third and fourth arguments are the
                                                        // old and the new password, and the security code is
                                                        // passed empty.
                                                        customService.onRequestPassword(1, username, oldPassword, password, "", listener_subscriptionPassword);
                                                    }
                                                }else{
                                                    //The password and password confirmed was not the same
                                                    listener_subscriptionPassword.failed(1, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORDS_MATCH);
                                                }
                                            }else{
                                                //Confirm password empty
                                                listener_subscriptionPassword.failed(1, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_CONFIRMPASSWORD);
                                            }
                                        }else{
                                            //Password was empty
                                            listener_subscriptionPassword.failed(1, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORD);
                                        }
                                    }else{
                                        //Old Password was empty
                                        listener_subscriptionPassword.failed(1, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORD);
                                    }
                                }else{
                                    //User was empty
                                    listener_subscriptionPassword.failed(1, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_USERNAME);
                                }
                            }else if(viewClicked.getId() == R.id.subscriptionsLogin_forgotten_sendButton){
                                //check update values
                                String username = mForgPassUser.getText().toString();
                                // A forgotten-password send needs only the username; the password
                                // and security arguments are passed empty for type 2.
                                if(!TextUtils.isEmpty(username)){
                                    //Send request
                                    if (mMustacheApplication.mSubscriptionsHelper.mServices.containsKey("SollaRioCustom")) {
                                        //Make password request to custom SollaRio Service
                                        SollaRioCustomService customService = (SollaRioCustomService) mMustacheApplication.mSubscriptionsHelper.mServices.get("SollaRioCustom");
                                        customService.onRequestPassword(2, username, "", "", "", listener_subscriptionPassword);
                                    }
                                }else{
                                    //Username was empty
                                    listener_subscriptionPassword.failed(2, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_USERNAME);
                                }
                            }else if(viewClicked.getId() == R.id.subscriptionsLogin_forgotten_restoreButton){
                                //check update values
                                String username = mForgPassUser.getText().toString();
                                // A restore checks username, security key, new password,
                                // confirmation and match in that order, stopping at the first
                                // failure.
                                if(!TextUtils.isEmpty(username)){
                                    String securityCode = mForgPassSecurityK.getText().toString();
                                    if(!TextUtils.isEmpty(securityCode)){
                                        String password =  mForgPassPassword.getText().toString();
                                        if(!TextUtils.isEmpty(password)){
                                            String confirmed = mForgPassPassConfirm.getText().toString();
                                            if(!TextUtils.isEmpty(confirmed)){
                                                if(password.equals(confirmed)){
                                                    //Send request
                                                    if (mMustacheApplication.mSubscriptionsHelper.mServices.containsKey("SollaRioCustom")) {
                                                        //Make password request to custom SollaRio Service
                                                        SollaRioCustomService customService = (SollaRioCustomService) mMustacheApplication.mSubscriptionsHelper.mServices.get("SollaRioCustom");
                                                        // Unlike type 1, here the third and fourth arguments
                                                        // carry the new password and its confirmation, which
                                                        // are equal at this point, and the fifth carries the
                                                        // security code.
                                                        customService.onRequestPassword(3, username, password, confirmed, securityCode, listener_subscriptionPassword);
                                                    }
                                                }else{
                                                    //The password and password confirmed was not the same
                                                    listener_subscriptionPassword.failed(3, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORDS_MATCH);
                                                }
                                            }else{
                                                //Confirm password empty
                                                listener_subscriptionPassword.failed(3, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_CONFIRMPASSWORD);
                                            }
                                        }else{
                                            //Password was empty
                                            listener_subscriptionPassword.failed(3, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORD);
                                        }
                                    }else{
                                        // An empty security key is reported as FAILED_NO_SECURITY,
                                        // which onPasswordFailure maps to its own message.
                                        listener_subscriptionPassword.failed(3, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_SECURITY);
                                    }
                                }else{
                                    //User was empty
                                    listener_subscriptionPassword.failed(3, false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_USERNAME);
                                }
                            }
                        }else{
                            //Already trying login, display progress
                            showLoginProgress();
                        }
                    }else{
                        //No connection
                        Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.login_offline), Toast.LENGTH_SHORT).show();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the superclass setup so that the forgotten-password link, the change-password link
     * and the links inside the flipper screens all switch screens through onButtonsClicked, and
     * gives each link its translated label.
     */
    @Override
    protected void setupForgottenPassword(){
        try {
            // Kept separate from the request listener in onActivityCreated, so navigation clicks
            // never touch mLoginInProgress or the network check.
            View.OnClickListener buttonClicked = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onButtonsClicked(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            if(mForgottenPassword != null){
                mForgottenPassword.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_hint_password_forgotPassword));
                mForgottenPassword.setOnClickListener(buttonClicked);
            }

            if(mChangePassword != null)
            {
                mChangePassword.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_hint_password_changePassword));
                mChangePassword.setOnClickListener(buttonClicked);
            }


            if(mForgPassGetInBtn != null){
                mForgPassGetInBtn.setText(mMustacheApplication.getTranslatedString(R.string.translations_loginButton));
                mForgPassGetInBtn.setOnClickListener(buttonClicked);
            }

            if(mForgPassChangePwBtn != null){
                mForgPassChangePwBtn.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_hint_password_changePassword));
                mForgPassChangePwBtn.setOnClickListener(buttonClicked);
            }

            if(mChanPassForgPWBtn != null){
                mChanPassForgPWBtn.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_hint_password_forgotPassword));
                mChanPassForgPWBtn.setOnClickListener(buttonClicked);
            }

            if(mChanPassGetInBtn != null){
                mChanPassGetInBtn.setText(mMustacheApplication.getTranslatedString(R.string.translations_loginButton));
                mChanPassGetInBtn.setOnClickListener(buttonClicked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Click Methods
    protected void onButtonsClicked(View viewClicked){
        try {
            if (isAdded() && getActivity() != null && viewClicked != null) {
                // Only these six navigation ids are handled; a click from any other view is
                // ignored.
                if (viewClicked.getId() == R.id.subscriptionsLogin_changePassword
                        || viewClicked.getId() == R.id.subscriptionsLogin_forgottenPassword
                        || viewClicked.getId() == R.id.subscriptionsLogin_forgotten_getIn
                        || viewClicked.getId() == R.id.subscriptionsLogin_forgotten_changePassword
                        || viewClicked.getId() == R.id.subscriptionsLogin_change_forgottenPassword
                        || viewClicked.getId() == R.id.subscriptionsLogin_change_getIn) {
                    //Buttons we are going to handle here
                    int flipperPos = 0;
                    // The current index is read before switching so that the screen being left can
                    // be cleared afterwards. For example, on change password (2), tapping the
                    // forgotten-password link picks position 1, slides the new screen in from the
                    // right, shows child 1 and blanks the fields of screen 2.
                    int previousIndex = mViewFlipper.getDisplayedChild();
                    if (viewClicked.getId() == R.id.subscriptionsLogin_forgotten_getIn || viewClicked.getId() == R.id.subscriptionsLogin_change_getIn) {
                        //Display Users Password and Login
                        flipperPos = 0;
                    } else if (viewClicked.getId() == R.id.subscriptionsLogin_forgottenPassword || viewClicked.getId() == R.id.subscriptionsLogin_change_forgottenPassword) {
                        //Display Forgot Password
                        flipperPos = 1;
                    } else if (viewClicked.getId() == R.id.subscriptionsLogin_changePassword || viewClicked.getId() == R.id.subscriptionsLogin_forgotten_changePassword) {
                        //Display Change Password
                        flipperPos = 2;
                    }

                    // The animations must be set before setDisplayedChild, because the flipper
                    // uses the in and out animations that are current when the child changes.
                    animateFlipper(flipperPos);
                    mViewFlipper.setDisplayedChild(flipperPos);
                    blankPreviousSection(previousIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void applyLoginStyle(){
        // Runs after the superclass styling, so showing the password container and the
        // forgotten-password link takes precedence over whatever the superclass set.
        super.applyLoginStyle();
        try {
            if(mPasswordConatiner != null){
                mPasswordConatiner.setVisibility(View.VISIBLE);
            }

            if(mForgottenPassword != null){
                mForgottenPassword.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applyLogOutStyle() {
        // Logging out hides the password container, while mForgottenPassword keeps whatever
        // visibility the superclass gave it.
        super.applyLogOutStyle();

        try {
            if(mPasswordConatiner != null){
                mPasswordConatiner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a successful request: it clears the in-progress flag, then shows a message once the
     * progress has been hidden.
     */
    protected void onPasswordSucccess(int requestType){
        try {
            if (isAdded() && getActivity() != null) {
                // Clearing the flag first lets a new request start even while the progress is
                // still being hidden.
                mLoginInProgress = false;

                //Show completed message
                String message = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_passwordreset);
                // Type 2 (forgotten password, send email) shows the email-sent message; types 1
                // and 3 show the password-reset message.
                if(requestType == 2){
                    //Show email sent message
                    message = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_emailsent);
                }

                final String passedString = message;
                hideProgress(true, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(getActivity(), passedString, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the in-progress flag, maps the failure reason to a translated message and shows it as
     * a toast once the progress has been dismissed.
     */
    protected void onPasswordFailure(int requestType, boolean calledPostRequest, SollaRioCustomService.PASSWORD_FAILURE reason){
        try {
            if (isAdded() && getActivity() != null) {
                mLoginInProgress = false;

                //Show failure message
                String message = "";
                // FAILED_INVALID depends on the request type: for type 2 it reads as an invalid
                // email, and otherwise as a failed reset. Reasons not listed here leave the
                // message empty.
                if(reason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_SECURITY){
                    message = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_noSecutiry);
                }else  if(reason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_USERNAME){
                    message = mMustacheApplication.getTranslatedString(R.string.subscriptions_noUser);
                }else if(reason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORD){
                    message = mMustacheApplication.getTranslatedString(R.string.subscriptions_noPass);
                }else if(reason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_CONFIRMPASSWORD){
                    message = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_noConfirmation);
                }else if(reason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORDS_MATCH){
                    message = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_noPassConfirmationMatch);
                }else if(reason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_INVALID ){
                    if(requestType == 2) {
                        message = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_emailinvalid);
                    }else{
                        message = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_badpasswordreset);
                    }
                }

                final String passedString = message;
                // When the service request was made, the inherited hideProgress shows the toast
                // from its callback. For local validation failures the dialog is dismissed
                // directly and the toast is posted to the view's queue, so it runs after the
                // current click has been handled.
                if (calledPostRequest) {
                    hideProgress(calledPostRequest, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(getActivity(), passedString, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(getActivity(), passedString, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Clear the inputs of the section being left
    protected void blankPreviousSection(int previousIndex){
        try {
            if (isAdded() && getActivity() != null) {
                //Blank the previous sections
                switch (previousIndex) {
                    // Index 0, and any index other than 1 or 2, clears the base login's username
                    // and password fields, for example when moving from the login screen to
                    // forgotten password.
                    default:
                        //Password
                        mUserName.setText("");
                        mPassword.setText("");
                        break;
                    case 1:
                        //Forgotton Password
                        mForgPassUser.setText("");
                        mForgPassSecurityK.setText("");
                        mForgPassPassword.setText("");
                        mForgPassPassConfirm.setText("");
                        break;
                    case 2:
                        //Change Password
                        mChanPassUser.setText("");
                        mChanPassOldPass.setText("");
                        mChanPassPassword.setText("");
                        mChanPassPassConfirm.setText("");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canGoBack(){
        // The superclass answer is kept only while the login screen is showing. On a sub-screen
        // the method returns false and handles back itself; for example, at index 2 it slides back
        // to 0 and blanks the change-password fields. If the flipper is null, the exception is
        // caught and the superclass value is returned.
        boolean canBack = super.canGoBack();

        try {
            //If the viewflipper is in the sub display section go back to main login
            int index = mViewFlipper.getDisplayedChild();
            if (index > 0) {
                canBack = false;

                int position = 0;
                animateFlipper(position);
                mViewFlipper.setDisplayedChild(position);
                blankPreviousSection(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return canBack;
    }

    protected void animateFlipper(int toIndex){
        try {
            // Moving to the login screen uses the platform's slide-in-from-left pair, which reads
            // as going back; moving to either sub-screen uses the app's slide-in-right and
            // slide-out-left pair.
            if (toIndex == 0) {
                mViewFlipper.setInAnimation(getActivity(), android.R.anim.slide_in_left);
                mViewFlipper.setOutAnimation(getActivity(), android.R.anim.slide_out_right);
            } else {
                mViewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
                mViewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout(){
        // This layout must contain the flipper and every id looked up in onCreateView; otherwise
        // the lookups fail and leave the password fields null.
        return R.layout.fragment_subscriptions_login_sollariocustom_withsubs;
    }
}
