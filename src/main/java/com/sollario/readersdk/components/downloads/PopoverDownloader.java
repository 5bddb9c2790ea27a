/*
 * Fetches an edition's popover data in two stages and reports to mSuccessListener. The caller
 * first sets context, editionGuid and mSuccessListener, then calls downloadPopovers. Stage one
 * requests the asset list URL and stores a non-empty result in assetsList, then always moves on to
 * stage two. Stage two requests the popover list and groups its stubs by parent page into
 * popoverList. Both stages build their URL from string resources with {EDITION_GUID} replaced, and
 * they share the mDownloadUrl, mListener and mDownloader fields and doDownload. Each stage
 * overwrites those fields, so the stages must run one after the other.
 */
package com.sollario.readersdk.components.downloads;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.downloads.parsers.PopoverListParser;
import com.sollario.readersdk.components.downloads.parsers.PopoverParser;
import com.sollario.readersdk.components.objects.PopoverStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class PopoverDownloader {

    public static final String TAG = "PopoverDownloader";
    /**
     * Outcome callback. For errors other than BADDOWNLOAD_NOCACHE, the URL is handed to the
     * retriever's fileDidNotParse and this listener is not notified.
     */
    public Listeners.CompleteFailedListener mSuccessListener;
    /**
     * Maps each parent page number to its popover URLs, in the order the parsed stubs listed them.
     */
    public SparseArray<ArrayList<String>> popoverList;

    public Context context;
    public String editionGuid;
    public String publicationGuid;

    public String folderPath;

    /**
     * Set only when the asset list parses with at least one entry; otherwise it keeps its earlier
     * value.
     */
    public ArrayList<String> assetsList;

    protected String mDownloadUrl;
    protected PS_HttpRetrieverV25 mDownloader;
    protected PS_HttpRetrieverV25.HttpRetrieverListenerV25 mListener;
    protected boolean isCancelled = false;
    /**
     * Set once per downloadPopovers call and prefixed to debug log lines, so lines from one run
     * can be matched up.
     */
    protected long timeStamp;

    public void downloadPopovers() {
        try {
            // With no context, for example after cancel, nothing is requested and the listener is
            // never called.
            if (context != null) {
                timeStamp = System.currentTimeMillis();
                mDownloadUrl = context.getString(R.string.dns_root);
                mDownloadUrl += context.getString(R.string.urls_readerPopover_assets);
                mDownloadUrl = mDownloadUrl.replace("{EDITION_GUID}", editionGuid);
                mListener = new PS_HttpRetrieverV25.HttpRetrieverListenerV25() {
                    @Override
                    public void finished(String response, boolean fromCache) {
                        try {
                            parseAssetList(response, fromCache);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancelled() {
                        try {
                            if (mSuccessListener != null) mSuccessListener.failed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(DownloaderException error) {
                        try {
                            // A BADDOWNLOAD_NOCACHE error reports failure to the caller. Any other
                            // error marks the URL as not parsed on the retriever and clears
                            // mDownloader, so a later parse callback cannot mark it again.
                            if (!error.error().equals(DownloaderException.ERROR.BADDOWNLOAD_NOCACHE)) {
                                if (mDownloader != null) {
                                    mDownloader.fileDidNotParse(context, mDownloadUrl, "feeds", false, true, false);
                                    mDownloader = null;
                                }
                            } else {
                                if (mSuccessListener != null) mSuccessListener.failed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                doDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the retriever constructor from network state. On Wi-Fi, or on another network when
     * ReaderManager.fileExists is false for the URL, it uses the four-argument form. Offline, or
     * on another network when fileExists is true, it uses the form with three extra true flags.
     */
    protected void doDownload() {
        try {
            if (NetworkUtils.isConnected(context)) {
                if (NetworkUtils.isConnectedWifi(context)) {
                    mDownloader = new PS_HttpRetrieverV25(context, mDownloadUrl, "feeds", true, mListener);
                } else if (ReaderManager.fileExists(mDownloadUrl)) {
                    mDownloader = new PS_HttpRetrieverV25(context, mDownloadUrl, "feeds", true, true, true, mListener);
                } else {
                    mDownloader = new PS_HttpRetrieverV25(context, mDownloadUrl, "feeds", true, mListener);
                }
            } else {
                mDownloader = new PS_HttpRetrieverV25(context, mDownloadUrl, "feeds", true, true, true, mListener);
            }
            mDownloader.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever the asset list parses to, including null or empty, the popover contents stage still
     * runs.
     */
    protected void parseAssetList(String response, boolean fromCache) {
        try {
            ArrayList<String> assetList = PopoverParser.parseAssetsList(response);
            if (assetList != null && assetList.size() > 0) {
                // context is checked because cancel may have cleared it while the request was in
                // flight.
                if (mDownloader != null && context != null) {
                    mDownloader.fileParsedCorrectly(context, mDownloadUrl, "feeds", fromCache);
                    mDownloader = null;
                }
                assetsList = assetList;
            }
            downloadPopoverContents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void downloadPopoverContents() {
        try {
            if (Consts.isDebug) Log.e(TAG, "Downloaded all assets, downloading contents");
            // After cancel has cleared context, this getString call throws and the exception is
            // caught below, so stage two never starts and no listener call is made.
            mDownloadUrl = context.getString(R.string.dns_root);
            mDownloadUrl += context.getString(R.string.urls_readerPopovers);
            mDownloadUrl = mDownloadUrl.replace("{EDITION_GUID}", editionGuid);
            // Replacing mListener here means any callback still pending from stage one keeps using
            // its own listener instance, not this one.
            mListener = new PS_HttpRetrieverV25.HttpRetrieverListenerV25() {
                @Override
                public void finished(String response, boolean fromCache) {
                    try {
                        if (Consts.isDebug) Log.w(TAG, "[" + timeStamp + "] popover content downloaded, parsing");
                        parsePopoverList(response, fromCache);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void cancelled() {
                    try {
                        if (mSuccessListener != null) mSuccessListener.failed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(DownloaderException error) {
                    try {
                        if (Consts.isDebug) Log.e(TAG, "[" + timeStamp + "] popover content failed to download");
                        if (!error.error().equals(DownloaderException.ERROR.BADDOWNLOAD_NOCACHE)) {
                            if (mDownloader != null && context != null) {
                                mDownloader.fileDidNotParse(context, mDownloadUrl, "feeds", false, true, false);
                                mDownloader = null;
                            }
                        } else {
                            if (mSuccessListener != null) mSuccessListener.failed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            doDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parsePopoverList(String response, boolean fromCache) {
        try {
            ArrayList<PopoverStub> stubs = PopoverListParser.parsePopoverList(response);
            // A null result means the list did not parse and is reported as failed. The downloader
            // is marked as parsed correctly only when a list came back.
            if (stubs != null) {
                if (mDownloader != null) {
                    mDownloader.fileParsedCorrectly(context, mDownloadUrl, "feeds", fromCache);
                    mDownloader = null;
                }
                // An empty but parsed list still fires complete, and popoverList keeps its
                // previous value.
                if (stubs.size() > 0) {
                    // A fresh SparseArray replaces the previous map. For stubs on parent pages 3,
                    // 3 and 5 with URLs a, b and c, the result is {3: [a, b], 5: [c]}.
                    popoverList = new SparseArray<>();
                    ArrayList<String> pageList;
                    for (PopoverStub popoverStub : stubs) {
                        pageList = popoverList.get(popoverStub.parentPageNumber);
                        if (pageList == null) pageList = new ArrayList<>();
                        pageList.add(popoverStub.url);
                        // Each page list is trimmed after every add, so it holds no spare
                        // capacity.
                        pageList.trimToSize();
                        popoverList.put(popoverStub.parentPageNumber, pageList);
                    }
                    if (mSuccessListener != null) mSuccessListener.complete();
                } else {
                    if (mSuccessListener != null) mSuccessListener.complete();
                }
            } else {
                if (Consts.isDebug) Log.e(TAG, "[" + timeStamp + "] popover list failed to parse");
                if (mSuccessListener != null) mSuccessListener.failed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears context and sets the flag. It does not touch mDownloader, so a request already
     * running still calls back into the listeners.
     */
    public void cancel() {
        isCancelled = true;
        context = null;
    }

}
