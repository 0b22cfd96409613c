/*
 * Extends ExecutorProxy to a ScheduledExecutorService. The three Runnable scheduling methods log
 * the request, and when DebugConfig.debugEnabled is set at scheduling time they wrap the command
 * so each run logs its duration. The Callable variant is logged but never wrapped. Plain execute
 * and submit calls still go through the inherited ExecutorProxy methods.
 */
package com.lanvenex.aiagent.base.thread;

import android.os.SystemClock;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.DebugConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class ScheduledExecutorProxy extends ExecutorProxy implements ScheduledExecutorService {
    /**
     * Kept apart from the inherited delegate because that field is typed ExecutorService and lacks
     * the schedule methods; both refer to the same object.
     */
    private ScheduledExecutorService scheduler;

    ScheduledExecutorProxy(String name, ScheduledExecutorService scheduler) {
        super(name, scheduler);
        this.scheduler = scheduler;
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        Runnable command2 = command;
        if (DebugConfig.debugEnabled) {
            command2 = new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    long startTime = SystemClock.elapsedRealtime();
                    // A thrown exception leaves run() before the timing is logged.
                    command.run();
                    long takeTime = SystemClock.elapsedRealtime() - startTime;
                    Logger2.info("ThreadPool", "[" + ScheduledExecutorProxy.this.name + "] a Runnable schedule, take millis: " + takeTime);
                }
            };
        }
        // Unlike ExecutorProxy.execute, the message is logged before the hand-over, so it appears
        // even if scheduling is rejected.
        Logger2.info("ThreadPool", "[" + this.name + "] schedule a Runnable");
        return this.scheduler.schedule(command2, delay, unit);
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        Runnable command2 = command;
        if (DebugConfig.debugEnabled) {
            command2 = new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    long startTime = SystemClock.elapsedRealtime();
                    // The wrapper runs on every period, so one timing line is logged per run; if
                    // the command throws, nothing is logged for that run and the executor
                    // suppresses all later runs.
                    command.run();
                    long takeTime = SystemClock.elapsedRealtime() - startTime;
                    Logger2.info("ThreadPool", "[" + ScheduledExecutorProxy.this.name + "] a Runnable schedule, take millis: " + takeTime);
                }
            };
        }
        Logger2.info("ThreadPool", "[" + this.name + "] schedule a Runnable");
        return this.scheduler.scheduleAtFixedRate(command2, initialDelay, period, unit);
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        Runnable command2 = command;
        if (DebugConfig.debugEnabled) {
            command2 = new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    long startTime = SystemClock.elapsedRealtime();
                    command.run();
                    long takeTime = SystemClock.elapsedRealtime() - startTime;
                    Logger2.info("ThreadPool", "[" + ScheduledExecutorProxy.this.name + "] a Runnable schedule, take millis: " + takeTime);
                }
            };
        }
        Logger2.info("ThreadPool", "[" + this.name + "] schedule a Runnable");
        return this.scheduler.scheduleWithFixedDelay(command2, initialDelay, delay, unit);
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        // Uses the same Runnable message even though a Callable is scheduled.
        Logger2.info("ThreadPool", "[" + this.name + "] schedule a Runnable");
        return this.scheduler.schedule(callable, delay, unit);
    }
}
