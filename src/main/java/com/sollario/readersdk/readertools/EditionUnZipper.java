/*
 * Runs off the main thread to extract a downloaded edition archive into the app's files directory
 * under pdfs/<pubGuid>/<editionGuid>/. Extraction progress is relayed as whole percentages to a
 * progress listener. The caller fills the public fields (file name, application, listener,
 * edition) before execute. setCurrent divides by the total recorded in setTotal, so it relies on
 * setTotal having run first. On success the archive is deleted before finished is reported; on an
 * unzip error interupted is reported instead.
 */
package com.sollario.readersdk.readertools;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.sollario.httputils.filemanager.PS_UnZipper;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdkv3.components.V3_Listeners;

import java.io.File;

/**
 * EditionUnZipper
 * 
 * <P>
 * Unzips a downloaded edition and reports the progress to a listener
 * </P>
 */
public class EditionUnZipper extends AsyncTask<Void, Integer, Void> {
	
	protected static String TAG = EditionUnZipper.class.getSimpleName();
	
	public String fileName;
	public Application application;
	public V3_Listeners.ProgressListener progressListener;
	public EditionStub edition;
	
	protected int progress;
	/**
	 * Last percentage sent, so repeated callbacks within the same percent are not forwarded.
	 */
	protected int oldProgress;
	protected int totalFiles;
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			String targetPath = application.getFilesDir().toString() + "/pdfs/" + edition.mPubGuid + "/" + edition.mEditionGuid + "/";
			File targetFileFolder = new File(targetPath);
			if(!targetFileFolder.exists()) {
				targetFileFolder.mkdirs();
			}
			File zipFile = new File(fileName);
			// When the archive is missing only a debug log is written; the listener receives
			// neither finished nor interupted.
			if(zipFile.exists()){
				File fileFolder = new File(targetPath);
				if(!fileFolder.exists()) {
					fileFolder.mkdirs();
				}
				PS_UnZipper mZipper = new PS_UnZipper(fileName,"", targetPath, new PS_UnZipper.PS_UnZipListener() {
					
					@Override
					public void unZipError(Exception e) {
						try{
							e.printStackTrace();
							if(progressListener != null){
								progressListener.interupted();
							}
						}catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
					@Override
					public void finishedSuccessfully() {
						try{
							deleteZip(fileName);
							
							if(progressListener != null){
								progressListener.finished();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void progressBarMax(int arg0) {}
					
					@Override
					public void progressBarUpdate(int arg0) {}
					
					@Override
					public void setCurrent(int arg0) {
						try{
							// Example: file 37 of 150 gives 24.67, truncated to 24; if 24 was
							// already sent, nothing is reported.
							if(oldProgress == (int) ((((double)arg0/(double)totalFiles))*(double)100)) return;
							int newProgress = (int) ((((double)arg0/(double)totalFiles))*(double)100);						
							try{
								if(progressListener != null){
									progressListener.updateProgress(newProgress);
								}
								oldProgress = newProgress;
							}catch (Exception e) {
								e.printStackTrace();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void setTotal(int arg0) {
						try{
							totalFiles = arg0;
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				mZipper.unzip();
			}else{
				if(Consts.isDebug)Log.e(TAG, "no zip file");
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected void deleteZip(String fileName){
		try{
			File zipFile = new File(fileName);
			// The boolean result of delete is ignored, so a failed delete leaves the archive in
			// place with no report.
			zipFile.delete();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
