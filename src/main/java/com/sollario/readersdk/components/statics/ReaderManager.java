package com.sollario.readersdk.components.statics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.httputils.PS_HttpUtils;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Hasher;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.downloads.AssetDownloader;
import com.sollario.readersdk.components.downloads.parsers.EditionsParser;
import com.sollario.readersdk.components.helpers.ReaderHelper;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.objects.ZipDownloadStub;
import com.sollario.readersdk.readertools.EditionUnZipper;
import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.core.PS_URLs;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static hub of the reader: the edition lists per publication, edition downloads (a zip per
 * edition, unzipped into files/pdfs/<pubGuid>/<editionGuid>/), saved editions and pages, page time
 * stamps and the download manager for single files. Its context is the running V3_Application.
 */
public class ReaderManager {

	public static final String TAG = "ReaderManager";

	public static String mEditionCoverSize = "350";
	/**
	 * Edition guid to {page index, time in ms}. Null until the reader loads it from disk.
	 */
	public static HashMap<String, Object[]> mEditionPageTimeStamp;
	public static HashMap<String, Double> mEditionZooms = new HashMap<>();
	public static boolean mIsPhone = V3_Application.getInstance() == null || !V3_Application.getInstance().isTab;

	public static Listeners.TrackingListener mTrackingListener;
	public static ArrayList<Listeners.SavedContentListener> mSavedContentListeners = new ArrayList<>();
	public static ReaderHelper mReaderHelper;

	/**
	 * Edition lists keyed by publication guid, newest edition first.
	 */
	public static HashMap<String, ArrayList<EditionStub>> mEditionStubs = new HashMap<>();
	public static Listeners.EditionsDownloadListener mEditionsDownloadlistener;
	/**
	 * When set, edition lists are fetched from this URL instead of the publication's list.
	 */
	public static String mEditionsUrl;

	public static DownloadManager mDownloadManager = new DownloadManager();

	protected static Hasher mHasher = new Hasher();
	/**
	 * Edition downloads by edition guid, in the order asked for. Only the first one runs.
	 */
	protected static LinkedHashMap<String, EditionDownload> mEditionDownloads = new LinkedHashMap<>();

	protected static Context getContext() {
		return V3_Application.getInstance();
	}

	/**
	 * Local files are named by this hash of their URL.
	 */
	public static String hash(String input) {
		return mHasher.hash(input);
	}

	public static String getString(int resourceId) {
		return getContext().getString(resourceId);
	}

	public static String getName() {
		return getString(R.string.app_name);
	}

	public static boolean isOnline() {
		return NetworkUtils.isConnected(getContext());
	}

	public static void displayToast(final Activity activity, final String message, final boolean longToast) {
		if(activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					Toast.makeText(activity, message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * True when the feed cache holds a copy of the URL.
	 */
	public static boolean fileExists(String url) {
		try{
			return new File(getContext().getFilesDir() + "/" + PS_URLs.FEED_FILE_LOCATION + "/" + hash(PS_HttpUtils.normalizeUrl(url))).exists();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}

	//region Edition lists
	public static void downloadEditions(String publicationGuid) {
		downloadEditions(publicationGuid, null);
	}

	/**
	 * Fetches and parses an edition list and hands it to mEditionsDownloadlistener. Only the
	 * publication's own list (no url given) is kept in mEditionStubs.
	 */
	public static void downloadEditions(final String publicationGuid, String url) {
		try{
			final boolean ownList = TextUtils.isEmpty(url);
			if(ownList)
				url = !TextUtils.isEmpty(mEditionsUrl) ? mEditionsUrl : PS_URLs.EDITION_LIST_URL + publicationGuid;

			final Context context = getContext();
			final String editionsUrl = url;
			final PS_HttpRetrieverV25[] retriever = new PS_HttpRetrieverV25[1];
			retriever[0] = new PS_HttpRetrieverV25(context, editionsUrl, PS_URLs.FEED_FILE_LOCATION, true, false, true, new PS_HttpRetrieverV25.HttpRetrieverListenerV25() {
				@Override
				public void finished(String result, boolean fromCache) {
					try{
						ArrayList<EditionStub> editions = EditionsParser.parse(result, publicationGuid);
						if(editions != null){
							retriever[0].fileParsedCorrectly(context, editionsUrl, PS_URLs.FEED_FILE_LOCATION, fromCache);
							if(ownList)
								mEditionStubs.put(publicationGuid, editions);
							if(mEditionsDownloadlistener != null)
								mEditionsDownloadlistener.editionsDownloaded(editions);
						}else{
							retriever[0].fileDidNotParse(context, editionsUrl, PS_URLs.FEED_FILE_LOCATION, false, true, false);
							if(mEditionsDownloadlistener != null)
								mEditionsDownloadlistener.editionsFailed();
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}

				@Override
				public void cancelled() {
					// Every request that ends without content ends here.
					if(mEditionsDownloadlistener != null)
						mEditionsDownloadlistener.editionsFailed();
				}

				@Override
				public void failed(DownloaderException downloaderException) {
					if(Consts.isDebug) Log.w(TAG, "Editions: " + downloaderException.getMessage());
				}
			});
			retriever[0].execute();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Looks through every publication's list, then the saved editions.
	 */
	public static EditionStub findEdition(String editionGuid) {
		try{
			if(editionGuid == null)
				return null;
			for(ArrayList<EditionStub> editions : mEditionStubs.values()){
				if(editions != null){
					for(EditionStub edition : editions){
						if(edition != null && editionGuid.equals(edition.mEditionGuid))
							return edition;
					}
				}
			}
			return SavedReaderContentIO.loadSavedEditions(getContext()).get(editionGuid);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * The newest edition of the publication, or null while its list is not loaded.
	 */
	public static EditionStub getDefaultEdition(String publicationGuid) {
		ArrayList<EditionStub> editions = mEditionStubs.get(publicationGuid);
		if(editions != null && editions.size() > 0)
			return editions.get(0);
		return null;
	}
	//endregion

	//region Edition downloads
	/**
	 * Queues the edition's zip. A listener given for an edition already queued joins that
	 * download; an edition already downloaded finishes at once.
	 */
	public static void downloadEdition(EditionStub edition, Listeners.EditionDownloadListener listener) {
		try{
			if(edition == null)
				return;
			EditionDownload download = mEditionDownloads.get(edition.mEditionGuid);
			if(download != null){
				if(listener != null && !download.mListeners.contains(listener))
					download.mListeners.add(listener);
				return;
			}
			if(isDownloadedEdition(edition.mEditionGuid)){
				if(listener != null)
					listener.editionDownloadFinished();
				return;
			}
			download = new EditionDownload(edition);
			if(listener != null)
				download.mListeners.add(listener);
			mEditionDownloads.put(edition.mEditionGuid, download);
			if(listener != null)
				listener.editionInQueue();
			notifySavedEditionsChanged();
			startNextEditionDownload();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	protected static void startNextEditionDownload() {
		if(!mEditionDownloads.isEmpty()){
			EditionDownload next = mEditionDownloads.values().iterator().next();
			if(!next.isStarted)
				next.start();
		}
	}

	public static void cancelEditionDownload(String editionGuid, String publicationGuid) {
		try{
			EditionDownload download = mEditionDownloads.remove(editionGuid);
			if(download != null){
				download.cancel();
				for(Listeners.EditionDownloadListener listener : download.mListeners)
					listener.editionDownloadFailed(new DownloaderException(DownloaderException.ERROR.REQUEST_CANCELLED));
				notifySavedEditionsChanged();
				startNextEditionDownload();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public static boolean isDownloadingEdition() {
		return !mEditionDownloads.isEmpty();
	}

	public static boolean isDownloadingEdition(String editionGuid, String publicationGuid) {
		return editionGuid != null && mEditionDownloads.containsKey(editionGuid);
	}

	public static boolean isDownloadedEdition(String editionGuid) {
		try{
			return editionGuid != null && SavedReaderContentIO.loadSavedEditions(getContext()).containsKey(editionGuid);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * The saved editions followed by those still downloading.
	 */
	public static ArrayList<Object> getDownloadedAndDownloadingEditions() {
		ArrayList<Object> editions = new ArrayList<>();
		try{
			HashMap<String, EditionStub> saved = SavedReaderContentIO.loadSavedEditions(getContext());
			editions.addAll(saved.values());
			for(EditionDownload download : mEditionDownloads.values()){
				if(!saved.containsKey(download.mEdition.mEditionGuid))
					editions.add(download.mEdition);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return editions;
	}

	/**
	 * Removes the edition's files, except the PDFs and images of its saved pages, and forgets it
	 * as downloaded. Its last-read page stays.
	 */
	public static void deleteEdition(Context context, EditionStub edition) {
		try{
			if(edition == null)
				return;
			if(isDownloadingEdition(edition.mEditionGuid, edition.mPubGuid))
				cancelEditionDownload(edition.mEditionGuid, edition.mPubGuid);

			SavedReaderContentIO.deleteEdition(context, edition);

			HashMap<String, EditionStub> saved = SavedReaderContentIO.loadSavedEditions(context);
			if(saved.remove(edition.mEditionGuid) != null)
				SavedReaderContentIO.saveToFile(context, saved, SavedReaderContentIO.SAVED_EDITIONS);

			if(mTrackingListener != null && context instanceof Activity)
				mTrackingListener.editionDeleted((Activity) context, edition);

			notifySavedEditionsChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Saved editions the reader has never stamped with a read time.
	 */
	protected static ArrayList<EditionStub> getEditionsWithoutTimestamps() {
		ArrayList<EditionStub> editions = new ArrayList<>();
		Context context = getContext();
		if(mEditionPageTimeStamp == null)
			mEditionPageTimeStamp = SavedReaderContentIO.loadTimeStamps(context);
		for(EditionStub edition : SavedReaderContentIO.loadSavedEditions(context).values()){
			if(!mEditionPageTimeStamp.containsKey(edition.mEditionGuid))
				editions.add(edition);
		}
		return editions;
	}

	public static boolean hasEditionsWithoutTimestamps() {
		try{
			return getEditionsWithoutTimestamps().size() > 0;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}

	public static void clearEditionsWithoutTimestamps(Activity activity) {
		try{
			for(EditionStub edition : getEditionsWithoutTimestamps())
				deleteEdition(activity, edition);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Clears the page files of every edition that is not downloaded, keeping saved pages.
	 */
	public static void deletePageCache() {
		try{
			Context context = getContext();
			HashMap<String, EditionStub> saved = SavedReaderContentIO.loadSavedEditions(context);
			File[] publications = new File(context.getFilesDir(), "pdfs").listFiles();
			if(publications == null)
				return;
			for(File publication : publications){
				File[] editions = publication.listFiles();
				if(editions == null || publication.getName().equals(Consts.DownloadDatabase.DOWNLOADTYPE_MANAGER))
					continue;
				for(File editionFolder : editions){
					if(editionFolder.isDirectory() && !saved.containsKey(editionFolder.getName())){
						EditionStub edition = new EditionStub();
						edition.mPubGuid = publication.getName();
						edition.mEditionGuid = editionFolder.getName();
						SavedReaderContentIO.deleteEdition(context, edition);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	//endregion

	//region Saved pages
	/**
	 * Forgets the saved page and removes its PDF unless its edition is downloaded.
	 */
	public static void deletePage(SavedReaderPage page) {
		try{
			if(page == null)
				return;
			Context context = getContext();
			SavedReaderContentIO.deletePage(context, page);

			HashMap<String, SavedReaderPage> pages = SavedReaderContentIO.loadSavedPages(context);
			Iterator<Map.Entry<String, SavedReaderPage>> entries = pages.entrySet().iterator();
			while(entries.hasNext()){
				SavedReaderPage savedPage = entries.next().getValue();
				if(savedPage != null && savedPage.pageNumber == page.pageNumber && TextUtils.equals(savedPage.editionGuid, page.editionGuid))
					entries.remove();
			}
			SavedReaderContentIO.saveToFile(context, pages, SavedReaderContentIO.SAVED_EDITION_PAGES);

			for(Listeners.SavedContentListener listener : new ArrayList<>(mSavedContentListeners))
				listener.savedPagesChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	//endregion

	protected static void notifySavedEditionsChanged() {
		for(Listeners.SavedContentListener listener : new ArrayList<>(mSavedContentListeners)){
			try{
				listener.savedEditionsChanged();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * One edition's download: the zip is fetched with AssetDownloader into the edition folder, then
	 * EditionUnZipper unpacks it there and deletes it.
	 */
	protected static class EditionDownload {
		protected EditionStub mEdition;
		protected ArrayList<Listeners.EditionDownloadListener> mListeners = new ArrayList<>();
		protected AssetDownloader mDownloader;
		protected EditionUnZipper mUnZipper;
		protected boolean isStarted = false;

		protected EditionDownload(EditionStub edition) {
			mEdition = edition;
		}

		protected void start() {
			isStarted = true;
			Context context = getContext();
			String zipName = mEdition.mEditionGuid + ".zip";
			final String zipFile = context.getFilesDir() + "/pdfs/" + mEdition.mPubGuid + "/" + mEdition.mEditionGuid + "/" + zipName;
			String zipUrl = context.getString(R.string.urls_editionZip).replace("{EDITION_GUID}", mEdition.mEditionGuid);

			mDownloader = new AssetDownloader(mEdition.mPubGuid, mEdition.mEditionGuid, zipName, context, new V3_Listeners.ProgressListener() {
				@Override
				public void updateProgress(Integer progress) {
					for(Listeners.EditionDownloadListener listener : new ArrayList<>(mListeners))
						listener.updateEditionProgress(progress);
				}

				@Override
				public void finished() {
					unzip(zipFile);
				}

				@Override
				public void interupted() {
					failed(new DownloaderException(DownloaderException.ERROR.BADDOWNLOAD_NOCACHE));
				}
			}) {
				/**
				 * A cancelled download drops its partial zip itself before it ends. Its end, heard
				 * later on the main thread, leaves alone the zip that a new download of the
				 * edition may be fetching by then.
				 */
				@Override
				protected void onCancelled() {
				}
			};
			mDownloader.execute(zipUrl);
		}

		protected void unzip(final String zipFile) {
			mUnZipper = new EditionUnZipper();
			mUnZipper.fileName = zipFile;
			mUnZipper.application = V3_Application.getInstance();
			mUnZipper.edition = mEdition;
			mUnZipper.progressListener = new V3_Listeners.ProgressListener() {
				@Override
				public void updateProgress(Integer progress) {}

				@Override
				public void finished() {
					completed();
				}

				@Override
				public void interupted() {
					// Reported from the unzipping thread, so the failure is handed to the main one.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// A zip that does not unpack is fetched again next time.
							new File(zipFile).delete();
							failed(new DownloaderException(DownloaderException.ERROR.EXCEPTION));
						}
					});
				}
			};
			mUnZipper.execute();
		}

		protected void completed() {
			if(mEditionDownloads.get(mEdition.mEditionGuid) != this)
				return;
			try{
				Context context = getContext();
				HashMap<String, EditionStub> saved = SavedReaderContentIO.loadSavedEditions(context);
				saved.put(mEdition.mEditionGuid, mEdition);
				SavedReaderContentIO.saveToFile(context, saved, SavedReaderContentIO.SAVED_EDITIONS);

				// Stamped now, so the edition can age before it is first read.
				if(mEditionPageTimeStamp == null)
					mEditionPageTimeStamp = SavedReaderContentIO.loadTimeStamps(context);
				if(!mEditionPageTimeStamp.containsKey(mEdition.mEditionGuid)){
					mEditionPageTimeStamp.put(mEdition.mEditionGuid, new Object[]{0, System.currentTimeMillis()});
					SavedReaderContentIO.saveToFile(context, mEditionPageTimeStamp, SavedReaderContentIO.TIMESTAMPS);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			mEditionDownloads.remove(mEdition.mEditionGuid);
			for(Listeners.EditionDownloadListener listener : mListeners)
				listener.editionDownloadFinished();
			notifySavedEditionsChanged();
			startNextEditionDownload();
		}

		protected void failed(DownloaderException error) {
			if(mEditionDownloads.get(mEdition.mEditionGuid) != this)
				return;
			mEditionDownloads.remove(mEdition.mEditionGuid);
			for(Listeners.EditionDownloadListener listener : mListeners)
				listener.editionDownloadFailed(error);
			notifySavedEditionsChanged();
			startNextEditionDownload();
		}

		protected void cancel() {
			if(mDownloader != null)
				mDownloader.cancel(true);
			if(mUnZipper != null)
				mUnZipper.cancel(true);
		}
	}

	/**
	 * Downloads single files (page PDFs) into a folder of its own and reports the file's URI. The
	 * caller copies the file where it belongs and then calls fileNoLongerNeeded. A URL asked for
	 * again while it downloads joins the running download.
	 */
	public static class DownloadManager {

		protected HashMap<String, ManagedDownload> mDownloads = new HashMap<>();
		/**
		 * Finished downloads by URL, until each of their listeners has called fileNoLongerNeeded.
		 */
		protected HashMap<String, ManagedDownload> mFinished = new HashMap<>();
		protected long mLastRowId = 0;

		/**
		 * The title names the download for the user; name is the file name it is fetched into.
		 */
		public void download(final String url, String name, String title, Listeners.ManagedDownloadListener listener, ZipDownloadStub stub) {
			ManagedDownload download = mDownloads.get(url);
			if(download == null){
				download = new ManagedDownload(url, name, title, ++mLastRowId);
				download.add(listener, stub);
				mDownloads.put(url, download);
				download.start();
			}else{
				download.add(listener, stub);
			}
		}

		public boolean isDownloading(String url) {
			return mDownloads.containsKey(url);
		}

		/**
		 * The file is deleted once every listener of its download has let it go.
		 */
		public void fileNoLongerNeeded(String url) {
			ManagedDownload download = mFinished.get(url);
			if(download != null && --download.mUsers <= 0){
				mFinished.remove(url);
				if(!download.mFile.delete() && Consts.isDebug)
					Log.w(TAG, "Not deleted: " + download.mFile);
			}
		}

		protected class ManagedDownload {
			protected String mUrl;
			protected String mName;
			protected String mTitle;
			protected long mRowId;
			protected File mFile;
			protected int mUsers;
			protected ArrayList<Listeners.ManagedDownloadListener> mListeners = new ArrayList<>();
			protected ArrayList<ZipDownloadStub> mStubs = new ArrayList<>();

			protected ManagedDownload(String url, String name, String title, long rowId) {
				mUrl = url;
				mName = name;
				mTitle = title;
				mRowId = rowId;
			}

			protected void add(Listeners.ManagedDownloadListener listener, ZipDownloadStub stub) {
				mListeners.add(listener);
				mStubs.add(stub);
			}

			protected void start() {
				Context context = getContext();
				mFile = new File(context.getFilesDir() + "/pdfs/" + Consts.DownloadDatabase.DOWNLOADTYPE_MANAGER + "/" + Consts.DownloadDatabase.DOWNLOADTYPE_BACKUP + "/" + mName);
				if(Consts.isDebug) Log.d(TAG, mTitle + ": " + mUrl);
				new AssetDownloader(Consts.DownloadDatabase.DOWNLOADTYPE_MANAGER, Consts.DownloadDatabase.DOWNLOADTYPE_BACKUP, mName, context, new V3_Listeners.ProgressListener() {
					@Override
					public void updateProgress(Integer progress) {
						for(int i = 0; i < mListeners.size(); i++){
							if(mListeners.get(i) != null)
								mListeners.get(i).progressUpdate(progress, mStubs.get(i));
						}
					}

					@Override
					public void finished() {
						mDownloads.remove(mUrl);
						mUsers = mListeners.size();
						mFinished.put(mUrl, ManagedDownload.this);
						String fileUri = Uri.fromFile(mFile).toString();
						for(int i = 0; i < mListeners.size(); i++){
							if(mListeners.get(i) != null)
								mListeners.get(i).downloadComplete(mRowId, fileUri, mStubs.get(i));
						}
					}

					@Override
					public void interupted() {
						mDownloads.remove(mUrl);
						for(int i = 0; i < mListeners.size(); i++){
							if(mListeners.get(i) != null)
								mListeners.get(i).downloadFailed(mStubs.get(i), new DownloaderException(DownloaderException.ERROR.BADDOWNLOAD_NOCACHE));
						}
					}
				}).execute(mUrl);
			}
		}
	}
}
