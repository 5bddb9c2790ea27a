/*
 * Shows a VideoEnabledWebView that loads a URL from the arguments, sends link taps to the
 * application and can answer resource requests from local caches when the device is offline.
 * onCreateView finds the web view; onActivityCreated then applies settings, installs the
 * WebViewClient, installs the chrome client for fullscreen video and only then loads, so the first
 * load already goes through the interception and override logic. The WebViewClient routes link
 * navigation to overrideUrl, page completion to pageFinished and each resource request to
 * allowAppIntercept, which by default calls getResponse. Online, getResponse lets the WebView
 * fetch normally while filling caches (image requests, and files under cacheDir/webcache named by
 * the MD5 of the URL); offline it answers from those caches or with placeholders. Subclasses
 * customise behaviour through loadUrl, pageFinished, allowAppIntercept and overrideUrl.
 */
package com.sollario.mustachetest.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.downloads.cache.CacheEntryRequest;
import com.sollario.utilities.MiscUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import name.cpr.VideoEnabledWebChromeClient;
import name.cpr.VideoEnabledWebView;

public class Fragment_WebView extends Fragment_MustacheBasic
{
    /**
     * Argument keys: the URL to load, and a flag that, when true, keeps tapped links inside the
     * web view instead of passing them to the application's openUrl.
     */
    public static final String ARGS_URL = "url";
    public static final String ARGS_DISABLE_REDIRECT_PROMPT = "disableRedirectPrompt";

    //Web object
    public VideoEnabledWebView mWebView;
    /**
     * Kept as a field so it stays tied to this web view and its fullscreen callback for the
     * fragment's lifetime.
     */
    private VideoEnabledWebChromeClient mVideoEnabledWebChromeClient;

    //Member variables
    protected boolean mDisableRedirectPrompt;
    protected boolean mUsesPresetFontSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        try
        {
            // If the id is missing or the view is of another type, mWebView stays null and each
            // later setup step throws inside its own try block.
            mWebView = (VideoEnabledWebView) view.findViewById(R.id.webView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Order matters: getView and mWebView must exist before the setup methods run, which is
        // why this happens here and not in onCreateView.
        super.onActivityCreated(savedInstanceState);

        // All four steps share one try block, so an exception in an earlier step skips every later
        // one, including loading the URL.
        try
        {
            //Setup web view options
            setupWebSettings();

            //Handle overriding urls in webview
            setupWebViewClient();

            //Handle video playing etc
            setupWebChromeClient();

            //Load url
            loadUrl();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Settings
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected void setupWebSettings()
    {
        try
        {
            // The application's cache directory is reused as the WebView's app cache location.
            String cacheDirPath = mMustacheApplication.getCacheDir().getAbsolutePath();
            WebSettings webSettings = mWebView.getSettings();

            //If we want to process javascript
            webSettings.setJavaScriptEnabled(true);
            // Lets page scripts call window.open without a user gesture; the resulting windows are
            // handled by the chrome client set up later.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setAppCacheEnabled(true);
            // Allows file-scheme access from the WebView.
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCachePath(cacheDirPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //WebViewClient
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected void setupWebViewClient()
    {
        try
        {
            mWebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    try
                    {
                        // Called on platforms without the request-based overload; both overloads
                        // funnel into overrideUrl, where true stops the WebView from loading the
                        // link itself.
                        return overrideUrl(view, Uri.parse(url));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // If overrideUrl throws, the default result lets the WebView load the link
                    // normally.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // NewApi is suppressed because WebResourceRequest and this overload exist only on
                // newer API levels, where they replace the String variant above.
                @SuppressLint("NewApi")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                {
                    try
                    {
                        return overrideUrl(view, request.getUrl());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(view, request);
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
                        // Runs after the default handling so subclasses see a finished page; its
                        // exceptions are caught so they do not escape the WebView callback.
                        pageFinished(view, url);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String urlString)
                {
                    try
                    {
                        // WebView calls this off the UI thread for every resource, the main page
                        // included; a null response means the WebView fetches the resource itself.
                        WebResourceResponse response = allowAppIntercept(view, urlString);

                        if(response != null)
                        {
                            return response;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // The default implementation returns null, which leaves the request to the
                    // network.
                    return super.shouldInterceptRequest(view, urlString);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for anything it does not handle. Images with .jpg, .jpeg, .png or .gif
     * suffixes: online, it starts an image request for the cache and returns null; offline, it
     * returns the cached bitmap, or the placeholder drawable, as JPEG. Other files: online, it
     * queues a CacheEntryRequest that writes the body to webcache and returns null; offline, it
     * serves the webcache file or an offline placeholder for YouTube embeds or Facebook plugins.
     * For example, an offline request for a cached page ending in .css returns that file as
     * text/css.
     */
    protected WebResourceResponse getResponse(String urlString)
    {
        try
        {
            // isAdded guards getActivity and getResources, which need the fragment attached;
            // non-http schemes such as data or file URLs always fall through to null.
            if(isAdded() && (urlString.startsWith("http://") || urlString.startsWith("https://")))
            {
                // Suffix checks are exact and case-sensitive, so a URL such as image.jpg?w=100 or
                // PHOTO.JPG is treated as an ordinary web file.
                if(urlString.endsWith(".jpg") || urlString.endsWith(".jpeg") || urlString.endsWith(".png") || urlString.endsWith(".gif"))
                {
                    //If we're offline
                    if (!NetworkUtils.isConnected(getActivity()))
                    {
                        //Get image from cache
                        BitmapDrawable imageDrawable = MustacheApplication.mImageHandler.getBitmapFromCache(urlString);

                        //Image not found
                        if (imageDrawable == null)
                        {
                            //Default image
                            imageDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.placeholder);
                        }

                        //Get bitmap
                        Bitmap imageBitmap = imageDrawable.getBitmap();

                        //Compress, create arrays & streams
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Every cached image is re-encoded as JPEG at quality 100, whatever its
                        // original format, so the whole response comes from one byte array.
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] bitmapdata = stream.toByteArray();
                        ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);

                        //Reply with image data
                        return new WebResourceResponse("image/*", "base64", bs);
                    }
                    else
                    {
                        //Make an image request
                        MustacheApplication.mImageHandler.makeImageRequest(urlString);
                    }
                }
                //For other web files
                else
                {
                    // Online, the WebView still loads the file itself, since null is returned; the
                    // parallel request only fills the webcache folder for later offline use.
                    if (NetworkUtils.isConnected(getActivity()))
                    {
                        //Get the cached entry request
                        CacheEntryRequest cacheRequest = new CacheEntryRequest(urlString, false, new CacheEntryRequest.CacheEntrySuccessListener()
                        {
                            @Override
                            public void onSuccess(final String name, final Cache.Entry entry)
                            {
                                // A null entry writes nothing, so no offline copy exists for that
                                // URL.
                                if (entry != null)
                                {
                                    try
                                    {
                                        //Save this to the web cache folder
                                        new File(mMustacheApplication.getCacheDir() + "/webcache/").mkdirs();
                                        // The file name is the MD5 of the name passed back to
                                        // onSuccess; the offline branch hashes urlString, so a
                                        // file is found only when these two strings match.
                                        FileOutputStream fileOutput = new FileOutputStream(mMustacheApplication.getCacheDir() + "/webcache/" + MiscUtils.makeMd5(name));

                                        //Write the raw cached bytes, text of a declared charset as utf-8
                                        String charset = HttpHeaderParser.parseCharset(entry.responseHeaders, null);
                                        // Re-encoding text whose headers name a charset into UTF-8
                                        // matches the utf-8 encoding declared when the file is
                                        // served offline; for example a windows-1252 page is
                                        // stored as UTF-8 bytes, while data without a charset is
                                        // written unchanged.
                                        fileOutput.write(charset == null ? entry.data : new String(entry.data, charset).getBytes("UTF-8"));
                                        fileOutput.flush();

                                        //Close
                                        fileOutput.close();

                                        //Say it was ok
                                        RequestQueueSingleton.getInstance().fileWasGood(name, entry);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, null);

                        //Add the request
                        RequestQueueSingleton.getInstance().addToRequestQueue(cacheRequest);
                    }
                    //Load pre cached file
                    else
                    {
                        //Get file
                        File cachedFile = new File(this.mMustacheApplication.getCacheDir() + "/webcache/" + MiscUtils.makeMd5(urlString));

                        //If it exists
                        if (cachedFile.exists())
                        {
                            //Return it
                            FileInputStream fis = new FileInputStream(cachedFile);

                            //Find mime type of the file
                            String mime = "text/html";

                            // The MIME type comes only from the URL suffix, defaulting to
                            // text/html; for example app.js is served as application/javascript,
                            // and a file without a known suffix is served as HTML.
                            if (urlString.endsWith(".css"))
                            {
                                mime = "text/css";
                            }
                            else if (urlString.endsWith(".js"))
                            {
                                mime = "application/javascript";
                            }

                            //Return data!
                            return new WebResourceResponse(mime, "utf-8", fis);
                        }
                        //Else show placeholder
                        else
                        {
                            //Placeholder to use
                            String placeholder = null;

                            //Youtube video
                            if (urlString.contains("youtube.com/embed/"))
                            {
                                // The {CONTENTS} token in the offline string is replaced by the
                                // service-specific text and wrapped in a summary div; uncached
                                // URLs matching neither pattern return null and the WebView tries
                                // the network.
                                placeholder = "<div class=\"summary\">" + getResources().getString(R.string.webview_offline).replace("{CONTENTS}", getResources().getString(R.string.webview_offline_youtube)) + "</div>";
                            }
                            //Facebook plugin
                            else if (urlString.contains("facebook.com/plugins"))
                            {
                                placeholder = "<div class=\"summary\">" + getResources().getString(R.string.webview_offline).replace("{CONTENTS}", getResources().getString(R.string.webview_offline_facebook)) + "</div>";
                            }

                            //Use if placeholder
                            if (placeholder != null)
                            {
                                //Create streams
                                ByteArrayInputStream bs = new ByteArrayInputStream(placeholder.getBytes());

                                //Return data!
                                return new WebResourceResponse("text/html", "utf-8", bs);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached for unhandled URLs and after any exception, so failures always fall back to the
        // WebView's own loading.
        return null;
    }

    /**
     * Hook for subclasses to answer requests differently; the default uses the cache logic in
     * getResponse.
     */
    protected WebResourceResponse allowAppIntercept(WebView view, String urlString)
    {
        return getResponse(urlString);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //WebChromeClient
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected void setupWebChromeClient()
    {
        try
        {
            // getView is available here because setup runs from onActivityCreated; the layout must
            // provide both of these ids for video to switch between them.
            final View nonVideoLayout = getView().findViewById(R.id.nonVideoLayout);
            final ViewGroup videoLayout = (ViewGroup) getView().findViewById(R.id.videoLayout);
            // No loading view is shown while a video prepares.
            final View loadingView = null;
            mVideoEnabledWebChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, mWebView);

            mVideoEnabledWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
            {
                @Override
                public void toggledFullscreen(boolean fullscreen)
                {
                    try
                    {
                        //Go fullscreen
                        if (fullscreen)
                        {
                            // Entering fullscreen hides the status bar and keeps the screen on for
                            // video playback.
                            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            getActivity().getWindow().setAttributes(attrs);

                            // SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14, so older devices
                            // skip dimming the system bars.
                            if (Build.VERSION.SDK_INT >= 14)
                            {
                                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                            }
                        }
                        //Go out of fullscreen
                        else
                        {
                            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                            // Clearing with AND-NOT removes only these two flags and leaves any
                            // other window flags as they were.
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            getActivity().getWindow().setAttributes(attrs);

                            if (Build.VERSION.SDK_INT >= 14)
                            {
                                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Installed after the fullscreen callback is set, so the first toggle already reaches
            // it.
            mWebView.setWebChromeClient(mVideoEnabledWebChromeClient);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Navigation
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean canGoBack()
    {
        // The return value is inverted from the name: false means the web view consumed the back
        // press by going back in its history, true means the caller may handle back normally.
        try
        {
            if (mWebView != null && mWebView.canGoBack())
            {
                mWebView.goBack();
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * With mDisableRedirectPrompt false (the default), every link the page navigates to is handed
     * to the application's openUrl and true is returned, so the WebView does not load it; when the
     * flag is true, or openUrl throws, false lets the WebView load the link itself. The initial
     * loadUrl call does not pass through here, so the starting page always loads in place.
     */
    protected boolean overrideUrl(WebView view, Uri newuri)
    {
        try
        {
            //If not disabled, hand the url to the application to open
            if (!mDisableRedirectPrompt)
            {
                mMustacheApplication.openUrl(getActivity(), newuri.toString());
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Empty hook called after each page finishes loading; subclasses override it to work with the
     * loaded page.
     */
    protected void pageFinished(WebView view, String url)
    {

    }

    /**
     * The redirect flag is read only when a non-empty URL is present, so without a URL nothing
     * loads and the flag keeps its default of false.
     */
    protected void loadUrl()
    {
        try
        {
            //Get arguments
            Bundle args = getArguments();

            if (args != null)
            {
                //Get url
                String urlString = args.getString(ARGS_URL);

                //If url was defined
                if (!TextUtils.isEmpty(urlString))
                {
                    //Check redirect override
                    mDisableRedirectPrompt = args.getBoolean(ARGS_DISABLE_REDIRECT_PROMPT);

                    //Load the url
                    mWebView.loadUrl(urlString);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Utilities
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected int getHeaderTextSize()
    {
        try
        {
            // Each level of the font configuration is null-checked; a stored size in
            // userPreferences wins, otherwise the configured original size is returned.
            if(mMustacheApplication != null && mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mFonts != null && mMustacheApplication.mAppConfigRoot.mFonts.mHeaderFonts != null)
            {
                return mMustacheApplication.getSharedPreferences("userPreferences", Context.MODE_PRIVATE).getInt("currentHeaderTextSize", mMustacheApplication.mAppConfigRoot.mFonts.mHeaderFonts.mOriginalFontSize);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // -1 signals that no size could be determined, either because the configuration is missing
        // or reading failed.
        return -1;
    }

    protected int getOtherTextSize()
    {
        try
        {
            if(mMustacheApplication != null && mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mFonts != null && mMustacheApplication.mAppConfigRoot.mFonts.mOtherFonts != null)
            {
                return mMustacheApplication.getSharedPreferences("userPreferences", Context.MODE_PRIVATE).getInt("currentOtherTextSize", mMustacheApplication.mAppConfigRoot.mFonts.mOtherFonts.mOriginalFontSize);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    protected int getPreferredTextSize()
    {
        int preferredSize = -1;

        try
        {
            //Get appropriate stored text size
            SharedPreferences pref = mMustacheApplication.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
            // A stored value under the key "sad" takes priority; -1 marks it as absent. For
            // example, with neither key stored the result is ArticleBodySize's default of 12.
            preferredSize = pref.getInt("sad", -1);

            if (preferredSize == -1)
            {
                preferredSize = pref.getInt("ArticleBodySize", 12);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Stays -1 only if reading the preferences throws before a value is found.
        return preferredSize;
    }

    @Override
    protected int getLayout()
    {
        // The layout must contain webView, nonVideoLayout and videoLayout for the setup steps
        // above to work.
        return R.layout.fragment_mustache_webview;
    }
}
