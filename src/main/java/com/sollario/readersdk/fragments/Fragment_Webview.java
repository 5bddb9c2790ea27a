/*
 * Shows a web page inside a fragment. Once the activity is created, it finds the WebView and a
 * loading label, configures settings and clients, and then loads the URL passed under ARGS_URL in
 * the fragment arguments. The loading label is hidden when a page load finishes. Subclasses can
 * override the protected setup steps.
 */
package com.sollario.readersdk.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sollario.readersdk.R;

@SuppressLint("SetJavaScriptEnabled")
public class Fragment_Webview extends Fragment_Basic {

	protected WebView mWebView;
	protected TextView loading;
	public static final String ARGS_URL = "url";


	@Override
	protected int getLayout() {
		return R.layout.fragment_webview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			mWebView = (WebView) getView().findViewById(R.id.inbox_webview);
			loading = (TextView) getView().findViewById(R.id.loading_text);
			// Settings and clients are installed before loadUrl, so the first load already runs
			// with JavaScript and DOM storage on and reports to onPageFinished.
			setupWebSettings();
			setupWebViewClient();
			setupWebChromeClient();
			loadUrl();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void setupWebSettings(){
		try {
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setAppCacheEnabled(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setupWebViewClient(){
		try{
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					try{
						// The label may be absent from the layout, so null is checked.
						// onPageFinished also fires for later navigations, which just hide the
						// label again.
						if(loading != null){
							loading.setVisibility(View.GONE);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void setupWebChromeClient(){
		try{
			mWebView.setWebChromeClient(new WebChromeClient());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void loadUrl(){
		try{
			String url = getArguments().getString(ARGS_URL);
			mWebView.loadUrl(url);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
