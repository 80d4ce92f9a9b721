/*
 * A lazily created singleton that owns one background HandlerThread plus Handlers for the main
 * looper and for that thread. The static methods post runnables to the UI thread, at the front of
 * its queue, after a delay, on the calling thread's looper, or on the single background thread.
 * Background blocks are tracked in pendingBlocks, so cancelBlock can stop a block that is queued
 * but not yet started.
 */
package ca.dortaro.safetymanager.helpers;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncHelper
{
    /**
     * Created on the first getInstance call. Every static post method except postToCurrentThread
     * and cancelBlock goes through it.
     */
    private static AsyncHelper ourInstance;

    private static Executor bgExecutor = Executors.newCachedThreadPool();
    /**
     * Holds the background runnables that are queued but not finished. The queued wrapper runs its
     * block only if the block is still in this set.
     */
    private static Set<Runnable> pendingBlocks = Collections.synchronizedSet(new HashSet<Runnable>());

    private HandlerThread bgThread = new HandlerThread(AsyncHelper.class.getCanonicalName() + ".bgThread", Process.THREAD_PRIORITY_BACKGROUND);
    private Handler mUIHandler;
    private Handler mBGHandler;

    public static AsyncHelper getInstance()
    {
        if(ourInstance == null)
        { ourInstance = new AsyncHelper(); }
        return ourInstance;
    }

    /**
     * The thread is started before getLooper is called, because HandlerThread.getLooper returns
     * null for a thread that is not alive.
     */
    private AsyncHelper()
    {
        if(!bgThread.isAlive())
        { bgThread.start(); }

        mUIHandler = new Handler(Looper.getMainLooper());
        mBGHandler = new Handler(bgThread.getLooper());
    }

    /**
     * When already on the main thread, r runs synchronously before this method returns instead of
     * being queued.
     */
    public static void postToUIThread(Runnable r)
    {
        if(r != null)
        {
            if(isOnUIThread())
            { r.run(); }
            else
            { getInstance().mUIHandler.post(r); }
        }
    }

    public static boolean isOnUIThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postHighPriorityToUIThread(Runnable r)
    {
        if(r != null)
        {
            if(isOnUIThread())
            { r.run(); }
            else
            { getInstance().mUIHandler.postAtFrontOfQueue(r); }
        }
    }

    /**
     * Unlike the other UI methods, this always queues r, even when called on the main thread.
     */
    public static void postAfterDelayToUIThread(final Runnable r, long delayMilliSeconds)
    {
        if(r != null)
        {
            getInstance().mUIHandler.postDelayed(r, delayMilliSeconds);
        }
    }

    /**
     * The calling thread must have a Looper, or no Handler can be built for it.
     */
    public static void postToCurrentThread(Runnable r)
    {
        if(r != null)
        {
            new Handler(Looper.myLooper()).post(r);
        }
    }

    /**
     * Only removes r from the set. A block that is already running is not stopped.
     */
    public static void cancelBlock(Runnable r)
    {
        pendingBlocks.remove(r);
    }

    /**
     * All blocks run one at a time on the same thread, in the order they were posted. If the same
     * Runnable is posted twice, the set holds it once. The first wrapper runs it and removes it,
     * and the second then finds it missing and skips it.
     */
    public static void postToBackground(final Runnable r)
    {
        pendingBlocks.add(r);

        getInstance().mBGHandler.post(new Runnable()
        {
            public void run()
            {
                if(pendingBlocks.contains(r))
                {
                    r.run();
                    pendingBlocks.remove(r);
                }
            }
        });
    }

    /**
     * Runs its block on the AsyncTask background executor rather than on bgThread. A null block
     * does nothing.
     */
    private static class BackgroundTask extends AsyncTask<Void, Void, Void>
    {
        private Runnable block = null;

        BackgroundTask(Runnable block)
        {
            this.block = block;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            if(block != null)
            { block.run(); }
            return null;
        }
    }
}
