/*
 * Shows a pushed web page. getLayout names webview_fragment for the base class. onActivityCreated
 * then finds the WebView and loading text and applies the settings. It installs a client that
 * hides the loading text when a page finishes, plus a default WebChromeClient. Only after that
 * does it load the URL from the arguments. The protected setup methods all use mWebView, so
 * overrides still depend on the view lookup running first and on the client setup coming before
 * loadUrl.
 */
package com.sollario.infinitypro.fragment.push;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.fragment.Fragment_Basic;

public class WebviewFragment extends Fragment_Basic {

	protected WebView mWebView;
	protected TextView loading;
	
	@Override
	protected int getLayout() {
		return R.layout.webview_fragment;
	}
	


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try{
		super.onActivityCreated(savedInstanceState);
				mWebView = (WebView) getView().findViewById(R.id.inbox_webview);
				loading = (TextView) getView().findViewById(R.id.loading_text);
				
				setupWebSettings();
				setupWebViewClient();
				setupWebChromeClient();
				loadUrl();
				
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	
	protected void setupWebSettings() {
		try{
		// The wide viewport together with overview mode scales a page to the screen width.
		// JavaScript and DOM storage are enabled for pages that use them.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	protected void setupWebViewClient(){
        try{
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire for every page loaded, and hiding the view again has no
				// further effect. The null check covers a layout that has no loading text view.
				if(loading != null) {
				loading.setVisibility(View.GONE);
				}
			}
		});
        }catch (Exception ex){ex.printStackTrace();}
	}
	
	protected void setupWebChromeClient(){
        try{
		mWebView.setWebChromeClient(new WebChromeClient());
        }catch (Exception ex){ex.printStackTrace();}
	}
	
	protected void loadUrl(){
        try{
        String url = getArguments().getString(getString(R.string.key_pushcontent));
		mWebView.loadUrl(url);
		}catch (Exception ex){ex.printStackTrace();}
	}

	
}
