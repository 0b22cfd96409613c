/*
 * Drains a priority queue on a Handler's looper thread in bounded time slices. enqueue posts a
 * message only when none is outstanding. handleMessage dispatches payloads until the queue empties
 * or the slice is used up, then posts a new message and returns, so other looper messages can run
 * in between. scheduled, guarded by the object's lock, tracks whether such a message is
 * outstanding.
 */
package com.lanvenex.common.corporate.poster;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.Comparator;
import java.util.PriorityQueue;

public abstract class HandlerPoster<T> extends Handler implements Poster<T> {
    private final PriorityQueue<PooledEvent<T>> queue;
    private final int timeSliceMs;
    private boolean scheduled;

    public HandlerPoster(Looper looper, int timeSliceMs, Comparator<PooledEvent<T>> comparator) {
        super(looper);
        this.timeSliceMs = timeSliceMs;
        this.queue = new PriorityQueue<>(10, comparator);
    }

    public void enqueue(T payload) {
        PooledEvent pendingPost = PooledEvent.obtain(payload);
        synchronized (this) {
            queue.offer(pendingPost);
            if (!scheduled) {
                scheduled = true;
                // A false return means the Handler did not accept the message; the exception
                // leaves the payload queued and scheduled set to true.
                if (!sendMessage(obtainMessage())) {
                    throw new IllegalStateException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true){
                PooledEvent<T> pendingPost;
                synchronized (this) {
                    pendingPost = queue.poll();
                    if (pendingPost == null) {
                        scheduled = false;
                        return;
                    }
                }

                Log.i("HandlerPoster", "### start new post: " + pendingPost.payload);
                dispatch(pendingPost.payload);
                PooledEvent.recycle(pendingPost);
                // The slice is checked only after each dispatch, so one long payload can overrun
                // it; for example, with 10 ms, a run that started at 0 and finishes a payload at
                // 12 ms yields then.
                if (SystemClock.uptimeMillis() - started >= this.timeSliceMs) {
                    Log.i("HandlerPoster", "time slice exausts");
                    if (!sendMessage(obtainMessage())) {
                        throw new IllegalStateException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            if(!rescheduled){
                synchronized (this) {
                    scheduled = false;
                }
            } else {
                synchronized (this) {
                    scheduled = true;
                }
            }
        }
    }
}
