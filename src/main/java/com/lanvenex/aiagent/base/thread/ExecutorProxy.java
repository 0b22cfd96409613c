/*
 * Wraps an ExecutorService under a name used in log messages. Only execute adds behaviour: it logs
 * each hand-over and, when DebugConfig.debugEnabled is set, wraps the task so its run time is
 * logged. Every other ExecutorService method, including all submit and invoke variants, passes
 * straight to the delegate with no logging or timing. ScheduledExecutorProxy extends this class
 * and reads the package-visible name field.
 */
package com.lanvenex.aiagent.base.thread;

import android.os.SystemClock;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.aiagent.base.utils.DebugConfig;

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
    /**
     * Both fields are set once in the constructor and never reassigned.
     */
    final ExecutorService delegate;
    final String name;

    ExecutorProxy(String name, ExecutorService delegate) {
        Checker.checkNotNull(name, "name");
        Checker.checkNotNull(delegate, "executor");
        this.name = name;
        this.delegate = delegate;
        // Reports the core size only for ThreadPoolExecutor delegates, which includes
        // ScheduledThreadPoolExecutor as a subclass; any other executor is logged with -1.
        Logger2.info("ThreadPool", "create proxy for [" + name + "], coreSize=" + (delegate instanceof ThreadPoolExecutor ? ((ThreadPoolExecutor) delegate).getCorePoolSize() : -1));
    }

    @Override // java.util.concurrent.ExecutorService
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.awaitTermination(timeout, unit);
    }

    @Override // java.util.concurrent.Executor
    public void execute(Runnable runnable) {
        Runnable task = runnable;
        // The flag is read when the task is handed over, not when it runs, so tasks accepted
        // earlier keep the earlier behaviour.
        if (DebugConfig.debugEnabled) {
            task = new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    long startTime = SystemClock.elapsedRealtime();
                    // If the task throws, the exception leaves run() before the duration is
                    // logged, so only tasks that complete are timed; the time measured excludes
                    // any wait in the queue.
                    runnable.run();
                    long takeTime = SystemClock.elapsedRealtime() - startTime;
                    Logger2.info("ThreadPool", "[" + ExecutorProxy.this.name + "] a Runnable executed, take millis: " + takeTime);
                }
            };
        }
        this.delegate.execute(task);
        // Logged only after the delegate accepts the task; a rejection exception propagates and
        // skips this line.
        Logger2.info("ThreadPool", "[" + this.name + "] execute a Runnable");
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return this.delegate.invokeAll(tasks);
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return this.delegate.invokeAny(tasks);
    }

    @Override // java.util.concurrent.ExecutorService
    public boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    @Override // java.util.concurrent.ExecutorService
    public boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override // java.util.concurrent.ExecutorService
    public void shutdown() {
        this.delegate.shutdown();
    }

    @Override // java.util.concurrent.ExecutorService
    public List<Runnable> shutdownNow() {
        return this.delegate.shutdownNow();
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> Future<T> submit(Callable<T> callable) {
        // Tasks sent through any submit variant are never wrapped, so they are not timed even in
        // debug mode.
        return this.delegate.submit(callable);
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.invokeAll(tasks, timeout, unit);
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.invokeAny(tasks, timeout, unit);
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> Future<T> submit(Runnable task, T result) {
        return this.delegate.submit(task, result);
    }

    @Override // java.util.concurrent.ExecutorService
    public Future<?> submit(Runnable task) {
        return this.delegate.submit(task);
    }
}
