/*
 * Shows a puzzle, delivered as a zip of HTML content, in a web view with a circular progress bar
 * over it. loadPuzzle(String) builds a cache path from the MD5 of the URL. If an extracted folder
 * for that hash already holds an .htm or .html file, that page is shown at once; otherwise the zip
 * is downloaded when a network is connected. The download listener's finished callback unzips into
 * a folder named after the same hash, and a successful unzip deletes the zip and calls
 * loadPuzzle() again to show the page. A failed download, a failed unzip or a missing connection
 * shows a local offline page instead.
 */
package com.sollario.infinitypro.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.filemanager.PS_UnZipper;
import com.sollario.httputils.lastmodified.PS_LastModifiedDownloader;
import com.sollario.infinitypro.R;
import com.sollario.utilities.MiscUtils;
import com.sollario.utilities.NetworkUtils;
import com.sollario.widgets.InfinityWebView;

import java.io.File;

public class PuzzleView extends RelativeLayout {
    public static final String TAG = "PuzzleView";
    protected InfinityWebView webView;
    protected PS_LastModifiedDownloader zipDownloader;
    protected String puzzleUrl;
    protected String fileName;
    protected CircularProgressBar progressBar;
    /**
     * Read at the start of loadPuzzle(String) and copied into the web view's mDialogTitle, so it
     * has to be set before that call to take effect.
     */
    public String mPuzzleName;

    public PuzzleView(Context context) {
        super(context);
        init(context);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(final Context context) {
        try {
            // In edit mode neither child is created, so webView and progressBar stay null and
            // later calls end in their catch blocks.
            if(!isInEditMode()) {
                webView = new InfinityWebView(context);
                // -1 is MATCH_PARENT, so the web view fills the whole layout and the bar, added
                // after it, is drawn on top.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                webView.setLayoutParams(params);
                addView(webView);
                progressBar = new CircularProgressBar(context, null);
                progressBar.setColor(getContext().getResources().getColor(R.color.progressBarColour));
                progressBar.setStrokeWidth(5f);
                int progressSize = (int) getContext().getResources().getDimension(R.dimen.circularProgress_radius);
                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
                progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // Using the bar's own size as the top margin places it one bar-height below the
                // top edge, centred horizontally.
                progressParams.topMargin = progressSize;
                progressBar.setLayoutParams(progressParams);
                progressBar.setMax(100);
                addView(progressBar);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt on every loadPuzzle(String) call, so only the latest download's callbacks are held
     * here.
     */
    protected PS_LastModifiedDownloader.PS_BinaryFileProgressListener zipProgressListener;
    public void loadPuzzle(final String puzzleUrl) {
        try {
            // An invalid URL does nothing at all: no progress bar, no toast and no offline page.
            if(URLUtil.isValidUrl(puzzleUrl)) {
                webView.mDialogTitle = mPuzzleName;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                this.puzzleUrl = puzzleUrl;
                zipProgressListener = new PS_LastModifiedDownloader.PS_BinaryFileProgressListener() {
                    @Override
                    public void updateProgress(final Integer progress) {
                        try {
                            // Download progress may arrive off the main thread, so the bar is only
                            // touched directly when the current looper is the main one; otherwise
                            // the update is posted to the bar's UI thread.
                            if (Looper.getMainLooper().equals(Looper.myLooper()))
                                progressBar.setProgress(progress);
                            else {
                                progressBar.post(new Runnable() {
                                    public void run() {
                                        try {
                                            progressBar.setProgress(progress);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void finished() {
                        // Download done; the zip at fileName is now unpacked, which leads on to
                        // showing the page.
                        unzipFile();
                    }

                    @Override
                    public void failed(DownloaderException e) {
                        showPuzzleFailed();
                    }
                };
                // The folder must exist before the downloader writes fileName into it.
                File dir = new File(webView.cacheDir + "/puzzles/");
                if (!dir.exists())
                    dir.mkdirs();

                // Example: with cache dir C the zip is C/puzzles/<md5>.zip, and loadPuzzle() reads
                // the extracted folder C/puzzles/<md5>/ by swapping ".zip" for "/". Every step
                // keys off this one hash, so the same URL always maps to the same files.
                fileName = webView.cacheDir + "/puzzles/" + MiscUtils.makeMd5(PuzzleView.this.puzzleUrl) + ".zip";
                // An already extracted puzzle is shown without touching the network; a download
                // starts only when no HTML page is found.
                if (!loadPuzzle()) {
                    if (NetworkUtils.isConnected(getContext())) {
                        zipDownloader = new PS_LastModifiedDownloader(getContext(), fileName, false, zipProgressListener);
                        zipDownloader.downloadNow(puzzleUrl);
                        String message = getContext().getString(R.string.toasts_downloadingPuzzle)+getContext().getString(R.string.ellipsis);
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        // With no cached page and no connection, the offline page replaces the web
                        // view's content and the bar is hidden.
                        showNotAvailableOffline();
                        Toast.makeText(getContext(), R.string.errors_puzzleOffline, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void unzipFile() {
        try {
            String message = getContext().getString(R.string.toast_unzipping)+getContext().getString(R.string.ellipsis);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            // Output folder is the zip path without the extension, e.g. C/puzzles/<md5>/, which is
            // exactly where loadPuzzle() looks for the page.
            String fileOut = webView.cacheDir + "/puzzles/" + MiscUtils.makeMd5(PuzzleView.this.puzzleUrl) + "/";
            File dir = new File(fileOut);
            if (!dir.exists())
                dir.mkdirs();

            // Unpacking only starts when the downloaded zip is present on disk.
            if (new File(fileName).exists()) {
                File outDir = new File(fileOut);
                if (!outDir.exists())
                    outDir.mkdirs();

                // The unzipper takes the zip's bare name and its folder separately, plus the
                // folder to extract into.
                PS_UnZipper unZip = new PS_UnZipper(MiscUtils.makeMd5(PuzzleView.this.puzzleUrl) + ".zip",
                        webView.cacheDir + "/puzzles/",
                        fileOut,
                        new PS_UnZipper.PS_UnZipListener() {
                            @Override
                            public void unZipError(Exception ex) {
                                ex.printStackTrace();
                                // The zip is removed on failure as well as on success, and the
                                // offline page is shown in its place.
                                deleteZip();
                                showPuzzleFailed();
                            }

                            @Override
                            public void setCurrent(int current) {
                            }

                            @Override
                            public void setTotal(int total) {
                            }

                            @Override
                            public void progressBarUpdate(final int progress) {
                                try {
                                    if (Looper.getMainLooper().equals(Looper.myLooper()))
                                        progressBar.setProgress(progress);
                                    else {
                                        progressBar.post(new Runnable() {
                                            public void run() {
                                                try {
                                                    progressBar.setProgress(progress);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void progressBarMax(final int max) {
                                try {
                                    if (Looper.getMainLooper().equals(Looper.myLooper()))
                                        progressBar.setMax(max);
                                    else {
                                        progressBar.post(new Runnable() {
                                            public void run() {
                                                try {
                                                    progressBar.setMax(max);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void finishedSuccessfully() {
                                try {
                                    // Once the zip is deleted, loadPuzzle() finds the freshly
                                    // extracted HTML file, loads it and hides the bar.
                                    deleteZip();
                                    loadPuzzle();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                unZip.unzip();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true after loading the first listed file ending in .htm or .html. listFiles gives no
     * fixed order, so with several HTML files which one wins is not fixed. Returns false when the
     * folder is missing, holds no such file, or anything throws, for example when fileName is
     * still null.
     */
    protected boolean loadPuzzle() {
        try {
            File mainFolder = new File(fileName.replace(".zip", "/"));
            if (mainFolder.exists()) {
                File[] files = mainFolder.listFiles();
                for (File file : files) {
                    if (file.getName().endsWith(".htm") || file.getName().endsWith(".html")) {
                        webView.loadUrl("about:blank");
                        webView.loadUrl("file:///" + file.getAbsolutePath());
                        // The bar is hidden only when a page was found; on a false return it stays
                        // visible for the download.
                        progressBar.setVisibility(View.GONE);
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void showPuzzleFailed() {
        // Posting through the bar runs the offline page and toast on the UI thread, whatever
        // thread the download or unzip callback came from.
        progressBar.post(new Runnable() {
            public void run() {
                try {
                    showNotAvailableOffline();
                    Toast.makeText(getContext(), R.string.errors_puzzleOffline, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void deleteZip() {
        try {
            File fileToDelete = new File(fileName);
            // The boolean result is ignored; a file that cannot be deleted is left in place
            // silently.
            fileToDelete.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotAvailableOffline() {
        try {
            progressBar.setVisibility(View.GONE);
            String htmlTemplate = getContext().getString(R.string.offline_puzzle);
            // The offline text is put into the template's {CONTENTS} placeholder, and the asset
            // base URL lets relative references in that HTML resolve against the app's assets.
            String htmlContent = htmlTemplate.replace("{CONTENTS}", getContext().getString(R.string.offline_puzzle_contents));
            webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
