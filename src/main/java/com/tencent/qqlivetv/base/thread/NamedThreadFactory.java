/*
 * Creates pool threads in one thread group, naming each from a shared prefix plus a running
 * counter and forcing each to be non-daemon at normal priority.
 */
package com.tencent.qqlivetv.base.thread;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 可命名的后台线程工厂类，创建的线程为非守护线程、普通优先级
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String poolName;
    private final ThreadGroup threadGroup;
    /**
     * The counter starts at 1, so a factory for "IO-Pool" yields IO-Pool-thread-1,
     * IO-Pool-thread-2 and so on. Because the counter is atomic, names stay unique when a pool
     * creates threads concurrently.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    /**
     * @param poolName    线程池名称，为空时使用"cus-pool"，内部会自动在末尾添加"-thread-"字符串，组成线程的名字
     */
    public NamedThreadFactory(final String poolName) {
        String name = poolName;
        if (TextUtils.isEmpty(name)) {
            name = "cus-pool";
        }

        this.poolName = name;

        SecurityManager s = System.getSecurityManager();
        // Threads join the security manager's group when one is installed; otherwise they join the
        // group of the thread that constructed the factory.
        threadGroup = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        this.namePrefix = name + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 lets the VM choose. A new thread inherits daemon status and priority
        // from the creating thread, which is why both are reset below.
        Thread t = new Thread(threadGroup, r, namePrefix + threadNumber.getAndIncrement(), 0);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }

        return t;
    }
}
