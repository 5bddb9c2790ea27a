package com.sollario.readersdk.widgets;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A ThreadPoolExecutor whose workers can be held back between tasks and which records the futures
 * it creates so that pending work can be cancelled together. pause sets a flag under pauseLock.
 * Each worker checks that flag in beforeExecute, before running its next task, and waits on the
 * unPaused condition until resume clears it and wakes every waiter. A task already running when
 * pause is called finishes normally. Futures are recorded only for submit-style calls, which go
 * through newTaskFor; plain execute calls are neither tracked nor cancelled by destroyQueue.
 */
public class PauseableThreadPoolExecutor extends ThreadPoolExecutor {
    /** Lock held when accessing pause boolean */
    private ReentrantLock pauseLock = new ReentrantLock();

    /** is the executor currently paused? **/
    private boolean isPaused;

    /** Wait condition to support pause/resume */
    private Condition unPaused;

    private ArrayList<Future<?>> mFutureList;

    public PauseableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        init();
    }

    public PauseableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        init();
    }

    public PauseableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        init();
    }

    public PauseableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        init();
    }

    /**
     * Runs after the superclass constructor, when field initializers have already created
     * pauseLock, so the condition can be taken from it.
     */
    protected void init(){
        try {
            unPaused = pauseLock.newCondition();
            mFutureList = new ArrayList<Future<?>>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        pauseLock.lock();
        try {
            while (isPaused) unPaused.await();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    public void pause() {
        pauseLock.lock();
        try {
            isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            isPaused = false;
            // signalAll rather than signal, because every waiting worker must wake, recheck the
            // flag and go on.
            unPaused.signalAll();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            pauseLock.unlock();
        }
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        RunnableFuture<T> task = super.newTaskFor(runnable, value);
        trackFuture(task);
        return task;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        RunnableFuture<T> task = super.newTaskFor(callable);
        trackFuture(task);
        return task;
    }

    /**
     * Futures are never removed, so the list holds every tracked task for the executor's lifetime.
     */
    private void trackFuture(Future<?> f) {
        synchronized (mFutureList) {
            mFutureList.add(f);
        }
    }

    public void destroyQueue(){
        try {
            if(mFutureList != null && mFutureList.size() > 0){
                // The size is read once, so futures added while the loop runs are not visited;
                // each future not yet done is cancelled with interruption.
                int futureListSize = mFutureList.size();
                for(int i=0; i < futureListSize; i++){
                    Future<?> f = mFutureList.get(i);
                    if(f != null && (!f.isDone() || f.isCancelled()))
                        f.cancel(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
