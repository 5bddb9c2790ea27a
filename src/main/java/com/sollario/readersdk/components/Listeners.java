/*
 * Gathers the callback contracts that reader, download, popover, tracking and UI components use to
 * talk to each other, as interfaces nested in one holder class with no implementation of their
 * own. Callers implement an interface and hand the instance to the component that fires it. For
 * example, PopoverDownloader keeps a CompleteFailedListener and calls complete or failed on it
 * once its popover list is parsed or abandoned. Most interfaces pair a success callback with a
 * failure or progress callback, and several pass identifiers such as edition GUIDs or download row
 * ids so that one listener can serve several jobs.
 */
package com.sollario.readersdk.components;

import android.app.Activity;
import android.graphics.Bitmap;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.httputils.DownloaderException;
import com.sollario.readersdk.components.helpers.ReaderHelper;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.Popover;
import com.sollario.readersdk.components.objects.ReaderAdvert;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.objects.ZipDownloadStub;
import com.sollario.readersdk.widgets.VolleyImageView;
import com.sollario.readersdkv3.xml.links.PS_Link;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResult;
import com.pdftron.pdf.PDFViewCtrl;

import java.util.ArrayList;

import org.json.JSONObject;

public class Listeners {

    /**
     * Control surface of a reader view: queries for the current edition and page position, edition
     * loading with an optional start page, navigation, double-page mode, and registration of the
     * EditionLoadedListener and PageChangeListener defined below.
     */
    public interface Listener_Reader {
        EditionStub getEdition();
        int getPageCount();
        int getPageIndex();
        int getVerticalPageIndex();
        String getPageNumber();
        String getPageNumber(int pageIndex);
        /**
         * Picks a page by outer index and sub-index; the boolean flag makes the lookup take
         * landscape layout into account.
         */
        ReaderPage getReaderPage(int pageIndex, int subPageIndex, boolean accountForLandscape);
        void setEdition(EditionStub edition, int startPage);
        void loadEdition(EditionStub edition);
        void loadEdition(EditionStub edition, int startPage);
        void loadTodaysPaper();
        void setDoublePaged(boolean doublePaged, int pageIndex);
        boolean isDoublePaged();
        void downloadEdition(EditionStub edition);
        void moveDirection(int direction);
        void moveEnd();
        void moveStart();
        void openPagesBrowser();
        /**
         * Takes the page as both a printed page-number string and a direct PDF page number, plus a
         * scroll position to restore after the jump.
         */
        void jumpToPage(String pageNumber, int directPageNumberOfPdf, int scrollPosition);
        void setEditionLoadedListener(Listeners.EditionLoadedListener mEditionLoadedListener);
        void setPageChangeListener(Listeners.PageChangeListener pageChangeListener);
        void setUseInternalProgressSpinners(boolean useInternalProgressSpinners);
        ReaderHelper getReaderHelper();
        void printPage();
    }

    /**
     * Generic delivery callback: passes one value of type T along with the sub-index it belongs
     * to.
     */
    public interface InterfaceDeliverer<T> {
        void deliver(T mainTag, int subIndex);
    }

    public interface RegFinishedListener {
        void onFinished(JSONObject response);
        void onErrored(VolleyError error);
    }

    /**
     * Per-image callbacks that name the VolleyImageView concerned, so one observer can serve many
     * views.
     */
    public interface ResponseObserver {
        void onError(VolleyImageView imageView, VolleyError error);
        void onSuccess(VolleyImageView imageView, Bitmap response);
    }

    public interface PDFChangeListener {
        boolean onMove();
        void moved();
        void scaleChange(boolean doubleTap);
        void scaleBegin();
        void tapped();
    }

    /**
     * Receives a raw Volley cache entry together with its content type string.
     */
    public interface CacheListener {
        void cacheEntry(Cache.Entry entry, String contentType);
    }

    public interface PageSelectedListener {
        void leftPageSelected();
        void rightPageSelected();
    }

    public interface NetworkListener {
        void networkIsConnected(boolean wifiOn);
        void networkSlow(boolean slow);
    }

    //PopOver Related Listeners
    public interface PopoverLinkInterface {
        void linkClicked(String url);
    }

    public interface GetPageLinksListener {
        void gotLinkObjects(ArrayList<PS_Link> links);
    }

    public interface PopoverLoadedListener {
        void loaded(Popover popover, int pageNumber);
    }

    public interface EditionParserListener {
        /**
         * Pages arrive as three nested levels of lists, together with a separate page size value;
         * editionParseFailed is the only signal when parsing fails.
         */
        void editionParsed(ArrayList<ArrayList<ArrayList<ReaderPage>>> pages, int pageSize);
        void editionParseFailed();
    }

    public interface PageChangeListener {
        void pageChangedTo(int subIndex, ReaderAdvert currentItem);
    }

    public interface PhotoVideoSpinnerDisplayListener {
        void showSpinner();
        void hideSpinner();
        void downloadError(DownloadErrorHolder.DownloadError downloadError);
    }

    public interface SearchUpdateListener {
        void searchResultsChanged(ArrayList<PS_SearchResult> results, boolean search);
        void searchQueryChanged(String query);
    }

    /**
     * In PopoverDownloader, complete fires after the popover list parses, even when the list is
     * empty. failed fires on cancellation, on a list that does not parse, or on a
     * BADDOWNLOAD_NOCACHE error.
     */
    public interface CompleteFailedListener {
        void complete();
        void failed();
    }

    public interface RenderingFinishedListener {
        void renderingFinished();
    }

    public interface SavedContentListener {
        void savedEditionsChanged();

        void savedPagesChanged();
    }

    public interface OverlayListener {
        void showOverlay();
        void hideOverlay();
    }

    public interface EditionLoadedListener {
        void editionLoaded(EditionStub edition);
    }

    /**
     * Progress is an int percentage; the failure and completion callbacks carry no details.
     */
    public interface ProgressiveDownloadListener {
        void progressiveDownloadUpdate(int progress);
        void ProgressiveDownloadFailed();
        void progressiveDownloadComplete();
    }

    /**
     * Each tracking event receives the current Activity, so an implementation can use a Context
     * without holding one. Most events also carry the edition, page or popover involved.
     */
    public interface TrackingListener {

        void openSearch(Activity context);

        void openArchive(Activity context);

        void openPagesBrowser(Activity context);

        void openSavedContent(Activity context);

        void trackPageChange(Activity context, EditionStub edition, String pageNumber);

        /**
         * fromURL separates searches started from a URL from ones typed by the user.
         */
        void search(Activity context, EditionStub edition, String text, boolean fromURL);

        void trackArticlePopover(Activity context, Popover popover);

        void share(Activity context, EditionStub edition, String pageNumber, boolean isArticle);

        void shareArticle(Activity context, EditionStub edition, Popover popover);

        void trackArticleTextSizeChange(Activity context, EditionStub edition, Popover popover, boolean textSize);

        void trackExternalLink(Activity context, EditionStub edition, int pageIndex, String url);

        void downloadPage(Activity context, SavedReaderPage savedReaderPage);

        void downloadEdition(Activity context, EditionStub edition);

        void editionDownloadFailed(Activity context, EditionStub edition);

        void editionDeleted(Activity context, EditionStub edition);

        void editionDownloaded(Activity context, EditionStub edition);

    }

    public interface PrintStringGetter {
        void getPrintString(String printUrl);
    }

    /**
     * getPrintPage returns nothing. The print URL comes back through the supplied
     * PrintStringGetter, so callers must wait for that callback.
     */
    public interface TextSizeUpdater {
        void getPrintPage(PrintStringGetter printPageRunnable);
        void updateTextSize(String textSize);
        void refreshPage();
    }

    /**
     * Edition-level events keyed only by edition GUID string, so one listener can track several
     * downloads at once.
     */
    public interface EditionsListener {
        void downloadStarted(String editionGuid);

        void editionFinished(String editionGuid);

        void editionDeleted(String editionGuid);
    }

    public interface EditionDownloadListener {
        void editionInQueue();
        void updateEditionProgress(Integer totalPercent);
        /**
         * Failure reports carry the DownloaderException, so a listener can inspect the error type.
         */
        void editionDownloadFailed(DownloaderException e);
        void editionDownloadFinished();
    }

    /**
     * Progress and failure are keyed by requestedRowId, which lets a listener match updates to the
     * download it started.
     */
    public interface DownloadProgressListener {
        void progressUpdate(long requestedRowId, int progress, String message);
        void failed(long requestedRowId, String message);
    }

    /**
     * Every callback carries the ZipDownloadStub, and completion also reports the row id and file
     * name of the finished download.
     */
    public interface ManagedDownloadListener {
        void downloadFailed(ZipDownloadStub stub, DownloaderException error);

        void downloadComplete(long requestedRowId, String filename, ZipDownloadStub stub);

        void progressUpdate(int downloadProgress, ZipDownloadStub stub);
    }

    public interface ReaderAdvertInterface {
        ReaderAdvert[] getAdverts();
    }

    public interface ReaderConnectionChecker {
        void isConnected();
        void isDisconnected();
    }

    public interface DeletedSavedContentListener {
        void deleteItem(Object o, int position);
    }

    public interface ScaleChangeListener {
        /**
         * updateSidebar is a boxed Boolean and may be null, unlike the primitive autoCalculateFit
         * flag beside it.
         */
        void scaledChanged(double v, Boolean updateSidebar, boolean autoCalculateFit);
    }

    public interface CloseThumbsClickedListener {
        void closeClicked();
    }

    /**
     * Identifies a thumbnail by page index together with the page group it sits in.
     */
    public interface ThumbClickListener {
        void pageClicked(int pageIndex, int pageGroup);
    }

    public interface EditionsDownloadListener {
        void editionsDownloaded(ArrayList<EditionStub> editions);
        void editionsFailed();
    }

    public interface SingleEditionDownloadListener {
        void editionDownloaded(EditionStub edition);
        void editionFailed();
    }

    public interface Listener_ReaderMenuUpdateMonitor {
        void readerMenuUpdateRequired();
    }

    public interface UriHandledChecker {
        void uriHasBeenHandled(boolean uriHandled);
    }

    public interface UriClickHandler {
        /**
         * Receives the edition, page number, URL and the PDFViewCtrl the link came from, so a
         * handler can act on the view directly.
         */
        void handleUri(EditionStub edition, int pageNumber, String urlString, PDFViewCtrl mPdfView);
    }

}
