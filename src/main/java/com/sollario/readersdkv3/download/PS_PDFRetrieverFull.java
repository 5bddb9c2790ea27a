/*
 * Downloads a whole edition PDF in the background to pdf/<guid>/full.pdf under the app's files
 * directory, as the PS_EditionDownloader that the manager configures through the setters before
 * calling execute. An existing partial file is resumed with Range and If-Range headers. The
 * response's Last-Modified value is saved to the data source for the next resume. Progress goes to
 * the listener through onProgressUpdate. onPostExecute reports finished or interupted, and
 * onCancelled reports interupted after a cancel.
 */
package com.sollario.readersdkv3.download;

import android.content.Context;
import android.os.AsyncTask;

import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.sql.PS_EditionDataSource;
import com.sollario.readersdkv3.sql.models.PS_EditionModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class PS_PDFRetrieverFull extends AsyncTask<String, Integer, Boolean> implements PS_EditionDownloader {
    private PS_EditionModel edition;
    private PS_EditionDataSource editionDataSource;
    private Context context;
    private V3_Application application;
    private V3_Listeners.ProgressListener progressListener;

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel, so the manager's interupted
     * callback fires here. The nulled fields make getEditionGuid return an empty string
     * afterwards.
     */
    @Override
    protected void onCancelled(){
        super.onCancelled();
        if (progressListener != null){
            progressListener.interupted();
        }
        progressListener = null;
        edition = null;
        editionDataSource = null;
        context = null;
        application = null;
    }

    @Override
    protected Boolean doInBackground(String... Url) {
        HttpURLConnection connection = null;
        InputStream input = null;
        RandomAccessFile outFile = null;
        try {
            String outDir = context.getFilesDir() + "/pdf/" + edition.guid + "/";
            File folder = new File(outDir);
            folder.mkdirs();

            String outpath = outDir + "full.pdf";
            File file = new File(outpath);

            URL url = new URL(application.getFullPDFLocation(edition.guid));
            connection = (HttpURLConnection) url.openConnection();

            int resume_from = 0;
            // The last 1024 bytes are fetched again; for example, 10000 bytes on disk resumes from
            // 8976. If-Range carries the stored Last-Modified, so the server sends the whole file
            // instead of a range when the remote file has changed.
            if (file.exists()){
                //Resume Downloading
                if (file.length()>=1024){
                    resume_from = (int)file.length() - 1024;
                } else {
                    resume_from = (int)file.length();
                }
                connection.setRequestProperty("Range", "bytes=" + resume_from + "-");
                connection.setRequestProperty("If-Range", edition.lastModified);
            }
            connection.connect();

            //check whether the stored Last-Modified date matches the one from the response
            String lastModified = connection.getHeaderField("Last-Modified");
            int response = connection.getResponseCode();
            // A 200 reply carries the whole file, so the partial copy is deleted and writing
            // restarts at 0.
            if(response == HttpURLConnection.HTTP_OK && file.exists()){
                file.delete();
                resume_from = 0;
            }

            if(lastModified != null && !lastModified.equalsIgnoreCase(edition.lastModified) && file.exists()){
                file.delete();
            }

            input = new BufferedInputStream(connection.getInputStream(), 8192);
            byte data[] = new byte[1024];

            int length = connection.getContentLength();
            int total = (resume_from + length);
            long downloaded = (resume_from);
            int count;

            // Stored before writing so a later resume sends this body's Last-Modified in If-Range.
            // It is null when the header is missing.
            editionDataSource.setLastModifiedDate(edition.guid, lastModified);

            outFile = new RandomAccessFile(outpath, "rw");
            outFile.seek(resume_from);

            int updateCounter = 0;
            while ((count = input.read(data, 0, 1024)) != -1) {
                outFile.write(data, 0, count);
                downloaded += count;

                // length is -1 when the server gives no content length, and the loop then runs
                // until the end of the stream.
                if (length >= 0 && downloaded >= total) {
                    break;
                }

                updateCounter++;
                // Progress is published every 501 reads. For example, 5000000 of 20000000 bytes
                // gives 25.
                if (updateCounter > 500){
                    int progress =  (int)((100f / total) * downloaded);
                    publishProgress(progress);
                    updateCounter = 0;
                }

                // A cancel breaks out of the loop. The method still returns true, but onCancelled
                // runs instead of onPostExecute.
                if (isCancelled()){
                    break;
                }
            }
            outFile.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, also after an exception, and releases the connection.
            try { if (outFile != null) outFile.close(); } catch (IOException ignored) { }
            try { if (input != null) input.close(); } catch (IOException ignored) { }
            if (connection != null) connection.disconnect();
        }
        return true;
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


        if (progressListener != null ) {
            if (result){
                progressListener.finished();
            }else {
                progressListener.interupted();
            }
        }

        progressListener = null;
    }

    /**
     * Returns an empty string when no edition is set or after onCancelled cleared it, so the
     * manager's equalsIgnoreCase comparison is never called on null.
     */
    public String getEditionGuid(){
        if (this.edition != null){
            return this.edition.guid;
        }

        return "";
    }

    public void setProgressListener(V3_Listeners.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public PS_EditionModel getEdition() {
        return edition;
    }

    public void setEdition(PS_EditionModel edition) {
        this.edition = edition;
    }

    public PS_EditionDataSource getEditionDataSource() {
        return editionDataSource;
    }

    public void setEditionDataSource(PS_EditionDataSource editionDataSource) {
        this.editionDataSource = editionDataSource;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setApplication(V3_Application application) {
        this.application = application;
    }

    /**
     * Wraps AsyncTask.cancel; true also interrupts the background thread.
     */
    public void doCancel(boolean mayInterruptIfRunning){
        this.cancel(mayInterruptIfRunning);
    }

    /**
     * Starts the task with no arguments. doInBackground ignores its parameters and uses the values
     * set through the setters.
     */
    public void execute(){
        super.execute();
    }
}
