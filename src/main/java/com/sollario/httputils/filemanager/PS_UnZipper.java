/*
 * Extracts a zip archive into a destination directory on an AsyncTask worker thread and reports to
 * an optional listener. unzip() joins the path and name, clears the shared _errored flag and
 * starts the task. The task walks the entries, and unzipEntry writes each one out after checking
 * that it stays inside the destination. A failure inside an entry sets _errored, which stops the
 * entry loop and suppresses finishedSuccessfully. Progress and error callbacks run on the worker
 * thread, while finishedSuccessfully runs on the main thread from onPostExecute.
 */
package com.sollario.httputils.filemanager;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PS_UnZipper {
    private static final String TAG="PS_UnZipper";
    /**
     * Static, so one switch governs logging for all instances; it only gates the Log.e in
     * doInBackground's catch.
     */
    protected static boolean isDebug=false;
    private String mFileName;
    private String mFilePath;
    private String mDestinationPath;
    private PS_UnZipListener _listener;
    /**
     * Written on the worker thread and read by onPostExecute; unzip() clears it before each run so
     * that an earlier failure does not block the next success callback.
     */
    protected boolean _errored;

    public PS_UnZipper(String fileName, String filePath, String destinationPath, PS_UnZipListener listener) {
        mFileName = fileName;
        mFilePath = filePath;
        mDestinationPath = destinationPath;
        _listener=listener;
    }

    public void unzip() {
        // For example, filePath "/sdcard/dl" and fileName "a.zip" give "/sdcard/dl/a.zip"; a
        // filePath that ends in a slash yields a double slash.
        String fullPath = mFilePath + "/" + mFileName;
        _errored = false;
        // Returns at once; results arrive only through the listener.
        new UnZipTask().execute(fullPath, mDestinationPath);
    }
    public String getFileName() {
        return mFileName;
    }
    public String getFilePath() {
        return mFilePath;
    }
    public String getDestinationPath() {
        return mDestinationPath;
    }

    /**
     * setTotal and setCurrent count entries across the archive, while progressBarMax and
     * progressBarUpdate count bytes within the current entry and restart with each entry.
     */
    public interface PS_UnZipListener{
        void progressBarMax(int max);
        void progressBarUpdate(int bytesWritten);
        void setTotal(int total);
        void setCurrent(int currentPositioninLoop);
        void finishedSuccessfully();
        void unZipError(Exception e);
    }

 private class UnZipTask extends AsyncTask<String, Void, Boolean> {

     @Override
     protected Boolean doInBackground(String... params) {
         // Appending the archive name makes each extraction thread identifiable in thread dumps.
         Thread.currentThread().setName(getClass().getSimpleName()+ mFileName);
         String filePath = params[0];
         String destinationPath = params[1];
         File archive = new File(filePath);
         try {
             ZipFile zipfile = new ZipFile(archive);
             if(_listener!=null)
                 _listener.setTotal(zipfile.size());
             int pos = 0;
             for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                 ZipEntry entry = (ZipEntry) e.nextElement();
                 unzipEntry(zipfile, entry, destinationPath);
                 pos++;
                 if (_listener != null)
                     _listener.setCurrent(pos);
                 // Checked after setCurrent, so the entry that failed is still counted; the
                 // archive is then closed normally and true returned, and onPostExecute relies on
                 // _errored rather than on that result.
                 if (_errored)
                     break;
             }
             zipfile.close();
         } catch (Exception e) {
             if (isDebug)
                 Log.e(TAG, "Error while extracting file " + archive, e);
             if (_listener != null)
                 _listener.unZipError(e);
             _errored = true;
             return false;
         }
         return true;
     }

     @Override
     protected void onPostExecute(Boolean result) {
         if (!_errored && _listener != null)
             _listener.finishedSuccessfully();
     }

     private void unzipEntry(ZipFile zipfile, ZipEntry entry,
                             String outputDir) throws IOException {
            try {
                // refuse entries that would end up outside the output directory
                String canonicalDir = new File(outputDir).getCanonicalPath();
                String canonicalEntry = new File(outputDir, entry.getName()).getCanonicalPath();
                if (!canonicalEntry.equals(canonicalDir) && !canonicalEntry.startsWith(canonicalDir + File.separator)) {
                    throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    createDir(new File(outputDir, entry.getName()));
                    return;
                }

                File outputFile = new File(outputDir, entry.getName());
                // Parents are created here because an archive need not list directory entries
                // before the files inside them.
                if (!outputFile.getParentFile().exists()) {
                    createDir(outputFile.getParentFile());
                }

                BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
                FileOutputStream fos = null;
                try {
                    try {
                        fos = new FileOutputStream(outputFile);
                        byte[] readBuffer = new byte[4096];
                        if (_listener != null)
                            _listener.progressBarMax((int) entry.getSize());
                        int size = inputStream.read(readBuffer);
                        int total = 0;
                        while (size != -1) {
                            fos.write(readBuffer, 0, size);
                            total += size;
                            if (_listener != null)
                                _listener.progressBarUpdate(total);
                            size = inputStream.read(readBuffer);
                        }
                    } catch (Exception e) {
                        if (_listener != null)
                            _listener.unZipError(e);
                        _errored = true;
                    }
                } finally {
                    if (fos != null)
                        fos.close();
                    inputStream.close();
                }
            }catch (Exception e){
                // Reports only failures not already reported, such as the path check's IOException
                // or a getInputStream failure.
                if (!_errored && _listener != null)
                    _listener.unZipError(e);
                _errored = true;
            }
        }

        /**
         * Makes sure the directory exists, creating it if needed.
         */
        private void createDir(File dir) {
            if (dir.exists()) {
                return; // nothing to do
            }
            // mkdirs also creates any missing parents and returns false when the directory cannot
            // be created.
            if (dir.mkdirs()) {
                return;
            }
            // unzipEntry's outer catch catches this exception and, since _errored is already set,
            // does not report it to the listener again.
            RuntimeException runtimeException = new RuntimeException(
                    "Could not create directory: " + dir);
            _errored = true;
            if (_listener != null)
                _listener.unZipError(runtimeException);
            // Throwing aborts unzipEntry before any stream is opened for the entry.
            throw runtimeException;
        }
    }


}
