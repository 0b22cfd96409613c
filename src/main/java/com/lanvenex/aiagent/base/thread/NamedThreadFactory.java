/*
 * Creates threads named from a pool prefix plus a per-factory counter, giving names such as
 * "IO-Pool-thread-1" and then "IO-Pool-thread-2". It resets each thread to non-daemon and normal
 * priority, and a null or empty prefix becomes "cus-pool".
 */
package com.lanvenex.aiagent.base.thread;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final String poolName;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup threadGroup;
    private final String threadNamePrefix;

    public NamedThreadFactory(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "cus-pool";
        }
        this.poolName = prefix;
        SecurityManager sm = System.getSecurityManager();
        this.threadGroup = sm != null ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.threadNamePrefix = prefix + "-thread-";
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable r) {
        // A stack size of 0 leaves the platform default, and getAndIncrement gives concurrent
        // callers distinct numbers.
        Thread t = new Thread(this.threadGroup, r, this.threadNamePrefix + this.threadNumber.getAndIncrement(), 0);
        // A new thread inherits daemon status and priority from the thread that creates it, so
        // both are reset here to non-daemon and priority 5.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != 5) {
            t.setPriority(5);
        }
        return t;
    }
}
