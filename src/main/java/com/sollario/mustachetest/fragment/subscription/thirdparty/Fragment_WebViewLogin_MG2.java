/*
 * Hosts a web login for the service stored under "MG2", which is fetched from the application's
 * service map once the activity exists. Each URL the web view navigates to is offered to the
 * service's parseToken. When parseToken accepts it, a progress dialog opens, a login listener is
 * attached and a handshake starts. Success saves credentials and finishes the activity with
 * RESULT_OK; failure reloads the page. Separately, social login URLs that carry a refusal or
 * denial step back in the web view history, unless a handshake is pending.
 */
package com.sollario.mustachetest.fragment.subscription.thirdparty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_WebView;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.subscriptionservice.subscription.service.thirdparty.mg2.MG2_Service;

public class Fragment_WebViewLogin_MG2 extends Fragment_WebView {

    /**
     * Stays null when the application, helper or service map is missing; overrideUrl only calls
     * into it after a null check.
     */
    private MG2_Service mMg2Service;
    private ProgressDialog progressDialog;
    /**
     * True from an accepted token until the handshake reports back; while true, refusal URLs do
     * not cause back navigation.
     */
    private boolean isUpdating = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // The cast assumes the "MG2" entry is an MG2_Service; any other type throws
            // ClassCastException, which is logged below and leaves the field null.
            if (mMustacheApplication != null && mMustacheApplication.mSubscriptionsHelper != null && mMustacheApplication.mSubscriptionsHelper.mServices != null)
                mMg2Service = (MG2_Service) mMustacheApplication.mSubscriptionsHelper.mServices.get("MG2");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setupWebSettings() {
        try {
            String appCachePath = mMustacheApplication.getCacheDir().getAbsolutePath();

            WebSettings s = mWebView.getSettings();
            s.setJavaScriptEnabled(true);
            s.setDatabaseEnabled(true);
            s.setDomStorageEnabled(true);
            s.setAppCacheEnabled(true);
            s.setAllowFileAccess(true);
            s.setAppCachePath(appCachePath);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected boolean overrideUrl(WebView webView, Uri uri) {
        try{
            // parseToken gets the full URL string; a true result starts the handshake, whose
            // result comes back through the listener assigned next.
            if (mMg2Service != null && mMg2Service.parseToken(uri.toString())){
                isUpdating = true;
                showProgrdssDialog();

                // Assigned before doHandshake so that a result delivered during that call still
                // reaches this listener; each accepted token replaces any earlier listener.
                mMg2Service.mExternalListener = new Listeners.Listener_SubscriptionLogin() {
                    @Override
                    public void successful() {
                        try {
                            dismissProgressDialog();
                            // When the fragment is detached, getActivity would be null, so nothing
                            // runs: isUpdating stays true and credentials are not saved.
                            if (isAdded()) {
                                isUpdating = false;
                                mMg2Service.saveUserCredentials();
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(SubscriptionService.LOGIN_FAILURE mLoginFailureReason, String message) {
                        dismissProgressDialog();
                        // The flag is cleared before loadUrl so that a later refusal URL can
                        // trigger back navigation again.
                        isUpdating = false;
                        loadUrl();
                    }
                };

                mMg2Service.doHandshake();
            }
            // Checked for every URL, including one the token check accepted; each refusal marker
            // starts with '&', so it only matches after an earlier query parameter.
            if (uri.toString().contains("socialize.gigya.com/GS/GSLogin.aspx")) {
                boolean setResult = false;
                // A refusal goes back one history entry (-1); a "denied=" URL goes back two (-2),
                // e.g. from history index 3 to index 1.
                int backNumber = -1;
                if (uri.toString().contains("&oauth_problem=user_refused") || uri.toString().contains("&error_reason=user_denied")){
                    setResult = true;
                }
                else if (uri.toString().contains("&denied=")) {
                    setResult = true;
                    backNumber = -2;
                }

                if (setResult){
                    // canGoBack only confirms one earlier entry; returning true keeps the web view
                    // from loading the refusal URL itself.
                    if (!isUpdating && mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBackOrForward(backNumber);
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Every other URL, including one whose token was accepted, is left to the base class.
        return super.overrideUrl(webView, uri);
    }

    /**
     * Builds a new dialog on each call and replaces the stored reference; it does nothing while
     * detached, because getActivity would be null.
     */
    protected void showProgrdssDialog(){
        try {
            if (isAdded()) {
                progressDialog = new ProgressDialog(getActivity());

                progressDialog.setMessage(mMustacheApplication.getTranslatedString(R.string.str_loading) + getString(R.string.ellipsis));
                progressDialog.setIndeterminate(true);
                // Touching outside does not close it; dismissProgressDialog closes it from the
                // handshake callbacks.
                progressDialog.setCanceledOnTouchOutside(false);

                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while detached, and the dialog reference is left as it is.
     */
    protected void dismissProgressDialog(){
        try {
            if (isAdded() && progressDialog != null)
                progressDialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
