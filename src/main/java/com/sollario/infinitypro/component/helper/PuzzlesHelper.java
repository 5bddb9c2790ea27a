/*
 * Shares one puzzle download among many callers. Callers queue a listener and ask for a download;
 * a new download starts only when none is in progress. When the downloader reports back, every
 * queued listener gets the result or the failure, the queue is emptied and the in-progress flag is
 * cleared. The last successful result stays in mPuzzles.
 */
package com.sollario.infinitypro.component.helper;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.feed.Downloader_Puzzles;
import com.sollario.infinitypro.object.Puzzles;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PuzzlesHelper {
    protected InfinityProApplication mApplication;
    /**
     * Set when a download starts and cleared only by the notify methods, so later requests join
     * the running download.
     */
    protected boolean mDownloadInProgress;
    protected Listeners.Listener_Puzzles mDownloadListener;
    /**
     * Last successfully downloaded puzzles; a failed download leaves it unchanged.
     */
    public Puzzles mPuzzles;

    /**
     * Listeners waiting for the running download; they are called once and then removed.
     */
    public ConcurrentLinkedQueue<Listeners.Listener_Puzzles> mPuzzlesListeners;

    public PuzzlesHelper(InfinityProApplication mApp){
        mApplication=mApp;

        mPuzzlesListeners=new ConcurrentLinkedQueue<Listeners.Listener_Puzzles>();

        // Internal listener given to the downloader; a null result counts as a failure.
        mDownloadListener=new Listeners.Listener_Puzzles(){

            @Override
            public void downloadComplete(Puzzles oPuzzles) {
                if (oPuzzles != null) {
                    mPuzzles=oPuzzles;
                    notifyPuzzlesDownloaded();
                } else {
                    notifyPuzzlesFailed();
                }

            }

            @Override
            public void downloadFailed() {
                notifyPuzzlesFailed();
            }

        };
    }

    public void downloadPuzzles() {
        try {

            if (!mDownloadInProgress) {
                mDownloadInProgress=true;
                // A call without a queued listener still updates mPuzzles when it finishes, but
                // nothing is told.
                new Downloader_Puzzles().download(mApplication, mDownloadListener);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void downloadPuzzles(Listeners.Listener_Puzzles oListener) {
        try {
            // The listener is queued before the start check, so it is notified even when a
            // download is already running.
            mPuzzlesListeners.add(oListener);
            downloadPuzzles();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void notifyPuzzlesDownloaded() {
        try {
            if (mPuzzlesListeners!=null && mPuzzlesListeners.size()>0) {
                for (Listeners.Listener_Puzzles iListener:mPuzzlesListeners) {
                    if (iListener!=null) {
                        iListener.downloadComplete(mPuzzles);
                    }
                }
                // clear runs after the loop, so a listener added while callbacks run may be
                // removed before it is notified.
                mPuzzlesListeners.clear();
            }
            mDownloadInProgress=false;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void notifyPuzzlesFailed() {
        try {
            if (mPuzzlesListeners!=null && mPuzzlesListeners.size()>0) {
                for (Listeners.Listener_Puzzles iListener:mPuzzlesListeners) {
                    if (iListener!=null) {
                        iListener.downloadFailed();
                    }
                }
                mPuzzlesListeners.clear();
            }
            mDownloadInProgress=false;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
