/*
 * Wraps a ReentrantReadWriteLock with a condition bound to the write lock, so signalWaiters and
 * awaitCondition must run while the write lock is held.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 锁
 */
public class TVKReadWriteLock extends ReentrantReadWriteLock {

    private Condition condition;

    public TVKReadWriteLock() {
        condition = writeLock().newCondition();
    }

    /**
     * 加读锁
     */
    public void lockRead() {
        readLock().lock();
    }

    /**
     * 解读锁
     */
    public void unlockRead() {
        readLock().unlock();
    }

    /**
     * 加写锁
     */
    public void lockWrite() {
        writeLock().lock();
    }

    /**
     * 解写锁
     */
    public void unlockWrite() {
        writeLock().unlock();
    }

    /**
     * 发信号
     */
    public void signalWaiters() {
        condition.signalAll();
    }

    /**
     * 等待信号，被中断时最多尝试3次
     */
    public boolean awaitCondition(long timeout) {
        // An interrupted wait is logged and retried with a fresh full timeout, at most three waits
        // in all; a signal or a timeout ends the loop at once, and if every try is interrupted the
        // result is false.
        int loop = 3;
        boolean isSignaled = false;
        do {
            try {
                --loop;
                isSignaled = condition.await(timeout, TimeUnit.MILLISECONDS);

                break;
            } catch (InterruptedException e) {
                TVKLogger.printException("TVKPlayer[TVKReadWriteLock]", e);
            }
        } while (loop > 0);

        return isSignaled;
    }

}
