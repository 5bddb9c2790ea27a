/*
 * Shows one edition page, or a two-page spread, in a PDF viewer, fetching any missing page file
 * first. onCreateView builds the viewer, and onActivityCreated builds the local path from the
 * edition folder and the hash of pdfUrl. setupReader then registers a load listener and the tool
 * manager and either opens the file or calls downloadPage. downloadPage asks
 * ReaderManager.mDownloadManager for each missing part, copies each finished file into the edition
 * folder and counts down; at zero, pageFileReady joins a spread and loads it. Once the document
 * loads, the baseline zoom is recorded and the atex objects are requested.
 */
package com.sollario.readersdk.fragments.infinity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sollario.httputils.DownloaderException;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.objects.ZipDownloadStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.readersdk.readertools.InfinityReaderToolManager;
import com.sollario.readersdk.readertools.InfinityReader_AtexLoader;
import com.sollario.readersdk.readertools.PDFUtils;
import com.sollario.readersdk.utils.StaticUtils;
import com.sollario.readersdkv3.activities.sections.reader.V3_PDFViewCtrl;
import com.sollario.utilities.EncryptionUtils;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFNet;
import com.pdftron.pdf.PDFViewCtrl;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Shows one page of an edition, or a spread of two, as a PDF. The page's file is named by the hash
 * of its pdfUrl inside files/pdfs/<pubGuid>/<editionGuid>/; a spread (pdfUrl "left,right") is
 * joined from its two pages into a file named by the hash of the pair. Missing files are fetched
 * through ReaderManager.mDownloadManager.
 */
public class Fragment_InfinityVerticalPage extends Fragment_Basic {

	public static final String TAG = "VerticalPage";

	//Set by the adapter
	public EditionStub mEdition;
	public float screenDensity;
	public boolean isDoublePaged;
	public boolean allowDoubleTapZoom;
	public String viewId;
	/**
	 * For a spread this is "left,right": each half is fetched and stored under the hash of its own
	 * URL, and the joined file is stored under the hash of the whole string.
	 */
	public String pdfUrl;
	public String pid;
	/**
	 * Its pageNum is split on commas the same way, giving one atex request per side.
	 */
	public ReaderPage readerPage;
	public View.OnClickListener pageClickListener;
	public Listeners.ScaleChangeListener scaleChangeListener;

	protected V3_PDFViewCtrl mPDFView;
	protected PDFDoc mDoc;
	protected ProgressBar mLoadingSpinner;
	protected InfinityReaderToolManager toolManager;
	/**
	 * Kept so onDestroy can unregister it before the viewer is destroyed.
	 */
	protected PDFViewCtrl.DocumentLoadListener mDocumentLoadListener;

	/**
	 * The local file shown.
	 */
	protected String page;

	/**
	 * Zoom and canvas size once the document has loaded, the baseline for later zooms.
	 */
	protected double normalZoom = 1;
	protected double originalWidth;
	protected double originalHeight;

	/**
	 * Only used to post atexLoaderRunnable, which onDestroy removes so a pending post is dropped.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set once the atex objects of the spread's left page have been asked for.
	 */
	protected boolean doneAtexLeft = false;
	/**
	 * Every loader started is kept so onDestroy can destroy each one.
	 */
	protected ArrayList<InfinityReader_AtexLoader> mAtexLoaders = new ArrayList<>();
	protected Runnable atexLoaderRunnable = new Runnable() {
		@Override
		public void run() {
			try{
				// The post can run after the fragment has been detached, so nothing is requested
				// then.
				if(isAdded())
					downloadAtex();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.fragment_reader_verticalpage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		try{
			mLoadingSpinner = (ProgressBar) view.findViewById(R.id.verticalPage_spinner);

			// PDFNet is set up once per process; later pages skip this.
			if(!PDFNet.hasBeenInitialized()){
				PDFNet.initialize(getActivity(), R.raw.pdfnet, "YOUR_PDFNET_LICENSE_KEY");
			}

			// If anything here throws, mPDFView stays null and the later steps that check it skip
			// the viewer.
			mPDFView = new V3_PDFViewCtrl(getActivity(), null);
			mPDFView.allowDoubleTapZoom = allowDoubleTapZoom;
			mPDFView.setClientBackgroundColor(255, 255, 255, false);
			((FrameLayout) view.findViewById(R.id.verticalPage_pdfContainer)).addView(mPDFView);
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			// For publication P, edition E and pdfUrl "a,b" this gives files/pdfs/P/E/hash("a,b");
			// getActivity is available from this callback on.
			page = getActivity().getFilesDir() + "/pdfs/" + getPublicationGuid() + "/" + getEditionGuid() + "/" + ReaderManager.hash(pdfUrl);
			setupReader();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected String getEditionGuid() {
		return mEdition.mEditionGuid;
	}

	protected String getPublicationGuid() {
		return mEdition.mPubGuid;
	}

	/**
	 * Shows the local file when there is one, otherwise fetches it first.
	 */
	protected void setupReader() {
		try{
			if(mPDFView != null){
				mDocumentLoadListener = new PDFViewCtrl.DocumentLoadListener() {
					@Override
					public void onDocumentLoaded() {
						try{
							// The load can finish after the fragment is gone or the viewer was
							// destroyed.
							if(isAdded() && mPDFView != null){
								setReaderOrientation();
								if(mLoadingSpinner != null)
									mLoadingSpinner.setVisibility(View.GONE);
								// The fitted zoom and canvas size are taken here, so scaleChange
								// can divide by normalZoom from the first zoom on.
								normalZoom = mPDFView.getZoom();
								originalWidth = mPDFView.getCanvasWidth();
								originalHeight = mPDFView.getCanvasHeight();
								if(toolManager != null)
									toolManager.previousZoom = normalZoom;
								// Posted rather than called, so the atex request runs after this
								// callback returns.
								mHandler.post(atexLoaderRunnable);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				};
				mPDFView.addDocumentLoadListener(mDocumentLoadListener);
				setupPdfTools();
			}

			// pdfExists also requires a non-empty file, so an empty leftover counts as missing and
			// is fetched again.
			if(pdfExists(page))
				loadPagePdf();
			else
				downloadPage();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A spread shows its two pages side by side, anything else one page.
	 */
	protected void setReaderOrientation() {
		try{
			mPDFView.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_PAGE);
			// A document of more than one page is shown facing; one page is shown on its own.
			if(mDoc != null && mDoc.getPageCount() > 1)
				mPDFView.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.FACING);
			else
				mPDFView.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void setupPdfTools() {
		try{
			toolManager = new InfinityReaderToolManager(mPDFView);
			toolManager.mEdition = mEdition;
			toolManager.changeListener = new Listeners.PDFChangeListener() {
				@Override
				public boolean onMove() {
					return false;
				}

				@Override
				public void moved() {}

				@Override
				public void scaleChange(boolean doubleTap) {
					try{
						// Zoom relative to the fitted page, so 1 is unzoomed.
						toolManager.calculatedZoom = mPDFView.getZoom() / normalZoom;
						if(scaleChangeListener != null)
							scaleChangeListener.scaledChanged(toolManager.calculatedZoom, doubleTap, !doubleTap);
						// Updated after the listener is told, so the tool manager keeps the raw
						// zoom of this change for the next one.
						toolManager.previousZoom = mPDFView.getZoom();
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void scaleBegin() {}

				@Override
				public void tapped() {
					onPDFtapped();
				}
			};
			mPDFView.setToolManager(toolManager);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void onPDFtapped() {
		try{
			if(pageClickListener != null && mPDFView != null)
				pageClickListener.onClick(mPDFView);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected boolean pdfExists(String path) {
		File file = new File(path);
		return file.exists() && file.length() > 0;
	}

	protected void loadPagePdf() {
		try{
			if(isAdded() && mPDFView != null){
				mDoc = new PDFDoc(page);
				// The password is applied before the document reaches the viewer.
				EncryptionUtils.setPdfPasswordFromUri(mDoc, page);
				mPDFView.setDoc(mDoc);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the page's file, or both files of a spread and then joins them, and shows it.
	 */
	protected void downloadPage() {
		try{
			if(mLoadingSpinner != null)
				mLoadingSpinner.setVisibility(View.VISIBLE);

			// The edition folder, where each part is stored under the hash of its own URL.
			final String folder = new File(page).getParent() + "/";
			final String[] urls = pdfUrl.split(",");
			// Held in an array so the listeners can count it down; each part that already exists,
			// fails or completes takes one away.
			final int[] remaining = { urls.length };

			for(final String url : urls){
				final String file = folder + ReaderManager.hash(url);
				if(pdfExists(file)){
					remaining[0]--;
					continue;
				}
				ZipDownloadStub stub = new ZipDownloadStub();
				stub.mFileName = file;
				stub.mZipUrl = url;
				// A URL already downloading joins that download; the hash is the file name used in
				// the manager's own folder.
				ReaderManager.mDownloadManager.download(url, ReaderManager.hash(url), ReaderManager.getName() + " " + getString(R.string.downloadManager_downloadingPage), new Listeners.ManagedDownloadListener() {
					@Override
					public void downloadFailed(ZipDownloadStub stub, DownloaderException error) {
						if(Consts.isDebug) Log.w(TAG, "Page failed: " + stub.mZipUrl);
						// A failure still counts down, so the last callback always reaches
						// pageFileReady.
						pageFileReady(--remaining[0], urls, folder);
					}

					@Override
					public void downloadComplete(long requestedRowId, String filename, ZipDownloadStub stub) {
						try{
							File copied = new File(stub.mFileName);
							copied.getParentFile().mkdirs();
							// The manager reports a file URI; its path is read and the file is
							// copied into the edition folder, and a failed copy's partial file is
							// removed.
							StaticUtils.copy(new FileInputStream(Uri.parse(filename).getPath()), copied);
						}catch(Exception e){
							e.printStackTrace();
							new File(stub.mFileName).delete();
						}
						// Lets the manager delete its own copy once every listener of that URL has
						// released it.
						ReaderManager.mDownloadManager.fileNoLongerNeeded(stub.mZipUrl);
						pageFileReady(--remaining[0], urls, folder);
					}

					@Override
					public void progressUpdate(int downloadProgress, ZipDownloadStub stub) {}
				}, stub);
			}
			// When every part was already on disk the count is zero here and the page is joined or
			// loaded at once; otherwise the last callback gets there.
			pageFileReady(remaining[0], urls, folder);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void pageFileReady(int remaining, String[] urls, String folder) {
		try{
			if(remaining != 0 || !isAdded())
				return;
			// Only the first two URLs are joined, into the file at page.
			if(urls.length > 1)
				PDFUtils.makeDoublePage(folder + ReaderManager.hash(urls[0]), folder + ReaderManager.hash(urls[1]), page);
			// If a part failed, the joined or single file is missing, so the spinner is hidden and
			// nothing is shown.
			if(pdfExists(page))
				loadPagePdf();
			else if(mLoadingSpinner != null)
				mLoadingSpinner.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Subclasses can supply their own loader here, and a user id through getUserId.
	 */
	protected InfinityReader_AtexLoader getAtexLoader() {
		return new InfinityReader_AtexLoader();
	}

	/**
	 * The signed-in user, for the atex request; null when nobody is signed in.
	 */
	protected String getUserId() {
		return null;
	}

	/**
	 * Places the atex objects of the shown page, or of both pages of a spread, left first.
	 */
	protected void downloadAtex() {
		try{
			if(readerPage == null || readerPage.pageNum == null || mPDFView == null || mPDFView.getDoc() == null)
				return;
			String[] pageNumbers = readerPage.pageNum.split(",");
			// For pageNum "3,4" the first run starts loaders for sides 1 and 2; since doneAtexLeft
			// is set after the first loader, a later run starts at index 1 and only asks for the
			// right side again. At most two sides are requested.
			for(int i = doneAtexLeft ? 1 : 0; i < pageNumbers.length && i < 2; i++){
				InfinityReader_AtexLoader loader = getAtexLoader();
				mAtexLoaders.add(loader);
				loader.load(getActivity(), mEdition, mPDFView, pageNumbers[i].trim(), i + 1, getUserId());
				doneAtexLeft = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			if(mPDFView != null)
				mPDFView.resume();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try{
			if(mPDFView != null)
				mPDFView.pause();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		try{
			// The pending atex post is removed first, so no new loader starts while the existing
			// ones are destroyed.
			mHandler.removeCallbacks(atexLoaderRunnable);
			for(InfinityReader_AtexLoader loader : mAtexLoaders)
				loader.destroy();
			if(mPDFView != null){
				mPDFView.removeDocumentLoadListener(mDocumentLoadListener);
				mPDFView.destroy();
				// Nulled so callbacks that arrive later find no viewer and do nothing.
				mPDFView = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
