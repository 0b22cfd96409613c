/*
 * Lazily created singleton with three execution paths. A fixed pool sized to the CPU count runs
 * general tasks. An unbounded pool hands each IO task straight to a thread. A single HandlerThread
 * runs posted tasks in order. Both pools are built in the constructor, which the holder class runs
 * on the first getInstance, and their threads draw names from one shared counter. The handler
 * thread and its Handler are created only on the first postToHandler.
 */
package com.tencent.qqlive.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    private static ExecutorService taskExecutor;
    private static volatile HandlerThread handlerThread;
    private static volatile Handler handler;
    /**
     * Checked again under the class lock so only one thread is started; volatile lets other
     * threads see it once it is set.
     */
    private void ensureHandlerThread() {
        if (handlerThread == null) {
            synchronized (ThreadManager.class) {
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("ThreadManager-Handler-Thread");
                    handlerThread.start();
                }
            }
        }
    }

    /**
     * The Handler needs the thread's Looper, so the thread is ensured first; getLooper waits until
     * the started thread has prepared it.
     */
    private void ensureHandler() {
        ensureHandlerThread();
        if (handler == null) {
            synchronized (ThreadManager.class) {
                if (handler == null) {
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }
    /**
     * The holder is initialized only on the first getInstance, so the constructor runs exactly
     * once without explicit locking.
     */
    private static class InstanceHolder {
        private static ThreadManager instance = new ThreadManager();
    }
    public static ThreadManager getInstance() {
        return InstanceHolder.instance;
    }

    private static ThreadPoolExecutor ioExecutor;


    /**
     * On OutOfMemoryError, such as failing to start a new thread, it requests a GC and retries
     * once; a second failure propagates to the caller.
     */
    public void executeIo(Runnable task) {
        try {
            ioExecutor.execute(task);
        } catch (OutOfMemoryError e) {
            System.gc();
            ioExecutor.execute(task);
        }
    }

    /**
     * Unlike executeIo, there is no retry after OutOfMemoryError, so the task is dropped without
     * an error.
     */
    public void executeTask(Runnable task) {
        try {
            taskExecutor.execute(task);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    public ExecutorService getTaskExecutor() {
        return taskExecutor;
    }


    public void postToHandler(Runnable task) {
        ensureHandler();
        handler.post(task);
    }

    /**
     * Shared by both thread factories, so a number used by a Task thread is never reused by an IO
     * thread.
     */
    private static AtomicInteger threadCounter;
    private ThreadManager() {
        int processors = Runtime.getRuntime().availableProcessors();
        threadCounter = new AtomicInteger(1);
        taskExecutor = Executors.newFixedThreadPool(processors, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Each thread asks for a 64 KiB stack (1024 * 64 bytes), which the VM treats as a
                // hint.
                return new Thread(null, r, "Task-Thread-" + threadCounter.getAndIncrement(), 1024 * 64);
            }
        });

        // Core size 0 with a SynchronousQueue means no task waits in a queue. Each execute reuses
        // an idle thread or starts a new one, and idle threads exit after 10 seconds.
        ioExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(null, r, "IO-Thread-" + threadCounter.getAndIncrement(), 1024 * 64);
            }
        });
    }
}
