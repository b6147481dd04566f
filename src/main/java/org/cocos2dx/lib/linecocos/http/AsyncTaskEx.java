/*
 * One cached thread pool serves every subclass, making a new thread when no idle one is free and
 * reusing idle ones. Each task posts its result back through its own main-looper Handler. Progress
 * is only a type parameter, since nothing here publishes progress.
 */
package org.cocos2dx.lib.linecocos.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small AsyncTask: execute runs doInBackground on a shared pool of background threads, named
 * "AsyncTaskEx #n", and then hands its result to onPostExecute on the main thread.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

    /**
     * Shared numbering for the thread names, starting at 1 across all tasks.
     */
    private static final AtomicInteger sThreadCount = new AtomicInteger(1);

    /**
     * A cached pool puts no cap on threads, so each task that finds no idle thread gets a new one.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTaskEx #" + sThreadCount.getAndIncrement());
            // Pool threads must not keep the process alive once the app is done.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Bound to the main looper rather than the creating thread's, so results reach the main thread
     * even when the task is built elsewhere.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with what doInBackground returned.
     */
    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTaskEx<Params, Progress, Result> execute(final Params... params) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here escapes to the pool thread, and onPostExecute is not
                // called; HttpLoaderAsync returns its failures as values instead.
                final Result result = doInBackground(params);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Returns the same task so calls can be chained; each call schedules another run.
        return this;
    }
}
