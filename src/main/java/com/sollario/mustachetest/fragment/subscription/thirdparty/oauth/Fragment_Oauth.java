/*
 * Base for OAuth web logins. loadUrl asks the subclass for a new handler through getOauthHandler,
 * stores it in mOauthHandler and loads the handler's code endpoint. Subclasses read mOauthHandler
 * while handling redirects, so it is only set once loadUrl has run with a web view present.
 * showLoginProgress and hideProgress bracket the token exchange, and hideProgress runs an optional
 * follow-up task after the dialog closes.
 */
package com.sollario.mustachetest.fragment.subscription.thirdparty.oauth;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_WebView;
import com.sollario.subscriptionservice.subscription.service.thirdparty.oauth.OauthHandler;

public abstract class Fragment_Oauth extends Fragment_WebView {

    protected ProgressDialog mProgressDialog;
    protected OauthHandler mOauthHandler;

    @Override
    protected void loadUrl() {
        try{
            if (mWebView != null) {
                // A new handler is created on every load, replacing any earlier handler and the
                // listener set on it.
                mOauthHandler = getOauthHandler();

                String accessUrl = mOauthHandler.getCodeEndpointUrl();

                // A null or empty endpoint leaves the web view unchanged.
                if (!TextUtils.isEmpty(accessUrl))
                    mWebView.loadUrl(accessUrl);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by loadUrl on each load; the result becomes mOauthHandler.
     */
    protected abstract OauthHandler getOauthHandler();

    protected void showLoginProgress(){
        try{
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(mMustacheApplication.getTranslatedString(R.string.subscriptions_loggingIn) + getString(R.string.ellipsis));
            mProgressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With showSuccessful true, the dismissal and the task both wait 2000 ms on the web view's
     * queue; otherwise both run at once. With no dialog, the task runs immediately either way.
     */
    protected void hideProgress(boolean showSuccessful, final Runnable task){
        try{
            if (mProgressDialog != null){
                if (showSuccessful) {
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mProgressDialog != null)
                                    mProgressDialog.dismiss();

                                if (task != null)
                                    task.run();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, 2000);
                }
                else{
                    mProgressDialog.dismiss();
                    if (task != null)
                        task.run();
                }
            }
            else if (task != null)
                task.run();
        }catch (Exception ex){
            ex.getMessage();
        }
    }
}
