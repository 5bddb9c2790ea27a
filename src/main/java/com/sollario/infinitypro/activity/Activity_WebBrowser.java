/*
 * Shows a web page or an inline HTML string in an embedded WebView, with optional back, forward
 * and refresh action-bar items. setupViews binds the WebView from the layout. setupComponents then
 * reads the launching intent's extras, sets the title, applies settings and clients, and loads the
 * content, so the view must already be bound when it runs. The menu items, the home arrow and the
 * Back key all step through the WebView's history before leaving the activity.
 */
package com.sollario.infinitypro.activity;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollario.infinitypro.R;

public class Activity_WebBrowser extends Activity_BasicTitleToolbar {
	
	protected WebView mWebBrowser;
	protected MenuItem mBackwardsMenuItem;
	protected MenuItem mForwardsMenuItem;
	protected MenuItem mRefreshMenuItem;	
	/**
	 * Tint applied to the navigation icons with SRC_ATOP; at the default of 0 (fully transparent)
	 * the icons keep their own colors.
	 */
	protected int mNavTint = 0;
	/**
	 * Set from the "webNoMenuItems" extra; when true, all three navigation items are hidden each
	 * time the menu is built.
	 */
	protected boolean mHideMenuButtons = false;
	
	protected boolean mOpenExternalWebBrowser = true;
	
	@Override
	protected void setupComponents(){
		super.setupComponents();
		
		try{
			// Everything below needs extras: an intent without them leaves the title, web
			// settings, clients and content untouched.
			if(getIntent() != null && getIntent().getExtras() != null){
				
				if(getIntent().getExtras().containsKey("webNoMenuItems")){
					mHideMenuButtons = getIntent().getExtras().getBoolean("webNoMenuItems");
				}
				
				if(getIntent().getExtras().containsKey("webTitle")){
					mTitle.setText(getIntent().getExtras().getString("webTitle"));
				}else{
					mTitle.setText(R.string.back);
				}
				
				// Settings and clients are applied before loading, so the first page already runs
				// with JavaScript, storage and caching enabled.
				setupWebSettings();
				setupWebViewClient();
				setupWebChromeClient();
				
				// When both extras are present, webUrl is loaded and webData is ignored.
				if(getIntent().getExtras().containsKey("webUrl")){
					String webUrl = getIntent().getExtras().getString("webUrl");
					mWebBrowser.loadUrl(webUrl);
				}else if(getIntent().getExtras().containsKey("webData")){
					String data = getIntent().getExtras().getString("webData");
					// The asset base URL lets relative links and images inside the HTML string
					// resolve to files bundled in the app's assets.
					mWebBrowser.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
				}
			}
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		
		try{
			// The layout from getLayout must contain webbrowser_webview; the other setup methods
			// here dereference this field, and their failures are only logged.
			mWebBrowser = (WebView) findViewById(R.id.webbrowser_webview);
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}

	protected void setupWebSettings(){
		try{
			// The app's cache directory is reused as the application cache location set below.
			String databasePath = proApplication.getCacheDir().getAbsolutePath();
			WebSettings settings = mWebBrowser.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setDatabaseEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setAppCacheEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setAppCachePath(databasePath);
			// Cached copies are used whenever they exist, even if expired, and the network is only
			// used when nothing is cached.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	protected void setupWebViewClient(){
		try{			
			mWebBrowser.setWebViewClient(new WebViewClient(){
				
			    // Returning the default result keeps link navigation inside this WebView rather
			    // than handing it to another app.
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        return super.shouldOverrideUrlLoading(view, url);
			    }			    
			    
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			        super.onPageStarted(view, url, favicon);
			    }
			    public void onPageFinished(WebView view, String url) {
			        super.onPageFinished(view, url);			        
			        try{
			        	if(!proApplication.isPhone && proApplication.isAdsEnabled){
			        		
			        	}
						
			        }catch(Exception exc){
			        	exc.printStackTrace();
			        }
			    }
			});
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	/**
	 * Applies mNavTint and enables the item only when it switches from disabled, while the
	 * disabled branch reapplies the divider color on every call.
	 */
	protected void checkBackState(){
		try{
			if(mBackwardsMenuItem != null){
				Drawable drawable = mBackwardsMenuItem.getIcon();
				if(mWebBrowser.canGoBack()){
					if(!mBackwardsMenuItem.isEnabled()){
						drawable.setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
						mBackwardsMenuItem.setEnabled(true);
					}
				}else{
					drawable.setColorFilter(getResources().getColor(R.color.navdrawer_divider), PorterDuff.Mode.SRC_ATOP);
					mBackwardsMenuItem.setEnabled(false);
				}
			}
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	/**
	 * Same rule as checkBackState, driven by the WebView's forward history.
	 */
	protected void checkForwardState(){
		try{
			if(mForwardsMenuItem != null){
				Drawable drawable = mForwardsMenuItem.getIcon();
				if(mWebBrowser.canGoForward()){
					if(!mForwardsMenuItem.isEnabled()){
						drawable.setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
						mForwardsMenuItem.setEnabled(true);
					}
				}else{
					drawable.setColorFilter(getResources().getColor(R.color.navdrawer_divider), PorterDuff.Mode.SRC_ATOP);
					mForwardsMenuItem.setEnabled(false);
				}
			}
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	protected void setupWebChromeClient(){
		try{
			mWebBrowser.setWebChromeClient(new WebChromeClient(){
			}); 	  				
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu){
		try{			
			// Clearing first keeps repeated menu builds from stacking duplicate items.
			menu.clear();
			
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.activity_webbrowser, menu);
	        // The references are kept so checkBackState and checkForwardState can later retint and
	        // toggle these items.
	        mBackwardsMenuItem = menu.findItem(R.id.webbrowser_backwards);
	        mForwardsMenuItem = menu.findItem(R.id.webbrowser_forwards);
	        mRefreshMenuItem = menu.findItem(R.id.webbrowser_refresh);
	        
	        if(mBackwardsMenuItem != null){
	        	mBackwardsMenuItem.getIcon().setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
	        	if(mHideMenuButtons){
	        		mBackwardsMenuItem.setVisible(false);
	        	}
	        }
	        
	        if(mForwardsMenuItem != null){
	        	mForwardsMenuItem.getIcon().setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
	        	if(mHideMenuButtons){
	        		mForwardsMenuItem.setVisible(false);
	        	}
	        }
	        
	        if(mRefreshMenuItem != null){
	        	mRefreshMenuItem.getIcon().setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
	        	if(mHideMenuButtons){
	        		mRefreshMenuItem.setVisible(false);
	        	}
	        }
	        
		}catch(Exception exc){
			exc.printStackTrace();
		}
        
        return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item){
		try{
			int itemId = item.getItemId();
			if(itemId == R.id.webbrowser_backwards){
				if(mWebBrowser != null){
					if(mWebBrowser.canGoBack()){
						mWebBrowser.goBack();
					}
				}			
				
			}else if(itemId == R.id.webbrowser_forwards){
				if(mWebBrowser != null){
					if(mWebBrowser.canGoForward()){
						mWebBrowser.goForward();
					}
				}
				
			}else if(itemId == R.id.webbrowser_refresh){
				if(mWebBrowser != null){
					mWebBrowser.reload();
				}
			}else if(itemId == android.R.id.home){
				onBackPressed();
				return true;
			}
		}catch(Exception exc){
			exc.printStackTrace();
		}

	    // The web navigation items still fall through to the superclass, which decides the
	    // returned flag.
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Steps one page back when the WebView has history, and uses the default Back handling only
	 * when the history is exhausted or no WebView was bound.
	 */
	public void onBackPressed(){
		try{			
			if(mWebBrowser != null){
				if(mWebBrowser.canGoBack()){
					mWebBrowser.goBack();
				}else{
					super.onBackPressed();
				}
			}else{
				super.onBackPressed();
			}
			
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	@Override
	protected int getLayout(){		
		return R.layout.activity_webbrowser;
	}
	
	@Override
	protected void setRotationLock(){
    	//Do not set rotation for this view.
	}
}
