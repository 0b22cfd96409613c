// Stand-in for AdCore's one-slot blocking holder (outside code).
package com.tencent.adcore.common.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingItem<T> {

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition filled = lock.newCondition();
    private T item;

    public void put(T value) {
        lock.lock();
        try {
            item = value;
            filled.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public T peek() {
        lock.lock();
        try {
            return item;
        } finally {
            lock.unlock();
        }
    }

    public T get(long timeoutMillis) throws InterruptedException {
        lock.lock();
        try {
            long nanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            while (item == null && nanos > 0) {
                nanos = filled.awaitNanos(nanos);
            }
            return item;
        } finally {
            lock.unlock();
        }
    }
}
