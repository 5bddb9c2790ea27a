/*
 * Extends the parent subscription login screen with forgotten-password and change-password pages
 * inside a ViewFlipper, and sends password requests to the service registered as "SollaRioCustom".
 * onCreateView looks up the extra views, onActivityCreated styles them and wires the request
 * buttons to onCoreButtonsClicked, and setupForgottenPassword wires the page-switch links to
 * onButtonsClicked. A request checks connectivity and the shared mLoginInProgress flag, validates
 * the page's fields, then either calls the service or reports a local failure; results go to
 * onPasswordSucccess or onPasswordFailure, which clear the flag and show a toast. Switching pages,
 * by link or by back press through canGoBack, sets the animation first and then clears the fields
 * of the page left behind.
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
 * Login screen for the SollaRioCustom service. It adds a view flipper holding three pages: 0 is
 * login, 1 is forgotten password and 2 is change password. It also adds password requests on top
 * of the parent's login flow.
 */
public class Fragment_SubScriptionLogin_SollaRioCustom extends Fragment_SubscriptionLogin {

    /**
     * Shown by applyLoginStyle and set to GONE by applyLogOutStyle; it is looked up from the root,
     * not from the flipper, so it is assigned even when the flipper is missing.
     */
    protected View mPasswordConatiner;
    /**
     * Link from the login page to the change-password page; its font and colour are set in
     * onActivityCreated, and its text and click handler are set in setupForgottenPassword.
     */
    protected TextView mChangePassword;
    /**
     * Its displayed child is read by onButtonsClicked and canGoBack to decide which page's fields
     * to clear.
     */
    protected ViewFlipper mViewFlipper;

    ///
    //for password setup
    ///
    protected EditText mForgPassUser;
    /**
     * Security key entered on the forgotten-password page; only the restore request requires it.
     */
    protected EditText mForgPassSecurityK;
    protected EditText mForgPassPassword;
    protected EditText mForgPassPassConfirm;
    /**
     * Send and restore both route to onCoreButtonsClicked; send needs only the user name, while
     * restore needs all four fields of this page.
     */
    protected Button mForgPassSendBtn;
    protected Button mForgPassRestoreBtn;
    /**
     * Text links on the forgotten-password page that switch back to login or on to the
     * change-password page through onButtonsClicked.
     */
    protected TextView mForgPassGetInBtn;
    protected TextView mForgPassChangePwBtn;
    /**
     * Change-password page fields, validated in the order user, old password, new password,
     * confirmation before request type 1 is sent.
     */
    protected EditText mChanPassUser;
    protected EditText mChanPassOldPass;
    protected EditText mChanPassPassword;
    protected EditText mChanPassPassConfirm;
    protected Button mChanPassChangePasswordBtn;
    protected TextView mChanPassForgPWBtn;
    protected TextView mChanPassGetInBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the root view; everything below only looks views up in it.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        try{
            // The page views are searched inside the flipper, so if the flipper is absent the
            // first such lookup throws, the catch swallows it, and none of the page fields are
            // assigned; the null checks in the other methods cover that case.
            mViewFlipper = root.findViewById(R.id.subscriptionsLogin_viewFlipper);
            mPasswordConatiner = root.findViewById(R.id.subscriptionsLogin_passwordcontainer);
            mChangePassword = root.findViewById(R.id.subscriptionsLogin_changePassword);

            //forgotten password views
            mForgPassUser = mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_username);
            mForgPassSecurityK = mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_securitykey);
            mForgPassPassword = mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_password);
            mForgPassPassConfirm = mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_confirmp);
            mForgPassSendBtn = mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_sendButton);
            mForgPassRestoreBtn = mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_restoreButton);
            mForgPassGetInBtn = mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_getIn);
            mForgPassChangePwBtn = mViewFlipper.findViewById(R.id.subscriptionsLogin_forgotten_changePassword);


            //change password views
            mChanPassUser = mViewFlipper.findViewById(R.id.subscriptionsLogin_change_username);
            mChanPassOldPass = mViewFlipper.findViewById(R.id.subscriptionsLogin_change_oldpassword);
            mChanPassPassword = mViewFlipper.findViewById(R.id.subscriptionsLogin_change_password);
            mChanPassPassConfirm = mViewFlipper.findViewById(R.id.subscriptionsLogin_change_confirmp);
            mChanPassChangePasswordBtn = mViewFlipper.findViewById(R.id.subscriptionsLogin_change_changePButton);
            mChanPassForgPWBtn = mViewFlipper.findViewById(R.id.subscriptionsLogin_change_forgottenPassword);
            mChanPassGetInBtn = mViewFlipper.findViewById(R.id.subscriptionsLogin_change_getIn);
        }catch (Exception ex){
            // Lookup failures are only printed, so the root view is still returned.
            ex.printStackTrace();
        }

        return root;
    }

    @Override
    protected int getLayout() {
        // Layout resource for this screen, the one that contains the flipper pages.
        return R.layout.fragment_subscriptions_login_sollariocustom;
    }

    /////
    //Just needed for basic view setup, otherwise functionality in parent
    /////
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The font stays null unless both the app config and its settings are present; with
            // them it defaults to the app typeface and is replaced by the FontCache entry for
            // mFont2 when that setting is non-empty.
            Typeface fontToUse = null;
            if(mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mSettings != null){
                fontToUse = mMustacheApplication.mStyleHandler.mAppTypeface;
                if(!TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mFont2)){
                    fontToUse = FontCache.get(mMustacheApplication.mFontsHelper.mFontsMap.get(mMustacheApplication.mAppConfigRoot.mSettings.mFont2),getActivity(),true);
                }
            }
            // A zero mButtonTint skips setButtonStyle for the three request buttons; any other
            // value styles them with the chosen font, which may still be null.
            if(mSubscriptionsConfig.mButtonTint != 0){
                if(mForgPassSendBtn != null){
                    setButtonStyle(mForgPassSendBtn,fontToUse);
                }
                if(mForgPassRestoreBtn != null){
                    setButtonStyle(mForgPassRestoreBtn,fontToUse);
                }
                if(mChanPassChangePasswordBtn != null){
                    setButtonStyle(mChanPassChangePasswordBtn,fontToUse);
                }
            }

            // For the text links, the font is applied only when one was chosen, but the app font
            // colour is always set.
            if(mChangePassword != null) {
                if(fontToUse != null){
                    mChangePassword.setTypeface(fontToUse);
                }
                mChangePassword.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }
            if(mForgPassGetInBtn != null) {
                if(fontToUse != null){
                    mForgPassGetInBtn.setTypeface(fontToUse);
                }
                mForgPassGetInBtn.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }
            if(mForgPassChangePwBtn != null) {
                if(fontToUse != null){
                    mForgPassChangePwBtn.setTypeface(fontToUse);
                }
                mForgPassChangePwBtn.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }
            if(mChanPassForgPWBtn != null) {
                if(fontToUse != null){
                    mChanPassForgPWBtn.setTypeface(fontToUse);
                }
                mChanPassForgPWBtn.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }
            if(mChanPassGetInBtn != null) {
                if(fontToUse != null){
                    mChanPassGetInBtn.setTypeface(fontToUse);
                }
                mChanPassGetInBtn.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
            }

            // One shared listener routes all three request buttons to onCoreButtonsClicked, which
            // tells them apart by view id; exceptions thrown inside it are printed and swallowed.
            View.OnClickListener click = new View.OnClickListener(){
                @Override
                public void onClick(View V){
                    try{
                        onCoreButtonsClicked(V);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            };

            // The page-switch links are not wired here but in setupForgottenPassword.
            if(mForgPassSendBtn != null){
                mForgPassSendBtn.setOnClickListener(click);
            }
            if(mForgPassRestoreBtn != null){
                mForgPassRestoreBtn.setOnClickListener(click);
            }
            if(mChanPassChangePasswordBtn != null){
                mChanPassChangePasswordBtn.setOnClickListener(click);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    ///
    //Button click handler for the password request buttons
    //request types: 1 = change password, 2 = send forgotten password, 3 = restore password
    ///
    protected void onCoreButtonsClicked(View v){
        // Guards run in order: fragment attached, network connected, no request in progress.
        // Offline shows a toast and does nothing else; a click while mLoginInProgress is set only
        // calls showLoginProgress again, so a second password request is not started over a
        // running one.
        try{
            if(isAdded() && getActivity() != null && v != null){
                if(NetworkUtils.isConnected(mMustacheApplication)){
                    if(!mLoginInProgress){
                        // The flag is set before validation, so local validation failures also
                        // pass through onPasswordFailure, which clears it.
                        mLoginInProgress = true;
                        showLoginProgress();

                        // A fresh listener per click forwards results with their request type to
                        // onPasswordSucccess and onPasswordFailure; local validation failures call
                        // failed on it directly with loadingView false.
                        Listeners.Listener_SubscriptionPassword passwordListener = new Listeners.Listener_SubscriptionPassword(){

                            @Override
                            public void successful(int type){
                                try{
                                    onPasswordSucccess(type);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void failed(int type, boolean loadingView, SollaRioCustomService.PASSWORD_FAILURE failure){
                                try{
                                    onPasswordFailure(type, loadingView, failure);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        };

                        // Each branch reports only the first missing field. Example: user filled
                        // and old password empty gives failed(1, false, FAILED_NO_PASSWORD); new
                        // password abc1 with confirmation abc2 gives FAILED_NO_PASSWORDS_MATCH.
                        if(v.getId() == R.id.subscriptionsLogin_change_changePButton){
                            String user = mChanPassUser.getText().toString();
                            if(!TextUtils.isEmpty(user)){
                                String oldPassword = mChanPassOldPass.getText().toString();
                                if(!TextUtils.isEmpty(oldPassword)){
                                    String password = mChanPassPassword.getText().toString();
                                    if(!TextUtils.isEmpty(password)){
                                        String confirmP = mChanPassPassConfirm.getText().toString();
                                        if(!TextUtils.isEmpty(confirmP)){
                                            if(password.equals(confirmP)){
                                                // Request type 1 sends user, old password and new
                                                // password, with an empty security key. If no
                                                // "SollaRioCustom" service is registered, no
                                                // request is sent and no listener callback fires.
                                                if(mMustacheApplication.mSubscriptionsHelper.mServices.containsKey("SollaRioCustom")){
                                                    ((SollaRioCustomService)mMustacheApplication.mSubscriptionsHelper.mServices.get("SollaRioCustom")).onRequestPassword(1,user,oldPassword,password,"", passwordListener);
                                                }
                                            }else{
                                                passwordListener.failed(1,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORDS_MATCH);
                                            }
                                        }else{
                                            passwordListener.failed(1,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_CONFIRMPASSWORD);
                                        }
                                    }else{
                                        passwordListener.failed(1,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORD);
                                    }
                                }else{
                                    // An empty old password is reported with the same
                                    // FAILED_NO_PASSWORD reason as an empty new password, so the
                                    // user sees the same message for both.
                                    passwordListener.failed(1,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORD);
                                }
                            }else{
                                passwordListener.failed(1,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_USERNAME);
                            }
                        }else if(v.getId() == R.id.subscriptionsLogin_forgotten_sendButton){
                            // Request type 2 needs only the user name; the other three arguments
                            // are sent as empty strings.
                            String user = mForgPassUser.getText().toString();
                            if(!TextUtils.isEmpty(user)){
                                if(mMustacheApplication.mSubscriptionsHelper.mServices.containsKey("SollaRioCustom")){
                                    ((SollaRioCustomService)mMustacheApplication.mSubscriptionsHelper.mServices.get("SollaRioCustom")).onRequestPassword(2,user,"","","",passwordListener);
                                }
                            }else{
                                passwordListener.failed(2,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_USERNAME);
                            }
                        }else if(v.getId() == R.id.subscriptionsLogin_forgotten_restoreButton){
                            // Restore reads the user name from the same field as the send request,
                            // then checks security key, new password and confirmation in that
                            // order.
                            String user = mForgPassUser.getText().toString();
                            if(!TextUtils.isEmpty(user)){
                                String securitK = mForgPassSecurityK.getText().toString();
                                if(!TextUtils.isEmpty(securitK)){
                                    String password = mForgPassPassword.getText().toString();
                                    if(!TextUtils.isEmpty(password)){
                                        String confirmP = mForgPassPassConfirm.getText().toString();
                                        if(!TextUtils.isEmpty(confirmP)){
                                            if(password.equals(confirmP)){
                                                // Type 3 passes new password and confirmation in the
                                                // second and third places, where type 1 passes old
                                                // and new password, and the security key last. As
                                                // with type 1, no callback fires when no
                                                // SollaRioCustom service is registered.
                                                if(mMustacheApplication.mSubscriptionsHelper.mServices.containsKey("SollaRioCustom")){
                                                    ((SollaRioCustomService)mMustacheApplication.mSubscriptionsHelper.mServices.get("SollaRioCustom")).onRequestPassword(3,user,password,confirmP,securitK,passwordListener);
                                                }
                                            }else{
                                                passwordListener.failed(3,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORDS_MATCH);
                                            }
                                        }else{
                                            passwordListener.failed(3,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_CONFIRMPASSWORD);
                                        }
                                    }else{
                                        passwordListener.failed(3,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORD);
                                    }
                                }else{
                                    passwordListener.failed(3,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_SECURITY);
                                }
                            }else{
                                passwordListener.failed(3,false, SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_USERNAME);
                            }
                        }
                    }else{
                        showLoginProgress();
                    }
                }else{
                    // Shown without touching mLoginInProgress or the progress view.
                    Toast.makeText(getActivity(),mMustacheApplication.getTranslatedString(R.string.login_offline),Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupForgottenPassword(){
        try{
            // These links only switch flipper pages; they share one listener that calls
            // onButtonsClicked.
            View.OnClickListener click = new View.OnClickListener(){
                @Override
                public void onClick(View V){
                    try{
                        onButtonsClicked(V);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            };

            if(mForgottenPassword != null) {
                // The forgotten-password link on the login page gets its translated text here as
                // well as its click handler.
                mForgottenPassword.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_hint_password_forgotPassword));
                mForgottenPassword.setOnClickListener(click);
            }
            if(mChangePassword != null) {
                mChangePassword.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_hint_password_changePassword));
                mChangePassword.setOnClickListener(click);
            }
            // Both get-in links take the login button's translated text and lead back to page 0.
            if(mForgPassGetInBtn != null) {
                mForgPassGetInBtn.setText(mMustacheApplication.getTranslatedString(R.string.translations_loginButton));
                mForgPassGetInBtn.setOnClickListener(click);
            }
            if(mForgPassChangePwBtn != null) {
                mForgPassChangePwBtn.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_hint_password_changePassword));
                mForgPassChangePwBtn.setOnClickListener(click);
            }
            if(mChanPassForgPWBtn != null) {
                mChanPassForgPWBtn.setText(mMustacheApplication.getTranslatedString(R.string.translations_login_hint_password_forgotPassword));
                mChanPassForgPWBtn.setOnClickListener(click);
            }
            if(mChanPassGetInBtn != null) {
                mChanPassGetInBtn.setText(mMustacheApplication.getTranslatedString(R.string.translations_loginButton));
                mChanPassGetInBtn.setOnClickListener(click);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void onButtonsClicked(View v){
        try{
            if(isAdded() && getActivity() != null && v != null){
                // Only the six page-switch links are handled; any other view id is ignored.
                if(v.getId() == R.id.subscriptionsLogin_changePassword || v.getId() == R.id.subscriptionsLogin_forgottenPassword
                || v.getId() == R.id.subscriptionsLogin_forgotten_getIn || v.getId() == R.id.subscriptionsLogin_forgotten_changePassword
                || v.getId() == R.id.subscriptionsLogin_change_forgottenPassword || v.getId() == R.id.subscriptionsLogin_change_getIn){

                    // Read before switching so that the page being left, not the new one, is the
                    // one cleared.
                    int previousChild = mViewFlipper.getDisplayedChild();
                    // Get-in links map to 0, forgotten-password links to 1 and change-password
                    // links to 2; the outer check admits only these six ids, so each one lands in
                    // exactly one group.
                    int targetChild = 0;
                    if(v.getId() == R.id.subscriptionsLogin_forgotten_getIn || v.getId() == R.id.subscriptionsLogin_change_getIn){
                        targetChild = 0;
                    }else if(v.getId() == R.id.subscriptionsLogin_forgottenPassword || v.getId() == R.id.subscriptionsLogin_change_forgottenPassword){
                        targetChild = 1;
                    }else if(v.getId() == R.id.subscriptionsLogin_changePassword || v.getId() == R.id.subscriptionsLogin_forgotten_changePassword){
                        targetChild = 2;
                    }

                    // Animations are set before setDisplayedChild because the flipper uses the
                    // ones in place at the moment of the change. Clicking a link for the page
                    // already shown makes previous and target equal, so that page's own fields are
                    // cleared.
                    animateFlipper(targetChild);
                    mViewFlipper.setDisplayedChild(targetChild);
                    blankPreviousSection(previousChild);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void applyLoginStyle(){
        // Parent styling runs first; this then shows the password container and the
        // forgotten-password link.
        super.applyLoginStyle();

        try{
            if(mPasswordConatiner != null){
                mPasswordConatiner.setVisibility(View.VISIBLE);
            }
            if(mForgottenPassword != null){
                mForgottenPassword.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void applyLogOutStyle(){
        // After the parent's logout styling, the whole password container is hidden.
        super.applyLogOutStyle();

        try{
            if(mPasswordConatiner != null){
                mPasswordConatiner.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Clears mLoginInProgress and hands hideProgress(true, ...) a Runnable that shows a toast.
     * Type 2, the forgotten-password send, gets the email-sent text; types 1 and 3 get the
     * password-reset text.
     */
    protected void onPasswordSucccess(int type){
        try{
            // When the fragment is detached the result is dropped and the flag is left as it was.
            if(isAdded() && getActivity() != null){
                mLoginInProgress = false;

                final String passedString;
                if(type != 2){
                    passedString = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_passwordreset);
                }else{
                    passedString = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_emailsent);
                }

                hideProgress(true, new Runnable(){
                    @Override
                    public void run(){
                        try{
                            Toast.makeText(getActivity(), passedString, Toast.LENGTH_SHORT).show();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void onPasswordFailure(int type, boolean loadingView, SollaRioCustomService.PASSWORD_FAILURE failureReason) {
        try {
            if (isAdded() && getActivity() != null) {
                mLoginInProgress = false;

                // Each failure value maps to one translated message; FAILED_INVALID also depends
                // on type, with type 2 giving the invalid-email text and types 1 and 3 the
                // bad-reset text. Any other value leaves the reason empty.
                String reason = "";
                if(failureReason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_SECURITY){
                    reason = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_noSecutiry);
                }else if(failureReason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_USERNAME){
                    reason = mMustacheApplication.getTranslatedString(R.string.subscriptions_noUser);
                }else if(failureReason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORD){
                    reason = mMustacheApplication.getTranslatedString(R.string.subscriptions_noPass);
                }else if(failureReason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_CONFIRMPASSWORD){
                    reason = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_noConfirmation);
                }else if(failureReason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_NO_PASSWORDS_MATCH){
                    reason = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_noPassConfirmationMatch);
                }else if(failureReason == SollaRioCustomService.PASSWORD_FAILURE.FAILED_INVALID){
                    if (type != 2) {
                        reason = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_badpasswordreset);
                    }else{
                        reason = mMustacheApplication.getTranslatedString(R.string.subscriptions_password_emailinvalid);
                    }
                }

                final String passedString = reason;
                // With loadingView true the toast is handed to hideProgress; local validation
                // failures pass false, so the dialog is dismissed directly and the toast is posted
                // to the fragment's view.
                if (loadingView) {
                    hideProgress(loadingView, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(getActivity(), passedString, Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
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
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///
    //blank the previously displayed section of the view flipper
    ///
    protected void blankPreviousSection(int index){
        // Clears the fields of the page at the given index. Indexes 1 and 2 clear their page's
        // four fields; 0 and any other value fall to the default and clear the parent's user name
        // and password. Example: going from page 2 to page 1 clears the change-password page.
        try{
            if(isAdded() && getActivity() != null){
                switch (index){
                    // The default sits first but still matches only indexes other than 1 and 2.
                    default: {
                        mUserName.setText("");
                        mPassword.setText("");
                        break;
                    }
                    case 1:{
                        mForgPassUser.setText("");
                        mForgPassSecurityK.setText("");
                        mForgPassPassword.setText("");
                        mForgPassPassConfirm.setText("");
                        break;
                    }
                    case 2:{
                        mChanPassUser.setText("");
                        mChanPassOldPass.setText("");
                        mChanPassPassword.setText("");
                        mChanPassPassConfirm.setText("");
                        break;
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean canGoBack(){
        // The parent's answer is always computed first and is returned unchanged when the login
        // page is showing.
        boolean toReturn = super.canGoBack();
        try{
            //if view flipper is not on login then set to back to login
            int currIndex = mViewFlipper.getDisplayedChild();
            // On page 1 or 2 a back press returns to login instead: on page 2 it animates to 0,
            // shows 0, clears the change-password fields and returns false. If the flipper is null
            // the exception is caught and the parent's value is returned.
            if(currIndex > 0){
                animateFlipper(0);
                mViewFlipper.setDisplayedChild(0);
                toReturn = false;
                blankPreviousSection(currIndex);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return toReturn;
    }


    ///
    //set the view flipper animation for the target page
    ///
    protected void animateFlipper(int targetIndex){
        try{
            // Returning to login slides in from the left with platform animations; going to either
            // other page uses the app's slide-in-right and slide-out-left, so the two directions
            // mirror each other.
            if(targetIndex == 0){
                mViewFlipper.setInAnimation(getActivity(), android.R.anim.slide_in_left);
                mViewFlipper.setOutAnimation(getActivity(), android.R.anim.slide_out_right);
            }else{
                mViewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
                mViewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
