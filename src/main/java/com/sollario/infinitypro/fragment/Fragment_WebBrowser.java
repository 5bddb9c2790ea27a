/*
 * Hosts a WebView that loads either a URL or an HTML string passed in the fragment arguments, with
 * JavaScript, DOM storage, database and file access turned on. onActivityCreated configures
 * settings and both clients first, then reads the arguments: "webOpenNativeBrowser" decides
 * whether the WebViewClient hands navigations off to other apps, and "webUrl" takes precedence
 * over "webData". That choice lives in mOpenExternalWebBrowser, which is read each time a link is
 * followed, so it applies to every navigation after the first load. canGoBack lets the hosting
 * activity route the back key into the WebView history.
 */
package com.sollario.infinitypro.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sollario.infinitypro.R;
import com.sollario.utilities.MiscUtils;

public class Fragment_WebBrowser extends Fragment_Basic
{
    protected boolean mOpenExternalWebBrowser = false;
    protected WebView mWebBrowser;

    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState)
    {
        View v = super.onCreateView(pInflater, pContainer, pSavedInstanceState);

        try
        {
            // If the lookup fails the field stays null; the setup methods and onActivityCreated
            // then throw inside their own try blocks and only log it.
            mWebBrowser = (WebView) v.findViewById(R.id.webbrowser_webview);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        try
        {
            setupWebSettings();
            setupWebViewClient();
            setupWebChromeClient();

            // A color value of 0 is fully transparent, so whatever lies behind the WebView shows
            // through until the page paints.
            mWebBrowser.setBackgroundColor(0);

            Bundle args = getArguments();
            if(args != null)
            {
                // Without this key mOpenExternalWebBrowser keeps its false default and all link
                // navigations stay inside the WebView.
                if(args.containsKey("webOpenNativeBrowser") == true)
                {
                    mOpenExternalWebBrowser = args.getBoolean("webOpenNativeBrowser");
                }

                // The cast assumes the WebView's parent is a RelativeLayout; the params object is
                // edited in place rather than passed back through setLayoutParams.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebBrowser.getLayoutParams();
                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                float density = displayMetrics.density;

                if (args.containsKey("webUrl") == true)
                {
                    String url = args.getString("webUrl");

                    //if custom weather page being loaded from an archive edition on phone - alter the height
                    if(application.mIsArchiveEdition && application.isPhone && url.contains("thesun/sunpage.html"))
                    {
                        // Converts 509 dp to pixels by the screen density, for example 509 * 2.0 =
                        // 1018 px on a density-2 screen; the cast truncates any fraction.
                        params.height = (int)(509*density);
                    }

                    //load url
                    mWebBrowser.loadUrl(url);
                }
                else if (args.containsKey("webData") == true)
                {
                    // Margins are also dp converted to pixels: at density 3.0 the sides get 30 px
                    // and the top 75 px.
                    int margin = (int) (10*density);
                    params.leftMargin = params.rightMargin = margin;

                    margin = (int)(25*density);
                    params.topMargin = margin;

                    String html = args.getString("webData");
                    // The asset folder as base URL lets relative links and images in the HTML
                    // resolve against files bundled in the app's assets.
                    mWebBrowser.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }

    @Override
    protected int getLayout()
    {
        return R.layout.fragment_webbrowser;
    }

    protected void setupWebSettings()
    {
        try
        {
            // Set cache path
            String appCachePath = application.getCacheDir().getAbsolutePath();
            
            WebSettings webSettings = mWebBrowser.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDatabaseEnabled(true);

    	    // Enable Local Storage
            webSettings.setDomStorageEnabled(true);

            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCachePath(appCachePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    protected void setupWebViewClient()
    {
        try
        {
            mWebBrowser.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url)
                {
                    try
                    {
                        // When the flag is false nothing here runs and the method falls through to
                        // the default WebViewClient behaviour, which returns false so the WebView
                        // loads the URL itself.
                        if (mOpenExternalWebBrowser == true)
                        {
                            //if this is a market link - process accordingly
                            if (Uri.parse(url).getScheme().equals("market"))
                            {
                                // Google Play app is installed
                                try
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    getActivity().startActivity(intent);
                                    return true;
                                }
                                catch (ActivityNotFoundException gpcanceled)
                                {
                                    // Google Play app is not installed, open the app store link
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery()));
                                    getActivity().startActivity(intent);
                                    // Returning true stops the WebView from also attempting the
                                    // original market URL.
                                    return true;
                                }
                            }
                            else
                            {
                                // These two URL fragments are matched by substring anywhere in the
                                // URL; each one opens the matching installed app through its
                                // launch intent, or its store page otherwise, and returns true so
                                // the WebView never loads the page.
                                if (url.contains("dream-team-be-your-own-fantasy"))
                                {
                                    // check if Dream Team - com.yoc.dreamteam Is installed on Device
                                    if (MiscUtils.isAppInstalled(application, "com.yoc.dreamteam"))
                                    {
                                        // App is installed, start it
                                        Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.yoc.dreamteam");
                                        getActivity().startActivity(LaunchIntent);
                                    }
                                    else
                                    {
                                        // App isn't install, send to play store
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.yoc.dreamteam"));
                                        getActivity().startActivity(intent);
                                    }
                                    return true;
                                }
                                else if (url.contains("sun-goals-get-live-football"))
                                {
                                    // check if Sun Goals - com.newsinternational.sungoals Is installed on Device
                                    if (MiscUtils.isAppInstalled(application, "com.newsinternational.sungoals"))
                                    {
                                        // App is installed, start it
                                        Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.newsinternational.sungoals");
                                        getActivity().startActivity(LaunchIntent);
                                    }
                                    else
                                    {
                                        // App isn't install, send to play store
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.newsinternational.sungoals"));
                                        getActivity().startActivity(intent);
                                    }
                                    return true;
                                }
                                else
                                {
                                    // Every other URL is handed to whatever app handles
                                    // ACTION_VIEW for it, such as a browser for http links;
                                    // returning true keeps the WebView on its current page.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    getActivity().startActivity(intent);
                                    return true;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return super.shouldOverrideUrlLoading(webView, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);

                    try
                    {
                        if(application.isPhone == false)
                        {
                            boolean isAdsEnabled = application.isAdsEnabled;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void setupWebChromeClient()
    {
        try
        {
            // The empty anonymous subclass keeps every WebChromeClient default.
            mWebBrowser.setWebChromeClient(new WebChromeClient()
            {
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns false after stepping the WebView back one page, meaning the back press has been used
     * up; returns true when there is no history, no WebView or an error, so the caller should
     * handle back itself.
     */
    public boolean canGoBack()
    {
        boolean canGoBack = true;

        try
        {
            if (mWebBrowser != null && mWebBrowser.canGoBack())
            {
                mWebBrowser.goBack();
                canGoBack = false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return canGoBack;
    }
}
