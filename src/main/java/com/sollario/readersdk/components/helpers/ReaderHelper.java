package com.sollario.readersdk.components.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.downloads.parsers.EditionPageGroupParser;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.InfinityReaderSection;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.objects.ZipDownloadStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.readertools.InfinityReader_LinkAction;
import com.sollario.readersdk.utils.StaticUtils;
import com.sollario.readersdkv3.core.PS_URLs;
import com.sollario.readersdkv3.core.V3_Application;
import com.pdftron.pdf.PDFViewCtrl;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads an edition's page groups for the reader and keeps them, with its sections, while the
 * edition is open. The page-group JSON is fetched from dns_root + urls_readerPageGroups and kept in
 * the feed cache, so a downloaded edition opens offline.
 */
public class ReaderHelper {

	public static final String TAG = "ReaderHelper";

	/**
	 * Separates the two page numbers of a spread label, as in "6 | 7".
	 */
	public static final String PAGE_SEPARATOR = "|";

	public ArrayList<ArrayList<ArrayList<ReaderPage>>> mPageGroups;
	public int mTotalPages;
	/**
	 * The edition's sections as "name:startPage" entries joined by '|'; null when it has none.
	 */
	public String sectionString;
	public ArrayList<InfinityReaderSection> mSections;
	public EditionStub mEditionStub;

	public Listeners.PhotoVideoSpinnerDisplayListener contentLoadedSpinner;
	public Listeners.EditionDownloadListener mEditionDownloadListener;

	/**
	 * When set, an opened edition that is not downloaded has all of its pages fetched in the
	 * background, reported to mProgressiveListener. Like mEditionDownloadListener, the reader
	 * hands these on from its own fields.
	 */
	public boolean useProgressiveDownload = false;
	public Listeners.ProgressiveDownloadListener mProgressiveListener;
	public ProgressiveDownloader mProgressiveDownloader;

	protected PS_HttpRetrieverV25 mRetriever;

	protected Context getContext() {
		return V3_Application.getInstance();
	}

	/**
	 * Fetches and parses the edition's page groups, then reports to the listener. This helper
	 * becomes ReaderManager.mReaderHelper.
	 */
	public void loadContent(final EditionStub edition, final Listeners.CompleteFailedListener listener) {
		try{
			mEditionStub = edition;
			mPageGroups = null;
			sectionString = null;
			ReaderManager.mReaderHelper = this;

			if(contentLoadedSpinner != null)
				contentLoadedSpinner.showSpinner();

			final Context context = getContext();
			final String url = (context.getString(R.string.dns_root) + context.getString(R.string.urls_readerPageGroups)).replace("{EDITION_GUID}", edition.mEditionGuid);
			mRetriever = new PS_HttpRetrieverV25(context, url, PS_URLs.FEED_FILE_LOCATION, true, false, true, new PS_HttpRetrieverV25.HttpRetrieverListenerV25() {
				@Override
				public void finished(String result, final boolean fromCache) {
					try{
						sectionString = new JSONObject(result).optString("sectionPages", null);

						EditionPageGroupParser parser = new EditionPageGroupParser();
						// Grouped as the reader shows them now: in landscape, spreads after a lone cover.
						parser.isDoublePaged = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
						parser.listener = new Listeners.EditionParserListener() {
							@Override
							public void editionParsed(ArrayList<ArrayList<ArrayList<ReaderPage>>> pages, int pageSize) {
								try{
									if(mRetriever != null)
										mRetriever.fileParsedCorrectly(context, url, PS_URLs.FEED_FILE_LOCATION, fromCache);
									for(ArrayList<ArrayList<ReaderPage>> group : pages)
										for(ArrayList<ReaderPage> column : group)
											for(ReaderPage page : column)
												page.isEncrypted = edition.mIsEncrypted;
									mPageGroups = pages;
									mTotalPages = pageSize;
									if(listener != null)
										listener.complete();
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}

							@Override
							public void editionParseFailed() {
								if(mRetriever != null)
									mRetriever.fileDidNotParse(context, url, PS_URLs.FEED_FILE_LOCATION, false, true, false);
								loadFailed(listener);
							}
						};
						parser.execute(result);
					}catch(Exception ex){
						ex.printStackTrace();
						loadFailed(listener);
					}
				}

				@Override
				public void cancelled() {
					// Every request that ends without content ends here.
					loadFailed(listener);
				}

				@Override
				public void failed(DownloaderException downloaderException) {
					if(Consts.isDebug) Log.w(TAG, "Page groups: " + downloaderException.getMessage());
				}
			});
			mRetriever.execute();
		}catch(Exception ex){
			ex.printStackTrace();
			loadFailed(listener);
		}
	}

	protected void loadFailed(Listeners.CompleteFailedListener listener) {
		try{
			if(contentLoadedSpinner != null)
				contentLoadedSpinner.hideSpinner();
			if(listener != null)
				listener.failed();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Re-attaches mEditionDownloadListener to the edition's download while one runs; on the first
	 * check after loading the listener is also told the edition is queued. Otherwise, on the first
	 * check, an edition that is not downloaded starts its progressive download when enabled.
	 */
	public void checkIsDownloading(boolean firstCheck) {
		try{
			if(mEditionStub == null)
				return;
			if(ReaderManager.isDownloadingEdition(mEditionStub.mEditionGuid, mEditionStub.mPubGuid)){
				if(mEditionDownloadListener != null){
					ReaderManager.downloadEdition(mEditionStub, mEditionDownloadListener);
					if(firstCheck)
						mEditionDownloadListener.editionInQueue();
				}
			}else if(firstCheck && useProgressiveDownload && mProgressiveDownloader == null && mPageGroups != null
					&& !ReaderManager.isDownloadedEdition(mEditionStub.mEditionGuid)){
				mProgressiveDownloader = new ProgressiveDownloader();
				mProgressiveDownloader.start();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Builds mSections from sectionString; fails when the edition has no sections.
	 */
	public void downloadSections(Listeners.CompleteFailedListener listener) {
		try{
			ArrayList<InfinityReaderSection> sections = new ArrayList<>();
			if(!TextUtils.isEmpty(sectionString)){
				for(String entry : sectionString.split("\\|")){
					int split = entry.lastIndexOf(':');
					if(split > 0){
						try{
							InfinityReaderSection section = new InfinityReaderSection();
							section.sectionName = entry.substring(0, split);
							section.pageNumber = Integer.parseInt(entry.substring(split + 1).trim());
							sections.add(section);
						}catch(NumberFormatException ex){
							ex.printStackTrace();
						}
					}
				}
			}
			mSections = sections;
			if(listener != null){
				if(sections.size() > 0)
					listener.complete();
				else
					listener.failed();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			if(listener != null)
				listener.failed();
		}
	}

	/**
	 * Links tapped in a page open outside the app.
	 */
	public Listeners.UriClickHandler getUriClickHandler() {
		return new Listeners.UriClickHandler() {
			@Override
			public void handleUri(EditionStub edition, int pageNumber, String urlString, PDFViewCtrl mPdfView) {
				try{
					Uri uri = InfinityReader_LinkAction.getUrl(urlString);
					if(uri != null && mPdfView != null){
						Context context = mPdfView.getContext();
						if(ReaderManager.mTrackingListener != null && context instanceof Activity)
							ReaderManager.mTrackingListener.trackExternalLink((Activity) context, edition, pageNumber, urlString);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						if(!(context instanceof Activity))
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
	}

	/**
	 * Fetches the PDFs of every page of the open edition, one at a time, into the edition folder
	 * under the names the reader looks for. Pages already there are skipped.
	 */
	public class ProgressiveDownloader {
		protected ArrayList<String> mUrls = new ArrayList<>();
		protected String mFolder;
		protected int mIndex = 0;
		protected boolean isCancelled = false;

		protected void start() {
			mFolder = getContext().getFilesDir() + "/pdfs/" + mEditionStub.mPubGuid + "/" + mEditionStub.mEditionGuid + "/";
			for(ArrayList<ArrayList<ReaderPage>> group : mPageGroups)
				for(ArrayList<ReaderPage> column : group)
					for(ReaderPage page : column)
						if(!TextUtils.isEmpty(page.pdfUrl))
							mUrls.add(page.pdfUrl);
			next();
		}

		protected void next() {
			try{
				while(!isCancelled && mIndex < mUrls.size()){
					final String url = mUrls.get(mIndex++);
					if(mProgressiveListener != null)
						mProgressiveListener.progressiveDownloadUpdate((mIndex - 1) * 100 / mUrls.size());
					ZipDownloadStub stub = new ZipDownloadStub();
					stub.mZipUrl = url;
					stub.mFileName = mFolder + ReaderManager.hash(url);
					if(new File(stub.mFileName).exists())
						continue;
					ReaderManager.mDownloadManager.download(url, ReaderManager.hash(url), ReaderManager.getName(), new Listeners.ManagedDownloadListener() {
						@Override
						public void downloadFailed(ZipDownloadStub stub, DownloaderException error) {
							if(!isCancelled && mProgressiveListener != null)
								mProgressiveListener.ProgressiveDownloadFailed();
						}

						@Override
						public void downloadComplete(long rowId, String filename, ZipDownloadStub stub) {
							try{
								File copied = new File(stub.mFileName);
								copied.getParentFile().mkdirs();
								StaticUtils.copy(new FileInputStream(Uri.parse(filename).getPath()), copied);
							}catch(Exception ex){
								ex.printStackTrace();
								new File(stub.mFileName).delete();
							}
							ReaderManager.mDownloadManager.fileNoLongerNeeded(stub.mZipUrl);
							next();
						}

						@Override
						public void progressUpdate(int downloadProgress, ZipDownloadStub stub) {}
					}, stub);
					return;
				}
				if(!isCancelled && mProgressiveListener != null)
					mProgressiveListener.progressiveDownloadComplete();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		/**
		 * The page being fetched still completes; no further page is started.
		 */
		public void cancel() {
			isCancelled = true;
		}
	}
}
