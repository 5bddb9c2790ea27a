/*
 * Unpacks a zip named by fileName into the "config" folder under the application's cache
 * directory, off the UI thread, and reports progress to an optional listener. Callers set fileName
 * and application before the task runs. progressListener may stay null. A PS_UnZipper does the
 * work and calls back into an anonymous listener: setTotal stores the file count, setCurrent turns
 * each count into a percentage from that total, and on success the zip is deleted and the listener
 * told it finished. On error the listener is told it was interrupted.
 */
package com.sollario.mustachetest.component.util;

import android.os.AsyncTask;

import com.sollario.httputils.filemanager.PS_UnZipper;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.component.Listeners;

import java.io.File;

public class Unzipper_Config extends AsyncTask<Void, Integer, Void>{

    /**
     * Last percentage sent to the listener. It starts at 0, so a computed 0% is treated as
     * unchanged and never sent.
     */
    protected int oldProgress;
    protected int progress;
    protected static String TAG = Unzipper_Config.class.getSimpleName();
    /**
     * Filled by the setTotal callback and used as the divisor in setCurrent.
     */
    protected int totalFiles;

    public String fileName;
    public MustacheApplication application;
    public Listeners.ProgressListener progressListener;

    @Override
    protected Void doInBackground(Void... voids) {
        try{
            String unzippedName = application.mCacheDir + "/config/";
            File file = new File(unzippedName);
            // The config folder is created even when the zip turns out to be missing.
            if(!file.exists()) file.mkdirs();

            // If the zip is absent nothing is extracted and the listener gets no callback at all.
            if(new File(fileName).exists()) {
                //Get config
                String unzippedName2 = application.mCacheDir + "/config/";
                File file2 = new File(unzippedName2);
                if(!file2.exists()) file2.mkdirs();

                PS_UnZipper unZipper = new PS_UnZipper(fileName, "", unzippedName2, new PS_UnZipper.PS_UnZipListener() {
                    public void setTotal(int value){totalFiles = value;}
                    public void unZipError(Exception e) {

                        try{
                            e.printStackTrace();
                            if(progressListener != null) progressListener.interrupted(); //Show user that we are failing!
                        }catch(Exception ex){ex.printStackTrace();}
                    }

                    public void progressBarMax(int value){ }
                    public void progressBarUpdate(int value){ }

                    public void setCurrent(int current) {
                        try {

                            // Example: current 3 of totalFiles 8 gives 0.375*100 = 37.5, cast down
                            // to 37. If totalFiles is still 0, the double division gives Infinity
                            // (cast to Integer.MAX_VALUE), or NaN (cast to 0) when current is also
                            // 0.
                            int currentProgress = (int)((double)current/(double)totalFiles*100);
                            // Only a changed percentage is forwarded, so many files within the
                            // same percent produce one update.
                            if(oldProgress == currentProgress) return; //Prevent spamming!

                            try{
                                if(progressListener != null) progressListener.updateProgress(currentProgress);
                                // Recorded only after the listener call returns, so if the
                                // listener throws, the same percentage is sent again on the next
                                // file.
                                oldProgress = currentProgress;
                            }
                            catch(Exception e) { e.printStackTrace(); }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    public void finishedSuccessfully(){
                        try{
                            // The zip is removed before the listener hears of completion, so the
                            // listener never sees the archive still on disk.
                            deleteZip(fileName); //User is done with file now!
                            if(progressListener != null) progressListener.finished();
                        }catch(Exception e){e.printStackTrace();}
                    }
                });

                unZipper.unzip();

            }
        }catch(Exception e){e.printStackTrace();}
        return null;
    }

    /**
     * The boolean from delete is ignored, so a failed delete leaves the file without any report.
     */
    protected void deleteZip(String fileName){
        try{
            File fileZipped = new File(fileName);
            fileZipped.delete();
        }catch(Exception e){e.printStackTrace();}
    }
}
