/*
 * Provides process-wide executors created lazily on first use: a computation pool, an IO pool, a
 * default pool and a scheduled pool, each wrapped in a logging proxy. Each ensure method uses
 * double-checked locking on the ThreadPools class over a volatile field, so a pool is built once
 * and published to all threads. The default pool is not a separate executor but the same object as
 * the IO pool, so work queued on one competes with the other and shutting one down shuts down
 * both.
 */
package com.lanvenex.aiagent.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private static volatile ExecutorService computationPool;
    private static volatile ExecutorService defaultPool;
    private static volatile ExecutorService ioPool;
    private static volatile ScheduledExecutorService scheduledPool;

    public static void executeOnComputationPool(Runnable runnable) {
        ensureComputationPool();
        computationPool.execute(runnable);
    }

    public static void executeOnIoPool(Runnable runnable) {
        ensureIoPool();
        ioPool.execute(runnable);
    }

    public static void executeOnDefaultPool(Runnable runnable) {
        ensureDefaultPool();
        defaultPool.execute(runnable);
    }

    private static void ensureComputationPool() {
        if (computationPool == null) {
            synchronized (ThreadPools.class) {
                if (computationPool == null) {
                    // Sized at processor count plus one, so a 4-core device gets 5 threads.
                    ExecutorService executor = createThreadPool(Runtime.getRuntime().availableProcessors() + 1, "Computation-Pool");
                    computationPool = new ExecutorProxy("Computation-Pool", executor);
                }
            }
        }
    }

    // The default pool shares the IO pool
    private static void ensureDefaultPool() {
        if (defaultPool == null) {
            synchronized (ThreadPools.class) {
                if (defaultPool == null) {
                    // Calling ensureIoPool while this thread already holds the class lock is fine
                    // because Java monitors are reentrant.
                    ensureIoPool();
                    defaultPool = ioPool;
                }
            }
        }
    }

    private static void ensureIoPool() {
        if (ioPool == null) {
            synchronized (ThreadPools.class) {
                if (ioPool == null) {
                    // Twice the processor count, so a 4-core device gets 8 threads.
                    ExecutorService executor = createThreadPool(Runtime.getRuntime().availableProcessors() * 2, "IO-Pool");
                    ioPool = new ExecutorProxy("IO-Pool", executor);
                }
            }
        }
    }

    private static void ensureScheduledPool() {
        if (scheduledPool == null) {
            synchronized (ThreadPools.class) {
                if (scheduledPool == null) {
                    // One thread per processor.
                    ScheduledExecutorService executor = createScheduledPool(Runtime.getRuntime().availableProcessors(), "Scheduled-Pool");
                    scheduledPool = new ScheduledExecutorProxy("Scheduled-Pool", executor);
                }
            }
        }
    }

    public static ExecutorService getIoPool() {
        ensureIoPool();
        return ioPool;
    }

    private static ExecutorService createThreadPool(int numThreads, String name) {
        NamedThreadFactory threadFactory = new NamedThreadFactory(name);
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // numThreads and extra tasks wait in the queue instead of being rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(numThreads, numThreads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Lets even core threads exit after 60 seconds idle, so an unused pool shrinks to zero
        // threads and restarts them on demand.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    private static ScheduledExecutorService createScheduledPool(int numThreads, String name) {
        NamedThreadFactory threadFactory = new NamedThreadFactory(name);
        ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(numThreads, threadFactory);
        // allowCoreThreadTimeOut rejects a keep-alive that is not positive, so the 10-second
        // keep-alive has to be set first.
        scheduledExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
        scheduledExecutor.allowCoreThreadTimeOut(true);
        return scheduledExecutor;
    }

    public static ExecutorService newSingleThreadPool(String name) {
        // Not cached: each call makes a new executor whose single thread is named after the given
        // name, and the caller must shut it down.
        ExecutorService threadPool = Executors.newSingleThreadExecutor(new NamedThreadFactory(name));
        return new ExecutorProxy(name, threadPool);
    }

    public static ScheduledExecutorService getScheduledPool() {
        ensureScheduledPool();
        return scheduledPool;
    }
}
