package com.sollario.readersdkv3.components;

import android.view.MotionEvent;

/**
 * Callback interfaces shared by the reader's screens, downloads and application hooks.
 */
public class V3_Listeners {

	public interface GenericListener {
		void finished();
	}

	/**
	 * Follows the edition download that is running now.
	 */
	public interface DownloaderListener {
		void progressUpdate(int progress);

		void finished();

		void cancelled();

		void started();
	}

	/**
	 * Reports a task's progress as a percentage from 0 to 100, then its end.
	 */
	public interface ProgressListener {
		void updateProgress(Integer progress);

		void finished();

		void interupted();
	}

	public interface GetAccessListener {
		void onAccessGranted();

		void onAccessDenied();
	}

	public interface ConfirmationListener {
		void positive();

		void negative();
	}

	public interface OnCoverSelectedListener {
		void onCoverItemSelected(int itemNumber);
	}

	/**
	 * isEdition tells a saved edition's guid from a saved page's guid.
	 */
	public interface OnListItemClickedListener {
		void onListItemClicked(String guid, boolean isEdition);
	}

	public interface OnReaderSingleTapListener {
		void onReaderSingleTap(MotionEvent e);
	}
}
