/*
 * Wraps an ExecutorService under a name and logs its creation along with its core pool size. Only
 * execute adds behavior: it logs each hand-off and, when the debug flag is on, times each task.
 * Every other ExecutorService method passes straight to the wrapped executor, so tasks given to
 * submit, invokeAll or invokeAny are neither timed nor logged. Shutdown and termination state
 * belong to the wrapped executor. The proxy keeps only the name and the delegate.
 */
package com.tencent.qqlivetv.base.thread;

import android.os.SystemClock;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.qqlivetv.base.utils.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ExecutorProxy implements ExecutorService {
    final String name;
    final ExecutorService executor;

    ExecutorProxy(String name, ExecutorService executor) {
        Preconditions.requireNonNull(name, "name");
        Preconditions.requireNonNull(executor, "executor");
        this.name = name;
        this.executor = executor;
        // Executors.newSingleThreadExecutor returns a delegating wrapper rather than a
        // ThreadPoolExecutor, so the single-thread executors built in ThreadPools log -1 here.
        KTLog.i("ThreadPool", "create proxy for [" + name + "], coreSize=" + ((executor instanceof ThreadPoolExecutor) ? ((ThreadPoolExecutor) executor).getCorePoolSize() : -1));
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(final Runnable runnable) {
        Runnable target = runnable;
        // The flag is read when the task is submitted, not when it runs, so changing the flag
        // affects only later tasks.
        if (DebugConfig.debugEnabled) {
            target = new Runnable() {
                @Override
                public void run() {
                    // elapsedRealtime is monotonic, so changes to the wall clock do not distort
                    // the measured duration.
                    long startUTC = SystemClock.elapsedRealtime();
                    runnable.run();
                    // If the task throws, this line is skipped and no duration is logged.
                    KTLog.d("ThreadPool", "[" + name + "] a Runnable executed, take millis: "
                            + (SystemClock.elapsedRealtime() - startUTC));
                }
            };
        }
        executor.execute(target);
        // This is logged after the hand-off, so it can appear after the task has already started
        // or even finished on a pool thread.
        KTLog.d("ThreadPool", "[" + name + "] execute a Runnable");
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection) throws InterruptedException {
        return executor.invokeAll(collection);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> collection) throws InterruptedException, ExecutionException {
        return executor.invokeAny(collection);
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    /**
     * Unlike execute, this and the other submit overloads bypass the debug timing wrapper.
     */
    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        return executor.submit(callable);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection, long timeout, TimeUnit unit) throws InterruptedException {
        return executor.invokeAll(collection, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> collection, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(collection, timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Runnable runnable, T result) {
        return executor.submit(runnable, result);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
