package com.sollario.readersdkv3.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes one image, whose URL is passed to execute.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	public interface BitmapDownloadedListener {
		/**
		 * Runs on the UI thread. bitmap is null when the download or the decoding failed.
		 */
		void finished(Bitmap bitmap);
	}

	private BitmapDownloadedListener listener;

	public DownloadImageTask(BitmapDownloadedListener listener) {
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream stream = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		listener.finished(bitmap);
	}
}
