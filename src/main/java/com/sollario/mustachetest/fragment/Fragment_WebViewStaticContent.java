/*
 * Renders an HTML string passed in the arguments instead of loading a URL; only loadUrl is
 * overridden, so the parent's settings, link handling and request interception still apply.
 */
package com.sollario.mustachetest.fragment;

import android.text.TextUtils;

public class Fragment_WebViewStaticContent extends Fragment_WebView
{
    public static String ARGS_HTML_CONTENT = "htmlContent";

    @Override
    protected void loadUrl()
    {
        try
        {
            //Load html contents instead
            if(getArguments() != null)
            {
                String htmlContent = getArguments().getString(ARGS_HTML_CONTENT);

                if (!TextUtils.isEmpty(htmlContent))
                {
                    // An empty base URL and history URL are used; missing or empty content loads
                    // nothing and leaves the view blank.
                    mWebView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
