/*
 * Runs reader work on a background executor that can be paused, resumed and cancelled. getInstance
 * lazily builds one shared manager. Its constructor makes an unbounded queue feeding a
 * PauseableThreadPoolExecutor. addRunnable submits work and keeps each Future, so cancelTasks can
 * drop queued tasks and then interrupt any still running. controlThreadPoolExecutor forwards pause
 * and resume to the executor when it exists.
 */
package com.sollario.readersdk.components.statics;

import com.sollario.readersdk.widgets.PauseableThreadPoolExecutor;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ReaderThreadPoolManager {
    public static ReaderThreadPoolManager readerThreadPoolManager;

    protected PauseableThreadPoolExecutor mPool;
    protected BlockingQueue<Runnable> mTaskQueue;
    protected ArrayList<Future<?>> mFutureList;

    public ReaderThreadPoolManager(){
        try{
            mTaskQueue = new LinkedBlockingDeque<>();
            mFutureList = new ArrayList<>();

            // Core and maximum pool sizes of 1 allow a single worker, so tasks run one at a time
            // in the order they were queued.
            mPool = new PauseableThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, mTaskQueue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static ReaderThreadPoolManager getInstance(){
        if(readerThreadPoolManager == null){
            readerThreadPoolManager = new ReaderThreadPoolManager();
        }
        return readerThreadPoolManager;
    }

    public void addRunnable(Runnable task){
        try{
            // The Future stays in the list even after its task finishes; only cancelTasks empties
            // the list.
            Future future = mPool.submit(task);
            mFutureList.add(future);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public PauseableThreadPoolExecutor getExecutor(){
        return mPool;
    }

    public void controlThreadPoolExecutor(boolean pause){
        try {
            if (pause) {
                if (mPool != null) {
                    mPool.pause();
                }
            } else {
                if (mPool != null) {
                    mPool.resume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelTasks() {
        try {
            synchronized (this) {
                if (mTaskQueue != null) {
                    // Clearing the queue first removes tasks not yet started. Their Futures remain
                    // in mFutureList and are cancelled below, while a running task is interrupted
                    // through cancel(true).
                    mTaskQueue.clear();
                }

                if (mFutureList != null && mFutureList.size() > 0) {
                    for (Future<?> future : mFutureList) {
                        if (future != null && !future.isDone()) {
                            future.cancel(true);
                        }
                    }
                    mFutureList.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
