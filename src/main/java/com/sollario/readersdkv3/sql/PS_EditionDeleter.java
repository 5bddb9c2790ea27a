/*
 * Deletes an edition's downloaded full.pdf file on a background thread. doInBackground builds the
 * path pdf/guid/full.pdf under the app's files directory, deletes the file if it exists, and
 * returns true in every case. The helper deleteRecursive walks a directory tree depth-first.
 */
package com.sollario.readersdkv3.sql;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class PS_EditionDeleter extends AsyncTask<String, Integer, Boolean> {
	
	String guid;
	Context context;
	Boolean leaveFull;

	public PS_EditionDeleter(String guid, Context context, boolean leaveFull){
		this.guid = guid;
		this.context = context;
		this.leaveFull = leaveFull;
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		// java.io.File normalizes the doubled separators, so this resolves to
		// files/pdf/guid/full.pdf.
		String destinationPath = context.getFilesDir() + "/pdf//"+guid+"//full.pdf";
		File destinationFile = new File(destinationPath);
		if(destinationFile.exists()){
			destinationFile.delete();
		}
		return true;
	}
	
	/**
	 * Children are handled before their parent. With leaveFull set, directories and any file whose
	 * name contains "full" are kept; without it, everything is deleted.
	 */
	private void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    if(fileOrDirectory.isDirectory()){
	    	if(!leaveFull){
	    		fileOrDirectory.delete();
	    	}
	    }else{
	    	if(leaveFull){
	    		if(!fileOrDirectory.getName().contains("full")){
	    			fileOrDirectory.delete();
	    		}
	    	}else{
	    	    fileOrDirectory.delete();
	    	}
	    }
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Clears the context once the work is done.
		context = null;
	}

}
