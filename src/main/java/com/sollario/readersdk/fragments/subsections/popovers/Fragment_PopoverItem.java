/*
 * Shows one popover article in a WebView. onActivityCreated registers the fragment with an
 * InterfaceDeliverer activity, then downloadPopover fetches mDownloadUrl. A parsed result is
 * stored in mPopover, rendered by showPopover if the fragment is still added, and reported to
 * loadedListener with pageNumber. A parse failure or a cancellation shows a message instead.
 * isLoaded gates the scripts run by updateTextSize, and onDestroy cancels a running download.
 */
package com.sollario.readersdk.fragments.subsections.popovers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.downloads.parsers.PopoverParser;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.Popover;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.readersdkv3.core.PS_URLs;

import java.util.ArrayList;

/**
 * One popover article: fetched from mDownloadUrl, parsed with PopoverParser and shown as HTML
 * with the popover assets (style sheets and scripts) linked in. It hands itself to an activity
 * that collects TextSizeUpdaters, under its pageNumber.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Fragment_PopoverItem extends Fragment_Basic implements Listeners.TextSizeUpdater {

	public static final String TAG = "PopoverItem";

	/**
	 * When this is null or empty, downloadPopover returns at once and nothing is fetched.
	 */
	public String mDownloadUrl;
	/**
	 * Asset names, each linked in the page head when it ends in .css or .js in any letter case;
	 * other names are skipped.
	 */
	public ArrayList<String> mCacheFolder;
	/**
	 * Used as the base URL, so relative asset names resolve to files inside this folder.
	 */
	public String mCachePath;
	public Listeners.PopoverLoadedListener loadedListener;
	public int pageNumber;
	public EditionStub edition;

	/**
	 * Set once the popover has been shown.
	 */
	public boolean isLoaded = false;

	protected Popover mPopover;
	protected WebView mWebView;
	protected ProgressBar mSpinner;
	protected PS_HttpRetrieverV25 mDownloader;

	@Override
	protected int getLayout() {
		return R.layout.fragment_reader_popoveritem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		try{
			mWebView = (WebView) view.findViewById(R.id.popoverItem_webview);
			mSpinner = (ProgressBar) view.findViewById(R.id.popoverItem_spinner);
			// Needed for the asset scripts and for the functions updateTextSize runs.
			mWebView.getSettings().setJavaScriptEnabled(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			// The cast is unchecked; registering under pageNumber lets the activity reach this
			// page's updater.
			if(getActivity() instanceof Listeners.InterfaceDeliverer)
				((Listeners.InterfaceDeliverer<Listeners.TextSizeUpdater>) getActivity()).deliver(this, pageNumber);
			downloadPopover();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void downloadPopover() {
		try{
			if(TextUtils.isEmpty(mDownloadUrl))
				return;
			mDownloader = new PS_HttpRetrieverV25(getActivity(), mDownloadUrl, PS_URLs.FEED_FILE_LOCATION, true, false, true, new PS_HttpRetrieverV25.HttpRetrieverListenerV25() {
				@Override
				public void finished(String result, boolean fromCache) {
					try{
						Popover popover = PopoverParser.parsePopover(result);
						if(popover != null){
							// The downloader is told whether the text parsed; on success it also
							// gets the fromCache flag.
							if(mDownloader != null)
								mDownloader.fileParsedCorrectly(mApplication, mDownloadUrl, PS_URLs.FEED_FILE_LOCATION, fromCache);
							mPopover = popover;
							// mPopover is kept even when the fragment is detached, so refreshPage
							// can show it later. loadedListener is told in either case.
							if(isAdded())
								showPopover();
							if(loadedListener != null)
								loadedListener.loaded(popover, pageNumber);
						}else{
							if(mDownloader != null)
								mDownloader.fileDidNotParse(mApplication, mDownloadUrl, PS_URLs.FEED_FILE_LOCATION, false, true, false);
							// showFailed checks isAdded itself.
							showFailed();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void cancelled() {
					showFailed();
				}

				@Override
				public void failed(DownloaderException downloaderException) {
					// A failed download is only logged, and only in debug builds; no message is
					// shown.
					if(Consts.isDebug) Log.w(TAG, "Popover: " + downloaderException.getMessage());
				}
			});
			mDownloader.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void showPopover() {
		try{
			// With no cache path the base URL is null, so relative asset names do not point into
			// the cache.
			String base = mCachePath != null ? "file://" + mCachePath + "/" : null;
			mWebView.loadDataWithBaseURL(base, getPopoverHtml(), "text/html", "utf-8", null);
			mSpinner.setVisibility(View.GONE);
			// Set only after a load has been started, so updateTextSize never runs scripts on a
			// blank view.
			isLoaded = true;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void showFailed() {
		try{
			if(isAdded()){
				mSpinner.setVisibility(View.GONE);
				// The message is escaped so its text cannot break the markup.
				mWebView.loadDataWithBaseURL(null, "<html><body><p>" + Html.escapeHtml(getTranslatedString(R.string.popover_unavailable)) + "</p></body></html>", "text/html", "utf-8", null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The article as a page: assets linked in the head, then headline, author and body.
	 */
	protected String getPopoverHtml() {
		// width=device-width makes the page fit the screen width.
		StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"/>");
		if(mCacheFolder != null){
			for(String asset : mCacheFolder){
				if(asset.toLowerCase().endsWith(".css"))
					html.append("<link rel=\"stylesheet\" href=\"").append(asset).append("\"/>");
				else if(asset.toLowerCase().endsWith(".js"))
					html.append("<script src=\"").append(asset).append("\"></script>");
			}
		}
		// Headline and author are escaped, while the body is inserted as is, so its own markup
		// renders.
		html.append("</head><body><h1>").append(Html.escapeHtml(mPopover.headline)).append("</h1>");
		if(!TextUtils.isEmpty(mPopover.author))
			html.append("<p class=\"author\">").append(Html.escapeHtml(mPopover.author)).append("</p>");
		html.append(mPopover.body).append("</body></html>");
		return html.toString();
	}

	protected String getTranslatedString(int resource) {
		return getString(resource);
	}

	//TextSizeUpdater
	@Override
	public void getPrintPage(Listeners.PrintStringGetter printPageRunnable) {
		// Does nothing until the popover has parsed.
		if(mPopover != null && printPageRunnable != null)
			printPageRunnable.getPrintString(getPopoverHtml());
	}

	/**
	 * Runs the given script function of the popover assets, such as "increaseText()".
	 */
	@Override
	public void updateTextSize(String textSize) {
		try{
			// Example: "increaseText()" becomes "javascript:increaseText()", run in the loaded
			// page.
			if(isLoaded && mWebView != null)
				mWebView.loadUrl("javascript:" + textSize);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void refreshPage() {
		// Rebuilds the page from the kept popover without downloading again.
		if(mPopover != null && isAdded())
			showPopover();
	}

	@Override
	public void onDestroy() {
		try{
			if(mDownloader != null){
				// Cancelling stops a reply for a destroyed fragment; once the field is null,
				// finished skips its calls to the downloader.
				mDownloader.cancelDownload();
				mDownloader = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
