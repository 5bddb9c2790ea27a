/*
 * Shows one RSS item's link in a web view with a loading spinner over it. onCreateView finds the
 * spinner views and tints the spinner with the header background colour from the app config.
 * loadUrl opens the item's link once mRssFeedItem has been set, and when a page finishes loading
 * the spinner container is hidden through the handler.
 */
package com.sollario.mustachetest.fragment.rssfeed;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_WebView;
import com.sollario.mustachetest.object.RssFeedItem;
import com.sollario.mustachetest.object.config.AppConfig_ColourScheme;

import java.util.HashMap;

public class Fragment_RssArticle extends Fragment_WebView {
    /**
     * Assigned from outside the fragment; while it is null, loadUrl loads nothing.
     */
    public RssFeedItem mRssFeedItem;
    protected ViewGroup mSpinnerContainer;
    protected ProgressBar mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mSpinnerContainer = (ViewGroup) view.findViewById(R.id.webview_loadingSpinnercontainer);
            mSpinner = (ProgressBar) view.findViewById(R.id.webview_loadingSpinner);
            if (mSpinner != null && mMustacheApplication.mAppConfigRoot != null) {
                // -1 means no colour is configured, or white, which the multiply would not change,
                // so the spinner keeps its default tint.
                int colour = -1;
                if (mMustacheApplication.mAppConfigRoot.mColourScheme != null && mMustacheApplication.mAppConfigRoot.mColourScheme.size() > 0) {
                    HashMap<String, AppConfig_ColourScheme> colScheme = mMustacheApplication.mAppConfigRoot.mColourScheme;
                    // Keys match whatever their case, so "header" counts too; if several keys
                    // match, the last one in HashMap iteration wins, and that order is undefined.
                    for (String key : colScheme.keySet()) {
                        AppConfig_ColourScheme scheme = null;
                        if (key.equalsIgnoreCase("Header")) {
                            scheme = colScheme.get(key);
                            if (scheme.mBackgroundColour != null) {
                                colour = scheme.mBackgroundColour;
                            }
                        }
                    }
                }
                if (colour != -1) {
                    // MULTIPLY blends the header colour with the drawable's own pixels rather than
                    // painting over them.
                    mSpinner.getIndeterminateDrawable().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    protected void loadUrl() {
        try {
            if (mRssFeedItem != null) {
                mWebView.loadUrl(mRssFeedItem.link);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void pageFinished(WebView view, String url) {
        super.pageFinished(view, url);
        try {
            // An argument of true hides the container once the page has loaded.
            spinnerVisibility(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The change is posted through mHandler and does nothing when mHandler is null; attachment is
     * checked again inside the Runnable because the fragment can detach between the post and the
     * run.
     */
    protected void spinnerVisibility(final boolean hideSpinner) {
        try {
            if (isAdded() && getActivity() != null && mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAdded() && getActivity() != null && mSpinnerContainer != null) {
                                mSpinnerContainer.setVisibility(hideSpinner ? View.GONE : View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_rssfeed_article;
    }
}
