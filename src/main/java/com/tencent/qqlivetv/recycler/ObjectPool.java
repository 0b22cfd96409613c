package com.tencent.qqlivetv.recycler;

import java.util.ArrayDeque;

/**
 * A pool of reusable objects of one type: obtain() takes a kept object or makes a new one, recycle()
 * resets one and keeps it while the capacity allows and the filter accepts it.
 */
public class ObjectPool<T> {
    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T obj);
    }

    public interface Filter<T> {
        boolean accept(T obj);
    }

    public interface CapacityPolicy<T> {
        int getMaxSize();
    }

    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Filter<T> filter;
    private final ArrayDeque<T> kept = new ArrayDeque<>();
    private int maxSize;

    public ObjectPool(Factory<T> factory, Resetter<T> resetter, Filter<T> filter, CapacityPolicy<T> capacityPolicy) {
        this.factory = factory;
        this.resetter = resetter;
        this.filter = filter;
        this.maxSize = capacityPolicy != null ? capacityPolicy.getMaxSize() : Integer.MAX_VALUE;
    }

    public synchronized T obtain() {
        T obj = kept.pollFirst();
        return obj != null ? obj : factory.create();
    }

    /**
     * @return whether the object was kept
     */
    public boolean recycle(T obj) {
        if (filter != null && !filter.accept(obj)) {
            return false;
        }
        if (resetter != null) {
            resetter.reset(obj);
        }
        synchronized (this) {
            if (kept.size() >= maxSize) {
                return false;
            }
            kept.addFirst(obj);
            return true;
        }
    }

    public synchronized int size() {
        return kept.size();
    }

    public synchronized void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        while (kept.size() > maxSize) {
            kept.pollLast();
        }
    }

    public synchronized void clear() {
        kept.clear();
    }
}
