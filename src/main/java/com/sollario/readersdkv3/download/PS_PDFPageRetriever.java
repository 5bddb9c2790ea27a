/*
 * Downloads one page of an edition as a PDF in the background, to pdf/<edition guid>/<page
 * number>.pdf under the app's files directory. doInBackground reports progress through
 * publishProgress, which onProgressUpdate forwards to the listener. onPostExecute then calls
 * finished on success or interupted on failure. Resuming with an HTTP Range request happens only
 * when resumeSupported is true. After a cancel the listener is not called, because AsyncTask runs
 * onCancelled instead of onPostExecute.
 */
package com.sollario.readersdkv3.download;

import android.content.Context;
import android.os.AsyncTask;

import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.xml.editions.PS_Edition;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class PS_PDFPageRetriever extends AsyncTask<String, Integer, Boolean> {
    private PS_Edition edition;
    private V3_Application application;
    private Context context;
    private int pnum;
    private File file;
    private V3_Listeners.ProgressListener progressListener;
    private RandomAccessFile outFile;

    /**
     * Package-visible flag, false by default. When false, existing files are never resumed, and
     * partial files are deleted on failure or cancel.
     */
    boolean resumeSupported = false;

    public PS_PDFPageRetriever(PS_Edition edition, int pnum, Context c, V3_Application application, V3_Listeners.ProgressListener progressListener)
    {
        this.progressListener = progressListener;
        this.edition = edition;
        this.context = c;
        this.application = application;
        this.pnum = pnum;
    }

    public int getPnum(){
        return pnum;
    }

    @Override
    protected void onCancelled(){
        super.onCancelled();
        // Keeps a partial file only when resuming is supported, then drops the references.
        if (!resumeSupported){
            if (file != null) {
                file.delete();
            }
        }
        edition = null;
        context = null;
        file = null;
    }

    @Override
    protected Boolean doInBackground(String... Url) {

        InputStream input = null;
        try {
            publishProgress(0);

            String outDir = context.getFilesDir() + "/pdf/" + edition.editionguid + "/";
            File folder = new File(outDir);
            folder.mkdirs();

            String outpath = outDir + pnum + ".pdf";
            this.file = new File(outpath);

            if (isCancelled()){
                return false;
            }

            URL url = new URL(application.getPDFUrl(edition.editionguid, pnum));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Without resume support, a file over 1000 bytes counts as complete and a smaller one
            // is discarded, so a Range request is never sent.
            if(resumeSupported == false && file.exists()){
                if(file.length()>1000){
                    //Page already downloaded, exit normally
                    return true;
                } else {
                    //We have less than 1000bytes, delete as this must be corrupt
                    file.delete();
                }
            }

            if (isCancelled()){
                return false;
            }

            int resume_from = 0;
            // The last 1024 bytes are fetched again and overwritten. A 5000-byte file resumes from
            // 3976, and a 500-byte file resumes from 500.
            if(file.exists()){
                //Resume Downloading
                if (file.length()>=1024){
                    resume_from = (int)file.length() - 1024;
                } else {
                    resume_from = (int)file.length();
                }
                connection.setRequestProperty("Range", "bytes=" + resume_from + "-");
            }

            if (isCancelled()){
                return false;
            }
            connection.connect();

            if (isCancelled()){
                return false;
            }
            int response = connection.getResponseCode();

            if (isCancelled()){
                return false;
            }
            // A 200 reply instead of 206 means the server ignored Range and is sending the whole
            // file, so the local copy is dropped and writing starts at 0.
            if(response == HttpURLConnection.HTTP_OK && file.exists()){
                file.delete();
                resume_from = 0;
            }

            if (isCancelled()){
                return false;
            }
            input = new BufferedInputStream(connection.getInputStream(), 8192);
            byte data[] = new byte[1024];

            // total is the expected final size. Content length is -1 when unknown; total is then
            // not above resume_from, and the loop runs to the end of the stream.
            int total = (resume_from + connection.getContentLength());
            long downloaded = (resume_from);
            int count;

            if (isCancelled()){
                return false;
            }
            outFile = new RandomAccessFile(outpath, "rw");
            outFile.seek(resume_from);

            int updateCounter = 0;
            while ((count = input.read(data, 0, 1024)) != -1) {
                outFile.write(data, 0, count);
                downloaded += count;

                if (total > resume_from && downloaded >= total) {
                    break;
                }

                updateCounter++;

                // Progress is published every 11 reads. With total 50000 and 25000 bytes
                // downloaded it is (100/50000)*25000 = 50.
                if (updateCounter > 10) {
                    int progress = (int) ((100f / total) * downloaded);
                    publishProgress(progress);
                    updateCounter = 0;
                }

                if (isCancelled()){
                    break;
                }
            }
            outFile.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(outFile);
            closeQuietly(input);
            if (!resumeSupported && file != null) {
                file.delete();
            }
            return false;
        }

        // A cancel that broke the loop deletes the file regardless of resumeSupported.
        if (isCancelled()){
            file.delete();
            return false;
        }

        return true;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... params){
        super.onProgressUpdate(params);

        if (!isCancelled() && progressListener != null){
            progressListener.updateProgress(params[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (progressListener != null) {
            if (result){
                progressListener.finished();
            }else {
                progressListener.interupted();
            }
        }

        // Dropped so the listener is notified only once.
        progressListener = null;
    }
}
