/*
 * Runs tick listeners on a background thread at a fixed rate, using a one-thread
 * ScheduledThreadPoolExecutor. Each start shuts down any earlier executor, creates a new one and
 * schedules the shared runnable, which calls onTick on every listener only while running is true.
 * pause and resume just flip that flag, so the executor keeps firing and paused runs return at
 * once. stop detaches the runnable, calls onStop on each listener, clears the list and shuts the
 * executor down.
 */
package com.tencent.qqliveaudiobox.basicapi.tick;

import com.tencent.qqliveaudiobox.basicapi.thread.SimpleThreadFactory;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class ScheduledTicker
implements Ticker {
    private CopyOnWriteArrayList<TickListener> listeners;
    private ScheduledTickRunnable tickRunnable;
    private ScheduledExecutorService executor;
    private volatile boolean running;
    private static AtomicInteger threadCount = new AtomicInteger();

    public ScheduledTicker() {
        this.listeners = new CopyOnWriteArrayList();
        this.tickRunnable = new ScheduledTickRunnable();
    }

    @Override
    public void start(long initialDelay, long period, TimeUnit timeUnit) {
        this.tickRunnable.attach(this);
        this.running = true;
        if (this.executor != null) {
            this.executor.shutdownNow();
        }
        // A new factory is made on each start, so thread numbering restarts at
        // ScheduledTick-Thread-1.
        this.executor = new ScheduledThreadPoolExecutor(1, new SimpleThreadFactory("ScheduledTick-Thread"));
        // With a fixed-rate schedule, an exception thrown from any onTick cancels every later tick
        // of this schedule.
        this.executor.scheduleAtFixedRate(this.tickRunnable, initialDelay, period, timeUnit);
    }

    @Override
    public void addListener(TickListener tickListener) {
        this.listeners.add(tickListener);
    }

    @Override
    public void removeListener(TickListener tickListener) {
        this.listeners.remove(tickListener);
    }

    @Override
    public void pause() {
        this.running = false;
    }

    @Override
    public void resume() {
        this.running = true;
    }

    @Override
    public void stop() {
        this.tickRunnable.detach();
        this.running = false;
        Iterator<TickListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            TickListener tickListener = iterator.next();
            tickListener.onStop();
        }
        this.listeners.clear();
        // stop relies on the executor that start created.
        this.executor.shutdownNow();
    }

    static class ScheduledTickRunnable
    implements Runnable {
        private ScheduledTicker owner;

        ScheduledTickRunnable() {
        }

        void attach(ScheduledTicker scheduledTicker) {
            this.owner = scheduledTicker;
        }

        void detach() {
            this.owner = null;
        }

        @Override
        public void run() {
            ScheduledTicker ticker = this.owner;
            if (ticker == null) {
                return;
            }
            if (!ticker.running) {
                return;
            }
            // TickIntervalProvider is not consulted here; the spacing between ticks is fixed by
            // start.
            Iterator<TickListener> iterator = this.owner.listeners.iterator();
            while (iterator.hasNext()) {
                TickListener tickListener = iterator.next();
                tickListener.onTick();
            }
        }
    }

}
