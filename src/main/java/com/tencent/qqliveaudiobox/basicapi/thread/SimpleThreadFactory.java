/*
 * Thread factory that names each thread with a prefix and a running count, and gives every thread
 * the same priority and stack size.
 */
package com.tencent.qqliveaudiobox.basicapi.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleThreadFactory extends AtomicInteger
implements ThreadFactory {
    final String namePrefix;
    final int priority;
    final int stackSize;

    public SimpleThreadFactory(String namePrefix) {
        // Priority 5 is Thread.NORM_PRIORITY.
        this(namePrefix, 5);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet makes the numbering start at 1 and stay unique across callers, so prefix
        // ScheduledTick-Thread gives ScheduledTick-Thread-1, then ScheduledTick-Thread-2.
        String name = new StringBuilder(this.namePrefix).append('-').append(this.incrementAndGet()).toString();
        Thread thread = new Thread(null, runnable, name, this.stackSize);
        thread.setPriority(this.priority);
        return thread;
    }

    public SimpleThreadFactory(String namePrefix, int priority) {
        // A stack size of 0 tells the Thread constructor to ignore it and use the default.
        this(namePrefix, priority, 0);
    }

    public SimpleThreadFactory(String namePrefix, int priority, int stackSize) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.stackSize = stackSize;
    }
}
