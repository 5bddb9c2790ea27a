/*
 * Renders a deep-link article in the web view instead of loading the link itself. The url argument
 * is passed to Downloader_DeepLinkArticle. On success, the article's "Description" HTML has its
 * {{Key}} placeholders filled from the other values and is loaded. On failure, an offline page
 * built from string resources is shown. In both cases, dismissProgress closes the loading dialog
 * two seconds later.
 */
package com.sollario.mustachetest.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.component.download.feed.Downloader_DeepLinkArticle;

import java.util.HashMap;
import java.util.Map;

public class Fragment_DeepLink extends Fragment_WebView
{
    protected Downloader_DeepLinkArticle mArticleDownloader;
    protected Listeners.Listener_DeepLink mListener;
    protected HashMap<String, String> mDeepLinkArticle;
    protected ProgressDialog mProgressDialog;
    
    /**
     * Fetches the article feed first and renders it as HTML instead of loading the URL directly.
     * The progress dialog goes up once a non-empty url argument is found.
     */
    @Override
    protected void loadUrl()
    {
        try
        {
            // With no arguments or an empty url, nothing loads and no dialog appears.
            if (getArguments() != null)
            {
                String url = getArguments().getString("url");
                
                if (!TextUtils.isEmpty(url))
                {
                    mProgressDialog = new ProgressDialog(getActivity());
                    
                    mProgressDialog.setMessage(mMustacheApplication.getTranslatedString(R.string.str_loading) + getString(R.string.ellipsis));
                    mProgressDialog.show();
                    
                    mArticleDownloader = new Downloader_DeepLinkArticle();
                    mArticleDownloader.mFeedUrl = url;
    
                    mListener = new Listeners.Listener_DeepLink()
                    {
                        @Override
                        public void downloadComplete(HashMap<String, String> articleValues)
                        {
                            try
                            {
                                // The map is stored before rendering, since loadDeepLinkArticle
                                // reads it from the field.
                                mDeepLinkArticle = articleValues;
                                loadDeepLinkArticle();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
    
                        @Override
                        public void downloadFailed()
                        {
                            try
                            {
                                showError();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    };
    
                    mArticleDownloader.download(mApplication, mListener);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    protected void loadDeepLinkArticle()
    {
        try
        {
            dismissProgress();
            
            // Without a non-empty Description the web view is left as it is, though the dialog is
            // still dismissed above.
            if (mDeepLinkArticle != null && mDeepLinkArticle.size() > 0 && mDeepLinkArticle.containsKey("Description"))
            {
                String html = mDeepLinkArticle.get("Description");
                
                if (!TextUtils.isEmpty(html))
                {
                    // Each other key replaces its {{Key}} placeholder. For example,
                    // "<h1>{{Title}}</h1>" with Title "News" becomes "<h1>News</h1>". The key skip
                    // ignores case, but the replacement matches case. HashMap order is
                    // unspecified, so a value that itself holds a placeholder may or may not be
                    // filled.
                    for (Map.Entry<String, String> item : mDeepLinkArticle.entrySet())
                    {
                        if (!item.getKey()
                                 .equalsIgnoreCase("Description"))
                            html = html.replace("{{" + item.getKey() + "}}", item.getValue());
                    }
    
                    mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    protected void showError()
    {
        try
        {
            dismissProgress();
            
            String html = getContext().getString(R.string.offline_webView)
                                      .replace("{TITLE}", mMustacheApplication.getTranslatedString(R.string.offline_webView_title))
                                      .replace("{CONTENTS}", mMustacheApplication.getTranslatedString(R.string.offline_webView_contents));
            // This template uses single-brace {TITLE} and {CONTENTS}. The asset base URL lets
            // relative references in it load from app assets.
            mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDestroyView()
    {
        // The dialog is closed here so it does not remain on screen after the view is gone.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        super.onDestroyView();
    }
    
    /**
     * Dismisses 2000 ms later, on the web view's queue. The fragment must be attached both when
     * this is called and when the delay ends. Otherwise the dialog stays until onDestroyView.
     */
    protected void dismissProgress()
    {
        try
        {
            if (isAdded())
            {
                mWebView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (isAdded() && mProgressDialog != null)
                                mProgressDialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
