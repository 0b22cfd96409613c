/*
 * Drains a priority queue onto an executor, with a cap on how many payloads run at once. enqueue
 * starts the draining loop when it is not already scheduled. The loop starts one worker per
 * payload until the cap is reached or the queue is empty. Each worker, when it finishes, restarts
 * the loop if work is left and no loop is scheduled. The queue, runningCount and scheduled are
 * guarded by the poster's own lock.
 */
package com.lanvenex.common.corporate.poster;

import android.util.Log;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundPoster<T> implements Runnable, Poster<T> {
    private final int maxConcurrent;
    private final PriorityQueue<PooledEvent<T>> queue;
    private final ExecutorService executor;
    private volatile boolean scheduled;
    private int runningCount = 0;

    /**
     * No core threads, an unbounded maximum and a hand-off queue: each submit reuses an idle
     * thread or creates one, and idle threads end after 30 seconds.
     */
    public BackgroundPoster(int maxConcurrent, Comparator<PooledEvent<T>> comparator) {
        this(new ThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                30L,
                TimeUnit.SECONDS,
                new SynchronousQueue<>()), maxConcurrent, comparator);
    }

    public BackgroundPoster(ExecutorService executor, int maxConcurrent, Comparator<PooledEvent<T>> comparator) {
        this.executor = executor;
        this.maxConcurrent = maxConcurrent;
        this.queue = new PriorityQueue<>(10, comparator);
    }

    public void enqueue(T payload) {
        PooledEvent pendingPost = PooledEvent.obtain(payload);
        synchronized (this) {
            queue.offer(pendingPost);
            if (!scheduled) {
                scheduled = true;
                executor.execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            while(true) {
                synchronized (this) {
                    // Stops at the cap and clears scheduled so that a finishing worker can restart
                    // the loop. Example with a cap of 3 and five jobs queued: three workers start
                    // and the loop exits; when one ends, the count drops to 2 and the loop runs
                    // again to start the fourth.
                    if (runningCount >= maxConcurrent) {
                        scheduled = false;
                        break;
                    }
                }
                PooledEvent<T> pendingPost;
                synchronized (this) {
                    pendingPost = queue.poll();
                    if (pendingPost == null) {
                        scheduled = false;
                        return;
                    }
                }

                synchronized (this) {
                    runningCount++;
                    Log.i("BackgroundPoster", "### start new post: " + pendingPost.payload + "runningTaskCount:" + runningCount);
                }

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dispatch(pendingPost.payload);
                            PooledEvent.recycle(pendingPost);
                        } finally {
                            synchronized (BackgroundPoster.this) {
                                runningCount--;
                                if (!scheduled && !queue.isEmpty()) {
                                    Log.i("BackgroundPoster", "### re-active BackgroundPoster");
                                    scheduled = true;
                                    executor.execute(BackgroundPoster.this);
                                }
                                Log.i("BackgroundPoster", "### post: " + this + " end, runningTaskCount:" + runningCount);
                            }
                        }
                    }
                });
            }
        } finally {
            synchronized (this) {
                scheduled = false;
            }
        }
    }
}
