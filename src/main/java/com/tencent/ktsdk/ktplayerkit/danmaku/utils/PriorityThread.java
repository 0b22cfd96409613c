/*
 * Runs its target on a thread that first applies an Android thread priority and publishes its
 * Linux thread id while running.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.utils;

import android.os.Process;

public final class PriorityThread extends Thread {

    public volatile int threadId = -1;

    public int priority = 10;

    public PriorityThread() {
        super();
    }

    public PriorityThread(Runnable target, String name) {
        super(target, name);
    }

    @Override
    public final void run() {
        synchronized (this) {
            threadId = Process.myTid();
        }

        // Set priority before start(); it is read once here as a nice value, larger meaning lower
        // priority.
        Process.setThreadPriority(priority);

        super.run();

        synchronized (this) {
            threadId = -1;
        }
    }
}
