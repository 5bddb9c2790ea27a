/*
 * Downloads one URL to a local file on an AsyncTask, resuming an existing file with an HTTP Range
 * request made conditional on the Last-Modified value that LastModifiedManager stored for that
 * URL. doInBackground builds the request and follows 301/302 by recursing with the Location URL.
 * It then maps error statuses to listener failures, and either skips the body when the local copy
 * is current or writes the body into the file at the resume offset through RandomAccessFile. After
 * a complete write the new Last-Modified is stored. Progress is published as a percentage, and
 * onPostExecute calls finished for any non-empty result. mCookies and timeoutDelay are public and
 * take effect only if set before downloadNow.
 */
package com.sollario.httputils.lastmodified;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sollario.httputils.DownloaderException;
import com.sollario.utilities.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class PS_LastModifiedDownloader extends AsyncTask<String, Integer, String> {
    private Context context;
    /**
     * When true and the device is offline, the task ends with a null result and no failed
     * callback, so the listener hears nothing.
     */
    private boolean allowToReturnCacheIfOffline=false;
    public String _saveToLocation;
    private PS_BinaryFileProgressListener progressListener;
    /**
     * Joined with ";" into one Cookie header, e.g. ["a=1","b=2"] becomes "a=1;b=2".
     */
    public ArrayList<String> mCookies;
    /**
     * -1 keeps HttpURLConnection's default timeouts; any other value is used, in milliseconds, for
     * both connect and read.
     */
    public int timeoutDelay=-1;

    public PS_LastModifiedDownloader(Context context, String saveToLocation, boolean allowToReturnCacheIfOffline, PS_BinaryFileProgressListener progressListener) {
        this.context = context;
        this._saveToLocation = saveToLocation;
        this.allowToReturnCacheIfOffline = allowToReturnCacheIfOffline;
        this.progressListener = progressListener;
    }

    public void downloadNow(String url) {
        try {
            // An AsyncTask can execute only once; a second call throws IllegalStateException,
            // which is caught and only printed.
            this.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        Thread.currentThread().setName(getClass().getSimpleName());
        if (NetworkUtils.isConnected(context)) {

            try {
                // LastModifiedManager returns "0" when nothing is stored, and that string is then
                // sent as If-Range.
                String storedLastModified=LastModifiedManager.lastModified(context, params[0]);

                HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();

                File file=new File(_saveToLocation);

                int calculatedSeekLocation=0;
                // For example, a 5000-byte file resumes at 3976 ("bytes=3976-") and its last 1024
                // bytes are written again, while a 600-byte file resumes at 600 with no overlap.
                if(file.exists()) {
                    //file already exists, try and seek the last 1024bytes

                    if(file.length()>=1024)
                        calculatedSeekLocation=(int)file.length() - 1024;
                    else
                        calculatedSeekLocation=(int)file.length();

                    connection.setRequestProperty("Range", "bytes=" + calculatedSeekLocation + "-");
                    // With If-Range the server returns 206 only if its validator matches;
                    // otherwise it sends the full body as 200.
                    connection.setRequestProperty("If-Range",storedLastModified);
                }

                    //if the session cookie exists lets send it along
                    if(mCookies != null && mCookies.size() > 0){
                        int size = mCookies.size();
                        String mFullCookie = "";
                        for (int i = 0; i < size; i++) {
                            if (i == 0)
                                mFullCookie = mCookies.get(i);
                            else
                                mFullCookie = mFullCookie + ";" + mCookies.get(i);
                        }
                        connection.setRequestProperty("Cookie", mFullCookie);
                    }



                if(timeoutDelay!=-1) {
                    connection.setReadTimeout(timeoutDelay);
                    connection.setConnectTimeout(timeoutDelay);
                }
                connection.connect();

                int responseCode = connection.getResponseCode();
                //handle redirects
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String newUrl = connection.getHeaderField("Location");
                    // The new URL becomes params[0] of the recursive call, so the stored
                    // Last-Modified lookup and the final save both use it; the number of hops is
                    // not limited.
                    return doInBackground(newUrl);
                } else {
                    String lastModified=connection.getHeaderField("Last-Modified");
                    if(responseCode == HttpURLConnection.HTTP_PARTIAL){
                        //OK

                    }else if(responseCode == HttpURLConnection.HTTP_OK){
                        //full content, start again from the beginning
                        if(file.exists())
                            file.delete();

                        // Resets the resume offset so that writing and the percentage both start
                        // from zero.
                        calculatedSeekLocation=0;

                    }else if(responseCode == HttpURLConnection.HTTP_BAD_REQUEST){
                        // These branches return before any body is read, leaving the local file as
                        // it was.
                        this.progressListener.failed(new DownloaderException(DownloaderException.ERROR.REQUEST_BAD_REQUEST));
                        return null;

                    }else if(responseCode == HttpURLConnection.HTTP_NOT_FOUND){
                        this.progressListener.failed(new DownloaderException(DownloaderException.ERROR.REQUEST_404));
                        return null;

                    }else if((responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) || (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT)){
                        this.progressListener.failed(new DownloaderException(DownloaderException.ERROR.REQUEST_TIMEOUT));
                        return null;

                    }

                    int fileSize=-1;

                    // fileSize briefly holds the status code, so any other status of 400 or above,
                    // e.g. 403, is reported together with that code.
                    if((fileSize=responseCode)>=400){

                        this.progressListener.failed(new DownloaderException(DownloaderException.ERROR.REQUEST_OTHERHTTPCODE, null, fileSize));
                        return null;

                    }

                    // When the server sends no Last-Modified, both checks are skipped and the body
                    // is always written.
                    if(lastModified!=null){
                        // A header that differs from the stored value means the local copy is of
                        // another version, so it is removed.
                        if(file.exists() && !lastModified.equalsIgnoreCase(storedLastModified)) {
                            if(file.exists()) {
                                file.delete();
                            }
                        }

                        // For a server that honours If-Range, a 206 also lands here because the
                        // dates matched; onPostExecute still reports finished because the result
                        // is non-empty.
                        if(file.exists() && lastModified.equalsIgnoreCase(storedLastModified)) {
                            //the stored Last-Modified matches, nothing to download
                            connection.disconnect();
                            return "LastModifiedStored";
                        }
                    }

                    // getContentLength is -1 when the length is unknown, and for a 206 it counts
                    // only the requested range.
                    fileSize=connection.getContentLength();

                    BufferedInputStream in = new BufferedInputStream(connection.getInputStream(), 8192);

                    byte data[] = new byte[1024];
                    int count;
                    // Starts at the offset so the percentage covers the whole file: resuming at
                    // 3976 with 1024 bytes to go, total reaches 5000 of 5000, which is 100.
                    long total=calculatedSeekLocation;
                    RandomAccessFile out = null;
                    try {
                    out = new RandomAccessFile(_saveToLocation, "rw");
                    out.seek(calculatedSeekLocation); /* Go to the resume position. */

                    while ((count = in.read(data, 0, 1024)) != -1) {
                        total += count;
                        // writing data to file
                        out.write(data, 0, count);

                        double percent = ((double) total/(fileSize+calculatedSeekLocation))*100;
                        publishProgress((int) percent);
                        // Checked after each write, so a cancel takes effect after at most one
                        // more 1024-byte block.
                        if(isCancelled())
                            break;
                    }
                    } finally {
                        if(out != null)
                            out.close();
                        in.close();
                    }
                    connection.disconnect();
                    // A cancelled run keeps the bytes written so far but stores no Last-Modified,
                    // and its null result means no finished call.
                    if(isCancelled())
                        return null;

                    // Saved only after the whole body has been written, for the next run's
                    // If-Range and comparison.
                    LastModifiedManager.saveLastModified(context, params[0], lastModified);

                    return "Complete";
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                if(progressListener !=null)
                    progressListener.failed(new DownloaderException(DownloaderException.ERROR.REQUEST_TIMEOUT, e, 408));

                return null;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                if(progressListener !=null)
                    progressListener.failed(new DownloaderException(DownloaderException.ERROR.EXCEPTION, e, 418));

                return null;
            } catch (Exception e){
                e.printStackTrace();
                if(progressListener !=null)
                    progressListener.failed(new DownloaderException(DownloaderException.ERROR.EXCEPTION, e, 0));

                return null;
            }
        }else{
            if(allowToReturnCacheIfOffline==false)
                if(this.progressListener !=null)
                    this.progressListener.failed(new DownloaderException(DownloaderException.ERROR.NO_NETWORK_NOCACHE));
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Progress that was published before a cancel is dropped once the task is cancelled.
        if (!this.isCancelled())
            if (this.progressListener != null)
                progressListener.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Both "Complete" and "LastModifiedStored" count as success; every failure path returns
        // null.
        if (!TextUtils.isEmpty(result))
            //success
            if (this.progressListener != null)
                this.progressListener.finished();

    }

    /**
     * updateProgress receives a whole-number percentage on the main thread, while failed is called
     * on the worker thread.
     */
    public interface PS_BinaryFileProgressListener {
        void updateProgress(Integer values);
        void finished();
        void failed(DownloaderException exception);
    }
}
