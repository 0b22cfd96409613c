/*
 * Runs tick listeners on the main thread by reposting a single Runnable to a main-looper Handler.
 * start stores the first delay and the period, attaches the runnable to this ticker and posts it.
 * Each run calls onTick on every listener while running is true, then reposts itself, and a
 * listener that also implements TickIntervalProvider shifts the next delay through computeDelay.
 * pause and resume only remove or repost the callback, while stop detaches the runnable, calls
 * onStop on each listener and clears the list.
 */
package com.tencent.qqliveaudiobox.basicapi.tick;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

final class HandlerTicker
implements Ticker {
    /**
     * The list is copy-on-write so a listener may add or remove listeners inside onTick without
     * disturbing the iteration in progress.
     */
    private CopyOnWriteArrayList<TickListener> listeners;
    /**
     * Repeat period in milliseconds, which start fills from its period argument.
     */
    private long baseMillis;
    /**
     * Delay before the first tick, which start fills from initialDelay.
     */
    private long intervalMillis;
    private Handler handler;
    private HandlerTickRunnable tickRunnable;
    private volatile boolean running;

    HandlerTicker() {
        this.listeners = new CopyOnWriteArrayList();
        this.handler = new Handler(Looper.getMainLooper());
        this.tickRunnable = new HandlerTickRunnable();
    }

    @Override
    public void start(long initialDelay, long period, TimeUnit timeUnit) {
        this.intervalMillis = timeUnit.toMillis(initialDelay);
        this.baseMillis = timeUnit.toMillis(period);
        this.tickRunnable.attach(this);
        this.running = true;
        // Removing the callback first keeps a repeated start from leaving two callback chains on
        // the handler.
        this.handler.removeCallbacks(this.tickRunnable);
        this.handler.postDelayed(this.tickRunnable, this.intervalMillis);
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
        this.handler.removeCallbacks(this.tickRunnable);
    }

    @Override
    public void resume() {
        this.running = true;
        this.handler.removeCallbacks(this.tickRunnable);
        // This ticks at once with no delay; after stop the runnable has no owner, so the post does
        // nothing until start reattaches it.
        this.handler.post(this.tickRunnable);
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
        this.handler.removeCallbacks(this.tickRunnable);
    }

    static class HandlerTickRunnable
    implements Runnable {
        HandlerTicker owner;

        // Delay up to the next multiple of the period after the offset, but never less than half a period.
        private long computeDelay(long period, long offset) {
            if (offset == 0L) {
                return period;
            }
            // Example with period 1000: offset 2300 gives 1000 - 300 = 700, offset 1900 gives 100
            // which is raised to the 500 floor, and offset 0 already returned 1000 above.
            long delay = period - offset % period;
            long minDelay = period / 2L;
            if (delay < minDelay) {
                delay = minDelay;
            }
            return delay;
        }

        HandlerTickRunnable() {
        }

        void attach(HandlerTicker handlerTicker) {
            this.owner = handlerTicker;
        }

        void detach() {
            this.owner = null;
        }

        @Override
        public void run() {
            HandlerTicker ticker = this.owner;
            if (ticker == null) {
                return;
            }
            long providedMillis = 0L;
            if (ticker.running) {
                Iterator<TickListener> iterator = this.owner.listeners.iterator();
                while (iterator.hasNext()) {
                    TickListener tickListener = iterator.next();
                    if (tickListener instanceof TickIntervalProvider) {
                        // When several listeners provide an interval, the last one in the list
                        // wins.
                        providedMillis = ((TickIntervalProvider) tickListener).getIntervalMillis();
                    }
                    tickListener.onTick();
                }
            }
            // A listener may have called stop during onTick; owner is then null and the chain of
            // reposts ends here.
            if (this.owner == null) {
                return;
            }
            long delay;
            // When no listener provided an interval, or none ran because the ticker was paused,
            // the plain base period is used.
            if (providedMillis == 0L) {
                delay = this.owner.baseMillis;
            } else {
                delay = this.computeDelay(this.owner.baseMillis, providedMillis);
            }
            this.owner.handler.postDelayed(this, delay);
        }
    }

}
