/*
 * Holds two lazily built shared pools, one for compute work and one for IO work, and also makes
 * named single-thread executors and Handler threads on request. Each shared pool is created on
 * first use through double-checked locking on the class lock over volatile fields, then wrapped in
 * ExecutorProxy. The IO executor entry point reuses the IO pool instead of building a third pool,
 * so tasks from executeIo and executeOnIoExecutor compete for the same threads.
 */
package com.tencent.qqlivetv.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池。
 * <br/>统一管理整个App的线程池：<br/>
 * 1.把任务分类成计算型(CPU限制)和IO型(IO限制)，然后放到2个Pool。<br/>
 * 2.可按名字创建一个单线程池的ExecutorService。<br/>
 * 3.除此之外，还提供了创建单线程Handler的实例，供业务模块独立使用。
 * <br/>线程池阻塞队列是无限大。
 * <br/>任务执行有个debug模式，由 DebugConfig.debugEnabled 控制
 */
public class ThreadPools {
    private static volatile ExecutorService computePool;
    private static volatile ExecutorService ioPool;
    private static volatile ExecutorService ioExecutor;

    public static void executeCompute(Runnable runnable) {
        ensureComputePool();
        computePool.execute(runnable);
    }

    public static void executeIo(Runnable runnable) {
        ensureIoPool();
        ioPool.execute(runnable);
    }

    public static void executeOnIoExecutor(Runnable runnable) {
        ensureIoExecutor();
        ioExecutor.execute(runnable);
    }

    private static void ensureComputePool() {
        if (computePool == null) {
            synchronized (ThreadPools.class) {
                if (computePool == null) {
                    // On a 4-core device, for example, the compute pool gets 4 + 1 = 5 threads.
                    int cpuNum = Runtime.getRuntime().availableProcessors();
                    String name = "Computation-Pool";
                    ExecutorService pool = createPool(cpuNum + 1, name);
                    computePool = new ExecutorProxy(name, pool);
                }
            }
        }
    }

    // 与IO线程池共用同一个实例
    private static void ensureIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadPools.class) {
                if (ioExecutor == null) {
                    // This call runs while the class lock is already held. The nested synchronized
                    // block in ensureIoPool reenters the same lock, so the call cannot deadlock.
                    ensureIoPool();
                    ioExecutor = ioPool;
                }
            }
        }
    }

    private static void ensureIoPool() {
        if (ioPool == null) {
            synchronized (ThreadPools.class) {
                if (ioPool == null) {
                    int cpuNum = Runtime.getRuntime().availableProcessors();
                    String name = "IO-Pool";
                    // On 4 cores this gives 4 * 2 = 8 IO threads.
                    ExecutorService pool = createPool(cpuNum * 2, name);
                    ioPool = new ExecutorProxy(name, pool);
                }
            }
        }
    }

    public static ExecutorService getIoPool() {
        ensureIoPool();
        return ioPool;
    }

    private static ExecutorService createPool(int corePoolSize, String name) {
        ThreadFactory threadFactory = new NamedThreadFactory(name);
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past corePoolSize. Extra tasks wait in the queue instead of being rejected.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, corePoolSize,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        // Even core threads exit after 60 idle seconds, so an unused pool shrinks to zero threads
        // and starts new ones on demand.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * 创建一个单线程的Handler
     * <br/>建议只持有弱引用
     *
     * @param name 线程的名字，也会作为Handler的名字
     * @return 指定名字的Handler
     */
    public static Handler createHandler(String name) {
        // Priority 0 is Android's default thread priority.
        return createHandlerWithPriority(name, 0);
    }


    public static Handler createHandlerWithPriority(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so the returned
        // Handler can be posted to at once. The thread keeps running until its looper is quit.
        return new Handler(thread.getLooper());
    }


    /**
     * 创建一个单线程的任务执行器
     *
     * @param name name线程的名字和ThreadPool的名字
     * @return 单线程的Executor
     */
    public static ExecutorService createSingleThreadExecutor(String name) {
        ThreadFactory threadFactory = new NamedThreadFactory(name);
        // Each call builds a new executor that is not cached or shut down here. The caller holds
        // its only reference.
        ExecutorService singleExecutor = Executors.newSingleThreadExecutor(threadFactory);
        return new ExecutorProxy(name, singleExecutor);
    }
}
