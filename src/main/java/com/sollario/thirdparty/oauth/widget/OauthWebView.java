/*
 * Fragment that runs an OpenID Connect implicit login in a web view. Arguments supply the client
 * id, the redirect URL scheme, the authorization URL and the user-info URL. loadUrl posts the
 * authorization request. The web view client catches the redirect to the custom scheme, and
 * parseOauthResponse reads the tokens from it and checks the id token's audience and expiry. On
 * success it stores the token through OAuth, fetches the user name and finishes the activity with
 * RESULT_CLOSE_REQUEST. Other navigation loads normally and gets a new nonce.
 */
package com.sollario.thirdparty.oauth.widget;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.infinitypro.R;
import com.sollario.readersdk.fragments.Fragment_Webview;
import com.sollario.thirdparty.oauth.OAuth;

import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONObject;

public class OauthWebView extends Fragment_Webview
{
    public static final String ARGS_CLIENT_ID = "clientId";
    public static final String ARGS_CUSTOM_URL_SCHEME = "urlScheme";
    public static final String ARGS_AUTH_URL = "authUrl";
    public static final String ARGS_USERINFO_URL = "userInfoUrl";

    protected String mClientId = "";
    /**
     * Replaced by generateNonce before each authorization request and on each navigation that is
     * not the redirect.
     */
    protected String mNonce = "0949541000";
    protected String mCustomUrl = "";
    protected String mAuthUrl = "";
    protected String mUserInfoUrl = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Arguments are read first, so the fields are set before the base onActivityCreated runs.
        parseArguments();
        super.onActivityCreated(savedInstanceState);
    }

    protected void parseArguments()
    {
        try
        {
            Bundle bundle = getArguments();

            if(bundle != null)
            {
                // A missing key leaves the field at its empty default; an empty client id later
                // stops loadUrl.
                String clientId = bundle.getString(ARGS_CLIENT_ID, "");

                if (clientId != null)
                {
                    mClientId = clientId;
                }

                String customUrl = bundle.getString(ARGS_CUSTOM_URL_SCHEME, "");

                if (customUrl != null)
                {
                    mCustomUrl = customUrl;
                }

                String authUrl = bundle.getString(ARGS_AUTH_URL, "");

                if (authUrl != null)
                {
                    mAuthUrl = authUrl;
                }

                String userInfoUrl = bundle.getString(ARGS_USERINFO_URL, "");

                if (userInfoUrl != null)
                {
                    mUserInfoUrl = userInfoUrl;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupWebSettings()
    {
        // Base settings are applied first, so the values below override them.
        super.setupWebSettings();

        try
        {
            String cacheLocation = getActivity().getCacheDir().getAbsolutePath();

            WebSettings webSettings = mWebView.getSettings();

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            //Extend caching capabilities
            webSettings.setDatabaseEnabled(true);

            //Enable auto-loading images by default
            webSettings.setLoadsImagesAutomatically(true);

            webSettings.setAllowFileAccess(true);

            //Define max app cache size and path to use to retrieve cached content
            webSettings.setAppCacheMaxSize(1024 * 1024 * 16);
            // The cache lives in the activity's cache directory, with a limit of 1024 * 1024 * 16
            // = 16,777,216 bytes.
            webSettings.setAppCachePath(cacheLocation);

            // With wide viewport off, the layout width follows the view's width rather than a
            // desktop-sized viewport.
            webSettings.setUseWideViewPort(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setupWebViewClient()
    {
        // The client set below replaces any client the base method installed.
        super.setupWebViewClient();

        try
        {
            //Handle loading within the webview rather than passing it onto an external browser
            mWebView.setWebViewClient(new WebViewClient()
            {
                // Returning true stops the web view from loading the URL; redirects to the custom
                // scheme and any exception both end there.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    try
                    {
                        // Check for redirect to the custom url scheme
                        if (url.startsWith(mCustomUrl))
                        {
                            // error corresponds to the error string inside the urlString
                            // access_denied corresponds to the pre-defined error string
                            if (url.contains("error"))
                            {
                                // An error redirect without access_denied is consumed silently,
                                // with no toast.
                                if (url.contains("access_denied"))
                                {
                                    Toast.makeText(getActivity(), "Error - access denied", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                // A success redirect carries the tokens as parameters, e.g.
                                // scheme#access_token=a&expires_in=3600&id_token=h.p.s.
                                parseOauthResponse(url);
                            }
                        }
                        else
                        {
                            // Regenerate nonce on page navigation
                            generateNonce();

                            // Let the web view load any other page itself
                            return false;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return true;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupWebChromeClient()
    {
        // Replaces the base chrome client with one that only passes progress to the default
        // handler.
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged (WebView view, int progress)
            {
                super.onProgressChanged(view, progress);
            }
        });
    }

    /**
     * Only an id token that parses, names this client as its audience and has not expired leads to
     * saving the token and fetching the user; every other outcome shows the failure toast, or
     * nothing if an exception is thrown.
     */
    protected void parseOauthResponse(String urlData)
    {
        try
        {
            boolean loggedIn = false;
            String accessToken = null;
            String idToken = null;
            String expiryTime = null;

            String[] params = urlData.split("&");

            for (String p : params)
            {
                if (p.contains("access_token"))
                {
                    String[] strings = p.split("=");
                    accessToken = strings[1];
                }
                else if (p.contains("expires_in"))
                {
                    String[] strings = p.split("=");
                    expiryTime = strings[1];
                }
                else if (p.contains("id_token") && !p.contains("id_token_type"))
                {
                    // The id_token_type guard above keeps a parameter with that name from
                    // overwriting the token.
                    String[] strings = p.split("=");
                    idToken = strings[1];
                }
            }

            // With no id token, loggedIn stays false and only the failure toast is shown.
            if (idToken != null)
            {
                String[] idTokenParts = idToken.split("\\.");

                // A JWT has three dot-separated base64url parts: header, payload and signature.
                // Any other count throws into the outer catch, so neither toast appears.
                if (idTokenParts.length != 3)
                {
                    throw new Exception("Invalid token!");
                }

                String idTokenHeader = idTokenParts[0]; // Not required here
                String idTokenPayload = idTokenParts[1];
                String idTokenSignature = idTokenParts[2];

                String idTokenHeaderStr = new String(Base64.decode(idTokenHeader.getBytes(), Base64.URL_SAFE));
                // The payload decodes to the JSON claims set that is read below.
                String idTokenPayloadStr = new String(Base64.decode(idTokenPayload.getBytes(), Base64.URL_SAFE));

                JSONObject idClaim = new JSONObject(idTokenPayloadStr);

                // optString gives "" for a missing claim, so a missing aud fails the match and a
                // missing exp makes hasExpired throw into the outer catch.
                String audience = idClaim.optString("aud"); // The audience, must match the client id
                String expiryTimeStr = idClaim.optString("exp");

                //Compare audience, and validity of token
                if (audience.equals(mClientId) && OAuth.hasExpired(expiryTimeStr) == false)
                {
                    // The id token's exp, not expires_in, is stored as the expiry, so isLoggedIn
                    // later checks it as Unix seconds.
                    loggedIn = true;

                    //Save token for future reference
                    OAuth.saveAccessToken(getActivity(), accessToken, expiryTimeStr);

                    // The request is queued, so login below shows the success toast without
                    // waiting for either callback.
                    OAuth.requestUserInfo(mUserInfoUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try
                            {
                                if (response != null && response instanceof String)
                                {
                                    JSONObject userInfo = new JSONObject(response);

                                    // A missing preferred_username gives "", which the analytics
                                    // code treats as empty and does not send.
                                    OAuth.mCurrentUser = userInfo.optString("preferred_username");

                                    //Save user for future reference
                                    OAuth.saveUser(mApplication);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            //Allow login to close so UI is unaffected if user info fails to load
                            getActivity().setResult(OAuth.RESULT_CLOSE_REQUEST);
                            getActivity().finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error path also finishes with RESULT_CLOSE_REQUEST after its
                            // toast, so the caller gets the same result code whether or not the
                            // user name arrived.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.oauth_toast_noUserInfo), Toast.LENGTH_SHORT).show();
                                    getActivity().setResult(OAuth.RESULT_CLOSE_REQUEST);
                                    getActivity().finish();
                                }
                            });
                        }
                    });
                }

                //We can optionally use the public key to verify the signature received from the server.
                byte[] idTokenSignatureData = Base64.decode(idTokenSignature.getBytes(), Base64.URL_SAFE);
                String idTokenSignatureStr = new String(idTokenSignatureData);

                Log.i(TAG, "Signature: " + idTokenSignatureStr);
            }

            // Runs for any id token with three parts that parsed without an exception; loggedIn is
            // true only when aud matched and exp had not passed.
            login(loggedIn);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only shows the success or failure toast; saving the token and setting the activity result
     * happen in parseOauthResponse.
     */
    protected void login(boolean loginStatus)
    {
        try
        {
            if (loginStatus)
            {
                Toast.makeText(getActivity(), getActivity().getString(R.string.oauth_toast_loginSuccess), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(), getActivity().getString(R.string.oauth_toast_loginFailure), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadUrl()
    {
        try
        {
            // An empty client id, which is the default when the argument is missing, shows a
            // notice and loads nothing.
            if (!mClientId.equals(""))
            {
                generateNonce();

                // A form-encoded body: the scope "%20profile%20openid" decodes to " profile
                // openid", response_type "token id_token" asks for both tokens in the redirect,
                // and prompt=login asks the server to authenticate again. Only the redirect URI
                // goes through URLEncoder.
                String postContent = "client_id=" + mClientId + "&scope=%20profile%20openid&response_type=token%20id_token&redirect_uri=" + URLEncoder.encode(mCustomUrl, "UTF8") + "&nonce=" + mNonce + "&state=init&display=page&prompt=login";

                mWebView.postUrl(mAuthUrl, postContent.getBytes());
            }
            else
            {
                Toast.makeText(getActivity(), getString(R.string.oauth_toast_notConfigured), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * nextInt(100000001) yields a value from 0 to 100000000 inclusive, written in decimal without
     * leading zeros, e.g. 42 becomes "42". On failure the old nonce is kept.
     */
    protected void generateNonce()
    {
        try
        {
            SecureRandom generator = new SecureRandom();

            // Generate a random integer
            mNonce = Integer.toString(generator.nextInt(100000001));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Log tag for the signature line, taken from the class's simple name.
     */
    public static final String TAG = OauthWebView.class.getSimpleName();
}
