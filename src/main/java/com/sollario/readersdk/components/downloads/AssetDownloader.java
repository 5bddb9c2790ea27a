/*
 * Runs as an AsyncTask that downloads one URL into the app's files directory, at
 * pdfs/<publicationGuid>/<editionGuid>/<assetId>. It reports percentage progress and the final
 * outcome to a V3_Listeners.ProgressListener. Call execute(url): doInBackground writes the file
 * and publishes progress, onProgressUpdate forwards percentages on the UI thread, and
 * onPostExecute calls finished or interupted. With resumeSupported false, an existing file over
 * 1000 bytes counts as already downloaded. With it true, a partial file is continued through an
 * HTTP Range request. Cancellation is checked between each network step and after every read.
 */
package com.sollario.readersdk.components.downloads;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.sollario.readersdkv3.components.V3_Listeners;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class AssetDownloader extends AsyncTask<String, Integer, Boolean> {

    protected String editionGuid;
    protected String publicationGuid;
    /**
     * When false, partial files are deleted on failure or cancel and never resumed. Subclasses can
     * set it to true to keep partial data for a ranged restart.
     */
    protected boolean resumeSupported = false;
    private Context context;
    private File file;
    private RandomAccessFile outFile;
    private String pid;
    private V3_Listeners.ProgressListener progressListener;
    public AssetDownloader(String publicationGuid, String eGuid, String assetId, Context context, V3_Listeners.ProgressListener progressListener) {
        this.progressListener = progressListener;
        this.context = context;
        this.pid = assetId;
        this.publicationGuid = publicationGuid;
        this.editionGuid = eGuid;
    }

    /**
     * Deletes the partial file unless resuming is supported, then drops the context and file
     * references. AsyncTask calls this instead of onPostExecute after a cancel, so the listener
     * gets no finished or interupted call.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        try {
            if (!resumeSupported && file != null) {
                file.delete();
            }
            context = null;
            file = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(String... sUrl) {
        try {
            // Only the first argument is used. An invalid URL returns false, which reaches the
            // listener as interupted.
            if (URLUtil.isValidUrl(sUrl[0])) {
                publishProgress(0);
                String folder = context.getFilesDir() + "/pdfs/" + publicationGuid + "/" + editionGuid + "/";
                File dir = new File(folder);
                // mkdirs creates the whole publication and edition path in one call and does
                // nothing if it already exists.
                dir.mkdirs();
                String path = folder + pid;
                file = new File(path);

                if (isCancelled()) return false;
                URL url = new URL(sUrl[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                // Without resume support, a file over 1000 bytes is taken as complete and returned
                // without any network I/O. A smaller leftover is deleted so the download starts
                // fresh.
                if (!resumeSupported && file.exists()) {
                    if (file.length() > 1000) { //More than 1000 bytes counts as done, otherwise assume new download
                        return true;
                    } else {
                        file.delete();
                    }
                }

                if (isCancelled()) return false;
                int total = 0;
                // Given the branch above, a file can only still exist here when resumeSupported is
                // true. The ranged request restarts 1024 bytes before the current end: a 5000-byte
                // file sends Range bytes=3976- and writing resumes at offset 3976, while a
                // 600-byte file resumes at 600.
                if (file.exists()) {
                    int downloadedSize;
                    if (file.length() >= 1024) {
                        downloadedSize = ((int) file.length() - 1024);
                    } else {
                        downloadedSize = (int) file.length();
                    }
                    c.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                    total = downloadedSize;
                }

                if (isCancelled()) return false;
                c.connect();

                if (isCancelled()) return false;
                int responseCode = c.getResponseCode();

                if (isCancelled()) return false;
                // A 200 means the server ignored the Range and is sending the whole body, so the
                // partial file is discarded and writing restarts at offset 0. A 206 keeps the
                // offset.
                if (responseCode == 200) {
                    if (file.exists()) {
                        file.delete();
                        total = 0;
                    }
                }

                if (isCancelled()) return false;
                BufferedInputStream input = new BufferedInputStream(c.getInputStream(), 8192);
                try {
                    // getContentLength covers only the bytes still to come, so the resume offset
                    // is added to get the full size. An unknown length of -1 is left as is, and
                    // progress is then never published.
                    int lenghtOfFile = c.getContentLength();
                    if (lenghtOfFile >= 0) {
                        lenghtOfFile = lenghtOfFile + total;
                    }
                    byte data[] = new byte[1024];
                    int count;
                    int loops = 0;
                    if (isCancelled()) return false;
                    outFile = new RandomAccessFile(path, "rw");
                    outFile.seek(total);
                    while ((count = input.read(data, 0, 1024)) != -1) {
                        outFile.write(data, 0, count);
                        total += count;
                        loops += 1;
                        // Progress is published once every 11 reads of up to 1024 bytes. With a
                        // full size of 200000 and 50000 bytes written so far, it reports (100 /
                        // 200000) * 50000 = 25.
                        if (loops > 10) {
                            if (lenghtOfFile > 0) {
                                publishProgress((int) (((100.0f / lenghtOfFile) * total)));
                            }
                            loops = 0;
                        }
                        if (isCancelled()) break;
                    }
                } finally {
                    if (outFile != null) {
                        outFile.close();
                    }
                    input.close();
                    c.disconnect();
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // outFile is non-null only once writing has begun, so a failure during connection
            // setup leaves any existing file in place.
            if (!resumeSupported && outFile != null && file != null) {
                file.delete();
            }
            return false;
        }
        // A cancel seen after the loop deletes the file even when resumeSupported is true, unlike
        // onCancelled.
        if (isCancelled()) {
            if (file != null){
                file.delete();
            }
            return false;
        }
        return true;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        try {
            // Updates that arrive after a cancel are dropped.
            if (!isCancelled() && progressListener != null) {
                progressListener.updateProgress(progress[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            if (progressListener != null) {
                if (result) {
                    progressListener.finished();
                } else {
                    progressListener.interupted();
                }
            }
            // Clearing the listener after the single outcome call releases it along with anything
            // it references.
            progressListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
