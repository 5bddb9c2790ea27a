package com.sollario.widgets;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.sollario.utilities.Consts;

import java.util.Stack;

public class InfinityWebView extends WebView {

	protected static final String TAG = "InfinityWebView";
	
	/**
	 * URLs of in-page link navigations, newest on top; the initial loadUrl call is not pushed,
	 * only links that pass through shouldOverrideUrlLoading.
	 */
	protected Stack<String> history;
	
	public String cacheDir;
	public String mDialogTitle;
	
	public InfinityWebView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.init(context);
	}
	
	@SuppressLint("NewApi")
	public InfinityWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		this.init(context);
	}
	
	public InfinityWebView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.init(context);
	}
	
	public InfinityWebView(Context context){
		super(context);
		this.init(context);
	}
	
	/**
	 * isInEditMode guards the setup so the layout editor can render the view without a cache
	 * directory or clients. cacheDir must be assigned before setupWebSettings, which passes it to
	 * setAppCachePath.
	 */
	protected void init(Context context){
		if(!isInEditMode()){
			this.history = new Stack<String>();
			this.cacheDir = context.getCacheDir().getAbsolutePath();
			this.setupWebSettings();
			this.setupWebChromeClient();
			this.setupWebViewClient();
			this.setupDownloadListener();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void setupWebSettings(){
		try{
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
			
			// File URLs are explicitly denied cross-origin access on API 16 and later, where this
			// setting exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				this.getSettings().setAllowUniversalAccessFromFileURLs(false);
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void setupWebChromeClient(){
		try{
			//Fix Alerts
			setWebChromeClient(new WebChromeClient() {
			    @Override
			    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			          // mDialogTitle is read each time a dialog is built, so a new title applies
			          // to the next alert. Returning true tells WebView the dialog is handled
			          // here, and the page stays blocked until result.confirm runs from the OK
			          // button; setCancelable(false) keeps back or outside taps from leaving the
			          // result unresolved.
			          new AlertDialog.Builder(view.getContext())
			              .setTitle(mDialogTitle)
			              .setMessage(message)
			              .setPositiveButton(android.R.string.ok,
			                     new DialogInterface.OnClickListener() {
			                         public void onClick(DialogInterface dialog, int which) {
			                             result.confirm();
			                         }
			                      })
			              .setCancelable(false)
			              .create()
			              .show();
			              return true;
			          }

			        //fix confirm
			          @Override
			          public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			              // Each way out of the dialog resolves the JsResult exactly once: OK
			              // confirms, while Cancel and dismissal both cancel, so the script's
			              // confirm() returns false unless OK is pressed.
			              new AlertDialog.Builder(view.getContext())
			                      .setTitle(mDialogTitle)
			                      .setMessage(message)
			                      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			                          public void onClick(DialogInterface dialog, int which) {
			                              result.confirm();
			                          }
			                      })
			                      .setNegativeButton(android.R.string.cancel,
			                              new DialogInterface.OnClickListener() {
			                                  public void onClick(DialogInterface dialog, int which) {
			                                      result.cancel();
			                                  }
			                              })
			                      .setOnCancelListener(new DialogInterface.OnCancelListener() {
			                          public void onCancel(DialogInterface dialog) {
			                              result.cancel();
			                          }
			                      })
			                      .create()
			                      .show();
			              return true;
			          }
			      });
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void setupWebViewClient(){
		try{
			this.setScrollbarFadingEnabled(true);
			this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			this.setWebViewClient(new WebViewClient(){

	        	@Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (Consts.isDebug) {
						Log.i(TAG, "About to load: " + url);
					}
					// Returning true stops the WebView from loading the URL itself. For
					// "mailto:someone" the prefix is stripped and rebuilt as
					// Uri.fromParts("mailto", "someone", null), then offered through a chooser
					// whose title is two string resources joined.
					if (url.startsWith("mailto:")) {
						Intent email = new Intent(Intent.ACTION_SENDTO,
								Uri.fromParts("mailto", url.replace("mailto:", "")
										, null));
						String chooserTitle = getContext()
								.getString(R.string.feedback_sendEmail) + getContext().getString(R.string.ellipsis);
						getContext().startActivity(Intent.createChooser(email, chooserTitle));
						return true;
					} else if (url.startsWith("infinity://")) {
						String fixedUrl = url.replace("infinity://", "");
						Intent internal = new Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl));
						getContext().startActivity(internal);
						return true;
					} else {
						// Pushed before deferring to the base client, whose default return of
						// false lets the WebView load the page normally.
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
		    		if(Consts.isDebug){
		    			Log.e(TAG, "Page Error (" +Integer.toString(errorCode) + "): " + description);
	            	}
		    		if(errorCode==WebViewClient.ERROR_HOST_LOOKUP){
		    			loadDataWithBaseURL("file:///android_asset/", getContext().getString(R.string.offline_webView), "text/html", "utf-8", null);
		    		}
	        	}
				
				@SuppressLint("NewApi")
				@Override
	        	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
					return super.shouldInterceptRequest(view, url);
				}
				
				@Override
	        	public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void setupDownloadListener(){
		this.setDownloadListener(new DownloadListener() {
		    @Override
		    public void onDownloadStart(String url, String userAgent,
		                                    String contentDisposition, String mimetype,
		                                    long contentLength) {

				try {
					// Any download goes to whichever app handles the URL. If none does, the
					// exception is printed and the download is dropped silently.
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
		    }
		});
	}
	
	@Override
	public boolean canGoBack() {
		// Based solely on the stack of followed links, not on the WebView's own back list.
		if (history.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void goBack() {
		if (history.size() > 0) {
			// Pops one entry only when one exists, but super.goBack is called either way.
			history.pop();
		}
		super.goBack();
	}
	
}
