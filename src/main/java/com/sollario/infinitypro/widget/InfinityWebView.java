/*
 * Sets up a WebView for app content. JavaScript alerts and confirms become app dialogs; mailto
 * links, wrapped links and downloads go to other apps through intents; a failed host lookup shows
 * an offline page. init runs the setup steps once per instance outside the layout editor. URLs the
 * WebView is allowed to load are recorded on a stack that the back navigation overrides read.
 */
package com.sollario.infinitypro.widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.sollario.infinitypro.R;

import java.util.Stack;

public class InfinityWebView extends WebView {

    protected static final String TAG = "InfinityWebView";

    /**
     * Each URL that shouldOverrideUrlLoading let through, newest on top; null in edit mode.
     */
    protected Stack<String> history;
    /**
     * Title for the alert and confirm dialogs. It is read when each dialog opens, so changing it
     * affects only later dialogs.
     */
    public String mDialogTitle;
    public String cacheDir;

    public InfinityWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfinityWebView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("NewApi")
    public InfinityWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init(context);
    }

    public InfinityWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * setupWebSettings reads cacheDir, so cacheDir must be set before it runs. In edit mode none
     * of the setup runs and history stays null.
     */
    protected void init(Context context) {
        if (!this.isInEditMode()) {
            this.history = new Stack<>();
            this.cacheDir = context.getCacheDir().getAbsolutePath();
            setupWebSettings();
            setupWebChromeClient();
            setupWebViewClient();
            setupDownloadListener();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void setupWebSettings() {
        try {
            // Wide viewport with overview mode loads pages zoomed out to the screen width;
            // built-in pinch zoom stays on while the on-screen zoom buttons are hidden.
            this.getSettings().setJavaScriptEnabled(true);
            this.getSettings().setDatabaseEnabled(true);
            this.getSettings().setDomStorageEnabled(true);
            this.getSettings().setAppCacheEnabled(true);
            this.getSettings().setBuiltInZoomControls(true);
            this.getSettings().setDisplayZoomControls(false);
            this.getSettings().setLoadsImagesAutomatically(true);
            this.getSettings().setLoadWithOverviewMode(true);
            this.getSettings().setUseWideViewPort(true);
            this.getSettings().setAppCachePath(this.cacheDir);
            // The universal file-URL access setter is called only on API 16 and above.
            if (Build.VERSION.SDK_INT >= 16) {
                this.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void setupWebChromeClient() {
        try {
            setWebChromeClient(new WebChromeClient() {

                // Returning true tells the WebView that the app shows the dialog itself, and the
                // page's script waits until the result is settled. The dialog cannot be cancelled,
                // so OK is the only way out and it always confirms.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    new AlertDialog.Builder(view.getContext())
                            .setTitle(mDialogTitle)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        result.confirm();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    return true;
                }

                // OK confirms, so the page's confirm() gets true. Cancel, and any dismissal that
                // reaches the cancel listener such as the back key, cancels it, so it gets false.
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    new AlertDialog.Builder(view.getContext())
                            .setTitle(mDialogTitle)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        result.confirm();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        result.cancel();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    try {
                                        result.cancel();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            })
                            .create()
                            .show();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupWebViewClient() {
        try {
            this.setScrollbarFadingEnabled(true);
            this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            this.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("mailto:")) {
                        // mailto link
                        Intent sendEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", url.replace("mailto:", ""), null));
                        // The chooser title is the send-email string followed by the ellipsis
                        // string.
                        String title = getContext().getString(R.string.feedback_sendEmail) + getContext().getString(R.string.ellipsis);
                        getContext().startActivity(Intent.createChooser(sendEmail, title));
                        return true;
                    } else if (url.startsWith("infinity://")) {
                        // Open the wrapped link with a view intent
                        String link = url.replace("infinity://", "");
                        Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        getContext().startActivity(openLink);
                        return true;
                    } else {
                        // Continue as usual, remembering the url
                        history.push(url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Only a host lookup failure swaps in the offline HTML from string resources.
                    // The asset base URL lets that HTML refer to files under assets. Other errors
                    // are left to the WebView.
                    if (errorCode == ERROR_HOST_LOOKUP) {
                        loadDataWithBaseURL("file:///android_asset/", getContext().getString(R.string.offline_webView), "text/html", "utf-8", null);
                    }
                }

                @Override
                @SuppressLint("NewApi")
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void setupDownloadListener() {
        // Downloads are not saved here. The URL goes to any app that can view it, and when there
        // is none the exception is printed and nothing else happens.
        this.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    getContext().startActivity(openLink);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Answers from the recorded stack, not from the WebView's own back list; goBack pops it.
     */
    @Override
    public boolean canGoBack() {
        // Rely on history stack
        if (this.history.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void goBack() {
        // Pops one recorded URL when any exist, then calls the WebView's own goBack even if the
        // stack was empty.
        if (this.history.size() > 0) {
            this.history.pop();
        }
        super.goBack();
    }
}
