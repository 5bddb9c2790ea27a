/*
 * Completes a Piano OAuth login inside the web view. A navigation using the handler's redirect
 * scheme has its "code" query parameter exchanged for an access token through getAccessToken. A
 * listener set on the handler before that call receives the result. Success marks the "Oauth"
 * service as logged in, refreshes and downloads editions, and after the delayed dialog dismissal
 * shows a toast and finishes with RESULT_OK. Failure or a missing code only closes the dialog
 * after the same delay.
 */
package com.sollario.mustachetest.fragment.subscription.thirdparty.oauth;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.subscriptionservice.subscription.service.thirdparty.oauth.OauthHandler;
import com.sollario.subscriptionservice.subscription.service.thirdparty.piano.PianoOauthHandler;

public class Fragment_Oauth_Piano extends Fragment_Oauth {

    @Override
    protected boolean overrideUrl(WebView view, Uri url) {

        try {
            // mOauthHandler comes from the base loadUrl; a null handler or a URL with no scheme
            // throws here, and the URL then falls through to the base handling.
            if (url != null && url.getScheme().equalsIgnoreCase(mOauthHandler.mRedirectScheme)){
                showLoginProgress();

                String accessCode = url.getQueryParameter("code");
                if (!TextUtils.isEmpty(accessCode)){
                    // Set before getAccessToken so that the exchange result is delivered here.
                    mOauthHandler.mExternalListener = new Listeners.Listener_SubscriptionLogin() {
                        @Override
                        public void successful() {
                            try {
                                loginSuccessful();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(SubscriptionService.LOGIN_FAILURE mLoginFailureReason, String message) {
                            hideProgress(true, null);
                        }
                    };

                    mOauthHandler.getAccessToken(accessCode);
                } else {
                    hideProgress(true, null);
                }

                // Redirect URLs are consumed whether or not they carry a code, so the web view
                // does not try to load the custom scheme.
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return super.overrideUrl(view, url);
    }

    protected void loginSuccessful(){
        try{
            // Requires an "Oauth" entry in the service map; a missing entry throws and skips every
            // later step, including hiding the progress dialog.
            mMustacheApplication.mSubscriptionsHelper.mServices.get("Oauth").isLoggedIn = true;
            mMustacheApplication.updateEditionsForLoginChanged();
            ReaderManager.downloadEditions(mMustacheApplication.getDefaultInfinityPublication().mPublicationGuid);

            if (mMustacheApplication.mUsesTracking)
                mMustacheApplication.mTrackingHelper.trackLogin(getActivity());

            // Passing true delays the toast and the finish until 2000 ms after this call.
            hideProgress(true, new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.translations_login_successful), Toast.LENGTH_SHORT).show();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected OauthHandler getOauthHandler() {
        // A new handler on every call; the base loadUrl stores it as mOauthHandler.
        return new PianoOauthHandler(getActivity());
    }
}
