/*
 * Static helpers for the reader: a connectivity check, bitmap composition and loading, extracting
 * a video id from a /v/ style link, and merging two PDF files into one spread file. The methods
 * share no state. makeDoublePage is the only one that writes to disk, and it closes all three
 * documents in its finally block.
 */
package com.sollario.readersdk.readertools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollario.utilities.EncryptionUtils;
import com.pdftron.pdf.PDFDoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PDFUtils {
	
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only checks that an active network record exists, not that it is connected.
		return activeNetworkInfo != null;
	}
	
	public static Bitmap overlayBitmaps(Bitmap mBackgroundImage, Bitmap mForegroundImage) {
	    int mWidth = mBackgroundImage.getWidth();
	    int mHeight = mBackgroundImage.getHeight();
	    Bitmap newBitmap = Bitmap.createBitmap(mWidth, mHeight, mBackgroundImage.getConfig());
	    Canvas canvas = new Canvas(newBitmap);
	    canvas.drawBitmap(mBackgroundImage, new Matrix(), null);
	    // Example: a 100x80 background with a 40x20 foreground gives offsets (30, 30); a larger
	    // foreground gets negative offsets and is cropped by the canvas.
	    int centreX = (canvas.getWidth()  - mForegroundImage.getWidth())/2;
	    int centreY = (canvas.getHeight() - mForegroundImage.getHeight())/2;
	    canvas.drawBitmap(mForegroundImage,  centreX, centreY, null);
	    return newBitmap;
	}
	
	@SuppressWarnings("resource")
	public static Bitmap loadBitmapFromPath(String path){
		Bitmap bm = null;
		File f = new File(path);
		FileInputStream fs = null;
		try {
    		fs = new FileInputStream(f);
    		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
    		// Keeps the file's pixel size instead of scaling for screen density.
    		options.inScaled = false;
    		options.inDither = true;
    		options.inPurgeable = true;
    		options.inInputShareable = true;
    		bm = BitmapFactory.decodeStream(fs, null, options);//load the bitmap
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();//if we dont have a bitmap dont attempt
    		return null;
    	} finally {
    		if (fs != null) {
    			try {
    				fs.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
		// Also null when the stream cannot be decoded, since decodeStream returns null then.
		return bm;
	}
	
	public static String getVideoIdFromYoutubeLink(String url){
		// Example: "host/v/abc123?x=1" sets start just after "/v/" and returns "abc123". Without
		// "/v/", indexOf gives -1 and start becomes 2.
		int start = url.indexOf("/v/")+3;//since link format is <host>/v/<id>, just get everything after '/v/'
	    if (url.contains("?")) {//Youtube links don't just end with </id> they also have '?nickname="xyz_stuff"'
	        return url.substring(start, url.indexOf("?"));//get everything before '?'
	    }
	    return url.substring(start);
	}

	public static boolean makeDoublePage(String leftFile, String rightFile, String newFile){
		PDFDoc doubleSpread = null;
		PDFDoc left = null;
		PDFDoc right = null;
		try{
			doubleSpread = new PDFDoc();
			
			if(new File(leftFile).exists()){
				left = new PDFDoc(leftFile);
				EncryptionUtils.setPdfPasswordFromUri(left, leftFile);
				// Left pages go in front, at position 0.
				doubleSpread.insertPages(0,left,1,left.getPageCount(),0,null);	
			}else{
				left = new PDFDoc();
				left.initSecurityHandler();
				left.pageCreate();
				doubleSpread.insertPages(0,left,1,left.getPageCount(),0,null);
			}
			
			if(new File(rightFile).exists()){
				right = new PDFDoc(rightFile);
				EncryptionUtils.setPdfPasswordFromUri(right, rightFile);
				// Inserting before pageCount+1 appends the right pages after the last page.
				doubleSpread.insertPages(doubleSpread.getPageCount()+1,right,1,right.getPageCount(),0,null);
			}else{
				right = new PDFDoc();
				right.initSecurityHandler();
				right.pageCreate();
				doubleSpread.insertPages(doubleSpread.getPageCount()+1,right,1,right.getPageCount(),0,null);
			}
			
			
			doubleSpread.save(newFile,0,null);
			
			// True only after save returns; any exception falls through to false once the
			// documents are closed.
			return true;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDoc(left);//close PDFDocs
			closeDoc(right);
			closeDoc(doubleSpread);
		}
		return false;
	}

	private static void closeDoc(PDFDoc doc){
		if(doc != null){
			try{
				doc.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
