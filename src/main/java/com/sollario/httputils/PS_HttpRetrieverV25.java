/*
 * Fetches a URL's text on an AsyncTask worker thread and keeps a per-URL file cache under the
 * app's files directory, with each file named by the MD5 hex of the normalized URL. doInBackground
 * chooses a path from the flags: cache only, a live download through connect, or a cache fallback
 * when offline or when the download yields null. A fresh download is written as a ".new" file
 * beside the cached copy rather than over it. onPostExecute turns a non-empty DownloadResult into
 * finished() and anything else into cancelled(), while failures reach failed() as they happen,
 * often on the worker thread. After parsing, the caller must call fileParsedCorrectly to promote
 * the ".new" file, or a fileDidNotParse/fileBackupDidNotParse variant to discard it and optionally
 * fall back to or delete the cached copy.
 */
package com.sollario.httputils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sollario.httputils.DownloaderException.ERROR;
import com.sollario.utilities.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The Object params are never read; a null DownloadResult is how doInBackground tells
 * onPostExecute that nothing usable was produced.
 */
public class PS_HttpRetrieverV25 extends AsyncTask<Object, Integer, PS_HttpRetrieverV25.DownloadResult>  {

    // Member Variables ------------------------------------------------------------------------------------------------
    protected String urlStr = "";
    /**
     * Needed for getFilesDir() and the connectivity check; every disk helper resolves its folder
     * from it.
     */
    protected Context context;
    /**
     * May be null; every callback site checks for that before calling it.
     */
    protected HttpRetrieverListenerV25 listener;

    // autocancel means no cancelled() callback
    protected boolean isAutoCancel = false;

    /**
     * Milliseconds, applied to both the connect and read timeouts in connect().
     */
    protected int connectionTimeout = 16000;

    /**
     * Subfolder of getFilesDir(); an empty string means the files directory itself. It must not be
     * null, since equals("") is called on it.
     */
    private String saveFolderLocation;
    /**
     * Consulted only on the offline branch of doInBackground.
     */
    private Boolean useCacheOffline = false;				// only use if network isn't connected
    private Boolean useCacheOnFailedDownload = false;		// only use when the download fails
    private Boolean forceUseCache = false;					// literally only get cache

    /**
     * Kept as a field so cancelDownload can disconnect the request that is in flight; it is
     * overwritten on each redirect hop.
     */
    private HttpURLConnection ucon = null;
    private Boolean showLogs = false;
    /**
     * When set, a 301 Location header is appended to this prefix instead of being used as a full
     * URL.
     */
    private String redirectBaseUrl = null;

    // Listener Interface ----------------------------------------------------------------------------------------------
    public interface HttpRetrieverListenerV25 {
        void failed(DownloaderException downloaderException);
        void cancelled();
        void finished(String result, boolean fromCache);
    }

    /**
     * Shared lazily created digest; makeMd5 is static synchronized so that only one thread resets
     * and updates it at a time.
     */
    public static MessageDigest md = null;
    public static final Charset ISOCHAR = Charset.forName("iso-8859-1");

    // Constructors ----------------------------------------------------------------------------------------------------

    public PS_HttpRetrieverV25(Context context, String url, HttpRetrieverListenerV25 listener) {
        // Defaults to the "feeds" subfolder with offline cache fallback on, and forced cache and
        // failed-download fallback off.
        this(context, url, "feeds", true, false, false, listener);
    }
    public PS_HttpRetrieverV25(Context context, String url, String saveFolderLocation, HttpRetrieverListenerV25 listener) {
        this(context, url, saveFolderLocation, true, false, false, listener);
    }
    public PS_HttpRetrieverV25(Context context, String url, String saveFolderLocation, Boolean useCacheOffline, HttpRetrieverListenerV25 listener) {
        this(context, url, saveFolderLocation, useCacheOffline, false, false, listener);
    }
    public PS_HttpRetrieverV25(Context context, String url, String saveFolderLocation, Boolean useCacheOffline, Boolean forceUseCache, Boolean useCacheOnFailedDownload, HttpRetrieverListenerV25 listener) {
        this(context, url, saveFolderLocation, useCacheOffline, forceUseCache, useCacheOnFailedDownload, -1, listener);
    }
    public PS_HttpRetrieverV25(Context context, String url, String saveFolderLocation, Boolean useCacheOffline, Boolean forceUseCache, Boolean useCacheOnFailedDownload, int connectionTimeout, HttpRetrieverListenerV25 listener) {
        this.context = context;
        // Only spaces are escaped, e.g. "a b.xml" becomes "a%20b.xml"; this escaped form is what
        // gets hashed for the cache file name.
        this.urlStr = url.replace(" ", "%20");
        this.saveFolderLocation = saveFolderLocation;
        this.useCacheOffline = useCacheOffline;
        this.forceUseCache = forceUseCache;
        // -1 is the "keep default" sentinel, so the 16000 ms default survives unless a real
        // timeout is given.
        if(connectionTimeout != -1) {
            this.connectionTimeout = connectionTimeout;
        }
        this.useCacheOnFailedDownload = useCacheOnFailedDownload;
        this.listener = listener;
    }

    // ASync Methods ---------------------------------------------------------------------------------------------------
    @Override
    protected DownloadResult doInBackground(Object... params) {
        // allow failures or fallback
        try {
            // Forced cache never touches the network; a missing cache file reports FILE_NOTFOUND
            // and returns null, which onPostExecute then also reports as cancelled().
            if (forceUseCache && !isCancelled()){
                String result = getFromDisk(context, PS_HttpUtils.normalizeUrl(urlStr), saveFolderLocation);
                if (result != null) {
                    return new DownloadResult(result, true);
                }
                else {
                    if (listener != null) {
                        listener.failed(new DownloaderException(ERROR.FILE_NOTFOUND));
                    }
                }
                return null;
            }
            // try to download
            if (showLogs) Log.d(getClass().getSimpleName(),"starting up");
            // Offline is decided up front by NetworkUtils, so a device that reports no connection
            // never attempts the request even if the server is reachable.
            if (NetworkUtils.isConnected(context)){
                String response = null;
                // A cancelled task leaves response null and falls into the failure branch below,
                // where the isCancelled checks keep most failure callbacks quiet.
                if (!isCancelled()) response = connect(urlStr, saveFolderLocation);
                if (response != null) {
                    if (showLogs) Log.d(getClass().getSimpleName(),"returning downloaded content");
                    if (!isCancelled()){
                        // Saved as "<md5>.new", not over the cached "<md5>" file, so a response
                        // that later fails to parse cannot replace the last good copy;
                        // fileParsedCorrectly does the promotion.
                        saveToDisk(context, response, makeMd5(PS_HttpUtils.normalizeUrl(urlStr)) + ".new", saveFolderLocation);
                    }
                    return new DownloadResult(response, false);
                }
                else {
                    if (showLogs) Log.e(getClass().getSimpleName(),"content was null");
                    // On this path the listener gets both failed(FAILEDDOWNLOAD_GIVINGCACHE) and,
                    // later in onPostExecute, finished(..., true), so listeners must tolerate a
                    // failure followed by a success.
                    if (useCacheOnFailedDownload && !isCancelled()){
                        String result = getFromDisk(context, PS_HttpUtils.normalizeUrl(urlStr), saveFolderLocation);
                        if (result != null) {
                            if (listener != null) {
                                listener.failed(new DownloaderException(ERROR.FAILEDDOWNLOAD_GIVINGCACHE));
                            }
                            return new DownloadResult(result, true);
                        }
                        else {
                            if (listener != null) {
                                listener.failed((new DownloaderException(ERROR.FILE_NOTFOUND, null, 0)));
                            }
                        }
                    }
                    else {
                        // Skipped when cancelled so a user-initiated cancel is not also reported
                        // as a bad download.
                        if (!isCancelled() && listener != null) {
                            listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE, null, 0));
                        }
                    }
                    return null;
                }
            }
            else {
                // no network connection
                if (useCacheOffline && !isCancelled()){
                    // Same cache lookup as the forced path; the NO_NETWORK_WITHCACHE failure is a
                    // notice, and the cached text is still delivered as finished(..., true).
                    String result = getFromDisk(context, PS_HttpUtils.normalizeUrl(urlStr), saveFolderLocation);
                    if (result != null) {
                        if (listener != null) {
                            listener.failed(new DownloaderException(ERROR.NO_NETWORK_WITHCACHE));
                        }
                        return new DownloadResult(result, true);
                    }
                    else {
                        if(listener != null) {
                            listener.failed(new DownloaderException(ERROR.NO_NETWORK_NOCACHE));
                        }
                    }
                }
                else {
                    if (listener != null) {
                        listener.failed(new DownloaderException(ERROR.NO_NETWORK_NOCACHE));
                    }
                }
            }
        } catch (Exception e) {
            // Catches anything thrown by the branches above, including a null saveFolderLocation
            // or context, and turns it into an EXCEPTION failure followed by a null result.
            if (listener != null) listener.failed(new DownloaderException(ERROR.EXCEPTION, e, 0));
            e.printStackTrace();
        }
        if (showLogs) Log.e(getClass().getSimpleName(),"complete Failure");
        return null;
    }


    // Connect to URL, and return content as string
    private String connect(String urlStr, String saveFolderLocation) {
        try {
            if (showLogs) Log.d(getClass().getSimpleName(),"connecting to URL: " + urlStr);
            URL url = new URL(urlStr);
            if (!isCancelled()) {
                // Each call, including each redirect hop, opens a fresh connection and stores it
                // in ucon.
                ucon = (HttpURLConnection)url.openConnection();
                ucon.setReadTimeout(connectionTimeout);
                ucon.setConnectTimeout(connectionTimeout);
                ucon.setRequestMethod("GET");
                ucon.connect();

                int responseCode = ucon.getResponseCode();
                if (showLogs) Log.d(getClass().getSimpleName(),"response code: " + responseCode);

                // do stuff for 301 REDIRECT
                if (responseCode == 301) {
                    String headerLocation = ucon.getHeaderField("Location");
                    ucon.disconnect();

                    // The Location header is used as given when no base is set, so a relative
                    // Location only works with setRedirectBaseUrl.
                    if (redirectBaseUrl != null) {
                        return connect(redirectBaseUrl + headerLocation.replace(" ", "%20"), saveFolderLocation);
                    }
                    else {
                        return connect(headerLocation.replace(" ", "%20"), saveFolderLocation);
                    }
                }
                // do other stuff for other types of failures, e.g. 404
                else {
                    // Any code of 400 or above is mapped to an ERROR value, with unlisted codes
                    // going to REQUEST_OTHERHTTPCODE, e.g. 502. failed() is called here and null
                    // is returned, so doInBackground may add a second failure report.
                    if (responseCode >= 400) {
                        DownloaderException downloaderException = new DownloaderException(null, null, responseCode);
                        switch (responseCode){
                            case 400:
                                downloaderException.setError(ERROR.REQUEST_BAD_REQUEST);
                                break;
                            case 401:
                                downloaderException.setError(ERROR.REQUEST_UNAUTHORIZED);
                                break;
                            case 403:
                                downloaderException.setError(ERROR.REQUEST_FORBIDDEN);
                                break;
                            case 404:
                                downloaderException.setError(ERROR.REQUEST_404);
                                break;
                            case 408:
                                downloaderException.setError(ERROR.REQUEST_TIMEOUT);
                                break;
                            case 500:
                                downloaderException.setError(ERROR.REQUEST_INTERNALSERVERERROR);
                                break;
                            case 503:
                                downloaderException.setError(ERROR.REQUEST_SERVICE_UNAVAILABLE);
                                break;
                            default:
                                downloaderException.setError(ERROR.REQUEST_OTHERHTTPCODE);
                                break;
                        }

                        ucon.disconnect();
                        if (listener != null) {
                            listener.failed(downloaderException);
                        }
                        return null;
                    }
                    else {
                        // this is the good code!
                        if (!isCancelled()) {
                            // Codes below 400 other than 301 reach this branch and have their body
                            // read.
                            BufferedInputStream in = new BufferedInputStream(ucon.getInputStream());
                            try {
                                ByteArrayOutputStream byteResponse = new ByteArrayOutputStream();

                                byte[] chunk = new byte[8192];

                                int len = 0;
                                len = in.read(chunk);
                                while (len != -1) {
                                    byteResponse.write(chunk, 0, len);
                                    len = in.read(chunk);
                                }

                                // Decoded with the platform default charset; saveToDisk writes it
                                // back with getBytes(), which uses the same default, so cached
                                // text round-trips.
                                return new String(byteResponse.toByteArray());
                            } finally {
                                in.close();

                                // Runs even if reading throws, so the stream and connection are
                                // released on both success and error.
                                ucon.disconnect();
                            }
                        }
                    }
                }
            }
        }catch (SocketTimeoutException e){
            Log.e(getClass().getSimpleName(), "Error - " + urlStr);
            e.printStackTrace();
            if (listener != null) {
                listener.failed(new DownloaderException(ERROR.REQUEST_TIMEOUT));
            }
        } catch (MalformedURLException e) {
            Log.e(getClass().getSimpleName(), "Error - " + urlStr);
            e.printStackTrace();
            if (listener != null) {
                listener.failed(new DownloaderException(ERROR.MALFORMED_URL));
            }
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Error - " + urlStr);
            // A disconnect from cancelDownload can show up here as an IOException; the check keeps
            // that from being reported as a failure.
            if (!isCancelled()){
                if (listener != null) {
                    listener.failed(new DownloaderException(ERROR.IOEXCEPTION));
                }
            }
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error - " + urlStr);
            e.printStackTrace();
            if (listener != null) {
                listener.failed(new DownloaderException(ERROR.EXCEPTION));
            }
        }
        return null;
    }

    // On Complete -----------------------------------------------------------------------------------------------------
    @Override
    protected void onPostExecute(DownloadResult result) {
        super.onPostExecute(result);
        // A cancelled task normally goes to onCancelled instead; this also covers a null result
        // from any failure path, which is reported as cancelled().
        if (result != null && !isCancelled()) {
            // An empty body, e.g. a 200 with no content, is treated as a cancel rather than a
            // finish.
            if (result._result.length() > 0) {
                if (listener != null) listener.finished(result._result, result._fromCache);
            }
            else {
                if (listener != null && !isAutoCancel) {
                    listener.cancelled();
                }
            }

        }
        else {
            if (listener != null && !isAutoCancel) {
                listener.cancelled();
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // isAutoCancel suppresses this callback as well as the ones in onPostExecute.
        if (listener != null && !isAutoCancel) {
            listener.cancelled();
        }
    }
    // Download Result Class -------------------------------------------------------------------------------------------
    public class DownloadResult {
        public String _result;
        public boolean _fromCache;

        public DownloadResult (String result, boolean fromCache) {
            this._result = result;
            this._fromCache = fromCache;
        }
    }

    // Cancel download -------------------------------------------------------------------------------------------------
    public void cancelDownload() {
        // Disconnecting runs on AsyncTask's executor rather than the calling thread, which is
        // usually the main thread, where network calls are not allowed.
        if(ucon != null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    ucon.disconnect();
                }
            });
        }
        // true interrupts the worker, and the isCancelled checks then skip saving and most failure
        // callbacks.
        cancel(true);
    }

    private void saveToDisk(Context context, String response, String md5FileName, String saveFolderLocation) {
        // Folder is getFilesDir() plus "/" plus the subfolder, e.g. ".../files/feeds", or
        // getFilesDir() itself for "".
        File folder = new File(context.getFilesDir() + (!saveFolderLocation.equals("") ? "/" + saveFolderLocation : ""));
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File f = new File(folder, md5FileName);
        try {
            if (showLogs) Log.d(getClass().getSimpleName(), "Saving to: " + f.getAbsolutePath());
            // Overwrites any earlier file of the same name; a write failure is reported through
            // failed() but does not stop the downloaded result from being returned.
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(response.getBytes());
            fos.close();
        }
        catch (IOException e) {
            if (listener != null) {
                listener.failed(new DownloaderException(ERROR.IOEXCEPTION, e, 0));
            }
            e.printStackTrace();
        }
        catch (Exception e) {
            if (listener != null) {
                listener.failed(new DownloaderException(ERROR.EXCEPTION, e, 0));
            }
            e.printStackTrace();
        }
    }

    /**
     * Reads only the promoted "<md5>" file, never "<md5>.new", so it returns the last copy that
     * was confirmed by fileParsedCorrectly. It returns null when the file is absent.
     */
    private String getFromDisk (Context context, String url, String saveFolderLocation) {
        // this takes a URL, and returns the cached content if there is any

        File folder = new File(context.getFilesDir() + (!saveFolderLocation.equals("") ? "/" + saveFolderLocation : ""));
        // Creating the folder here means a cache miss still leaves an empty folder behind, which
        // the fileDidNotParse variants then see as existing.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File f = new File(folder, makeMd5(url));
        if (f.exists()) {
            if (showLogs) Log.d(getClass().getSimpleName(), "Loading: " + f.getAbsolutePath());
            try {

                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(f));
                try {
                    ByteArrayOutputStream byteResponse = new ByteArrayOutputStream();

                    byte[] chunk = new byte[8192];

                    int len = 0;
                    len = bufferedInputStream.read(chunk);
                    while (len != -1) {
                        byteResponse.write(chunk, 0, len);
                        len = bufferedInputStream.read(chunk);
                    }
                    // Decoded with the same default charset used when saving.
                    return new String(byteResponse.toByteArray());
                } finally {
                    bufferedInputStream.close();
                }

            } catch (FileNotFoundException e) {
                if (listener != null) {
                    listener.failed(new DownloaderException(ERROR.FILE_NOTFOUND));
                }
                e.printStackTrace();
            } catch (IOException e) {
                if (listener != null) {
                    listener.failed(new DownloaderException(ERROR.IOEXCEPTION, e, 0));
                }
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Public entry point for callers that want the cached copy directly; it applies the same
     * normalization as the task so it reads the same file.
     */
    public String getFromDiskUsingUrl(Context context, String url, String saveFolderLocation){
        return getFromDisk(context, PS_HttpUtils.normalizeUrl(url), saveFolderLocation);
    }


    /**
     * Success half of the two-file scheme: the old "<md5>" is deleted and "<md5>.new" renamed into
     * its place. Results that came from cache are left alone, since no ".new" file was written for
     * them.
     */
    public void fileParsedCorrectly(Context context, String url, String saveFolderLocation, boolean fromCache) {
        if (fromCache) return;

        if (showLogs) Log.d(getClass().getSimpleName(), "informed of good parse - switching files over...");

        String md5FileName = makeMd5(PS_HttpUtils.normalizeUrl(url));

        File folder = new File(context.getFilesDir() + (!saveFolderLocation.equals("") ? "/" + saveFolderLocation : ""));
        if (folder.exists()) {
            File backupFile = new File(folder, md5FileName);
            // Deleting first leaves the rename a target that does not exist; if the rename then
            // fails, the old copy is already gone and only the ".new" file remains.
            if (backupFile.exists()) backupFile.delete();

            File newFile = new File(folder, md5FileName + ".new");
            if (newFile.exists()) {
                if (newFile.renameTo(backupFile)) {
                    if (showLogs) Log.d(getClass().getSimpleName(), "switched newly downloaded to backup");
                }
                else {
                    if (showLogs) Log.e(getClass().getSimpleName(), "could not swap newly downloaded file to backup!");
                }
            }
        }
    }

    /**
     * Failure half of the scheme: reports the cached copy through finished(..., true) when
     * tryLoadBackup is set and the file exists, otherwise failed(BADDOWNLOAD_NOCACHE), and always
     * removes "<md5>.new".
     */
    public void fileDidNotParse(Context context, String url, String saveFolderLocation, boolean tryLoadBackup) {
        if (showLogs) Log.d(getClass().getSimpleName(), "getting cached copy because of bad parse");

        File folder = new File(context.getFilesDir() + (!saveFolderLocation.equals("") ? "/" + saveFolderLocation : ""));
        if (folder.exists()) {
            if (tryLoadBackup) {
                String cachedCopy = getFromDisk(context, PS_HttpUtils.normalizeUrl(url), saveFolderLocation);
                if (cachedCopy != null) {
                    if (listener != null) listener.finished(cachedCopy, true);
                }
                else {
                    if (listener != null) listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE));
                }
            }
            else {
                if (listener != null) listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE));
            }
        }
        else {
            if (listener != null) listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE));
        }


        // now delete newly downloaded file if exists
        File newFile = new File(folder, makeMd5(PS_HttpUtils.normalizeUrl(url)) + ".new");
        // Deleting the ".new" file keeps a response that failed to parse from being promoted by a
        // later fileParsedCorrectly call.
        if (newFile.exists()) {
            if (showLogs) Log.d(getClass().getSimpleName(), "Bad file deleted");
            newFile.delete();
        }

    }
    /**
     * Used when the cached copy itself failed to parse: always reports failure and, if asked,
     * deletes "<md5>" so later cache fallbacks miss instead of returning the same bad text.
     */
    public void fileBackupDidNotParse(Context context, String url, String saveFolderLocation, boolean deleteBackupFile) {
        if (listener != null) listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE));
        if (deleteBackupFile) {
            File folder = new File(context.getFilesDir() + (!saveFolderLocation.equals("") ? "/" + saveFolderLocation : ""));
            if (folder.exists()) {
                File backupFile = new File(folder, makeMd5(PS_HttpUtils.normalizeUrl(url)));
                if (backupFile.exists()) {
                    backupFile.delete();
                }
            }
        }
    }
    /**
     * Combines the two methods above: wasBackup selects the fileBackupDidNotParse behaviour,
     * otherwise the fileDidNotParse behaviour. A null context skips every file step on that branch
     * and only reports failure.
     */
    public void fileDidNotParse(Context context, String url, String saveFolderLocation, boolean wasBackup, boolean tryLoadBackup, boolean deleteBackupFile) {
        if (!wasBackup) {
            if (showLogs) Log.d(getClass().getSimpleName(), "getting cached copy because of bad parse");

            // The null check covers only this branch; the wasBackup branch with deleteBackupFile
            // set still calls context.getFilesDir().
            if (context != null) {
                File folder = new File(context.getFilesDir() + (!saveFolderLocation.equals("") ? "/" + saveFolderLocation : ""));
                if (folder.exists()) {
                    if (tryLoadBackup) {
                        String cachedCopy = getFromDisk(context, PS_HttpUtils.normalizeUrl(url), saveFolderLocation);
                        if (cachedCopy != null) {
                            if (listener != null) listener.finished(cachedCopy, true);
                        }
                        else {
                            if (listener != null) listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE));
                        }
                    }
                    else {
                        if (listener != null) listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE));
                    }
                }
                else {
                    if (listener != null) listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE));
                }


                // now delete newly downloaded file if exists
                File newFile = new File(folder, makeMd5(PS_HttpUtils.normalizeUrl(url)) + ".new");
                if (newFile.exists()) {
                    if (showLogs) Log.d(getClass().getSimpleName(), "Bad file deleted");
                    newFile.delete();
                }
            }
            else {
                if (listener != null) listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE));
            }
        }
        else {
            // Failure is reported before any deletion, so a listener reacting to it may still see
            // the old backup file on disk.
            if (listener != null) listener.failed(new DownloaderException(ERROR.BADDOWNLOAD_NOCACHE));

            if (deleteBackupFile) {
                File folder = new File(context.getFilesDir() + (!saveFolderLocation.equals("") ? "/" + saveFolderLocation : ""));
                if (folder.exists()) {
                    File backupFile = new File(folder, makeMd5(PS_HttpUtils.normalizeUrl(url)));
                    if (backupFile.exists()) {
                        backupFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters for any input, or null if the digest cannot be created.
     * The string's bytes are taken in the platform default charset.
     */
    public static synchronized String makeMd5(final String s) {
        try {
            // The digest is created once and reset on later calls so leftover input from the
            // previous hash is cleared.
            if (md == null) {
                md = MessageDigest.getInstance("MD5");
            } else {
                md.reset();
            }
            md.update(s.getBytes());
            byte[] resultBytes = md.digest();

            StringBuffer hexBuffer = new StringBuffer();
            for (byte resultByte : resultBytes) {
                // split into high and low nibbles, convert each to hex
                int halfbyte = (resultByte >>> 4) & 0x0F;
                // Loop counter: the do-while runs twice per byte, first for the high nibble and
                // then for the low one.
                int two_halfs = 0;
                do {
                    if ((0 <= halfbyte) && (halfbyte <= 9))
                        hexBuffer.append((char) ('0' + halfbyte));
                    else
                        hexBuffer.append((char) ('a' + (halfbyte - 10)));

                    // The high nibble comes from >>> 4 then & 0x0F, which also drops sign bits.
                    // For byte 0xAB (-85) the high nibble is 10, written as 'a', and the low
                    // nibble is 11, written as 'b', giving "ab".
                    halfbyte = resultByte & 0x0F;
                } while (two_halfs++ < 1);
            }
            return hexBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Read by connect only when a 301 arrives, so it must be set before execute to take effect.
     */
    public void setRedirectBaseUrl(String changeUrlTo) {
        this.redirectBaseUrl = changeUrlTo;
    }

    public void setShowLogs(Boolean showLogs) {
        this.showLogs = showLogs;
    }

    /**
     * Read when connect opens the connection, so a change after the request has started does not
     * alter it; unlike the constructor, -1 is stored as given.
     */
    public void setConnectionTimeout(int timeout) {
        this.connectionTimeout = timeout;
    }
}
