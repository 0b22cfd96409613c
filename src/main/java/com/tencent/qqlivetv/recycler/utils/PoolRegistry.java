/*
 * Keeps one ObjectPool per class in a process-wide map and sends obtain and recycle calls to the
 * pool registered for that class. Per-class size limits are kept in a second map, so a limit set
 * before a pool is registered is applied when the pool is created. recycle first checks the
 * enabled flag and the summed size of all pools, then hands the object to its pool. Both maps are
 * concurrent and both flags are volatile, so calls may come from several threads.
 */
package com.tencent.qqlivetv.recycler.utils;

import com.tencent.qqlivetv.recycler.ObjectPool;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The pools by name (a class). While pooling is disabled, obtain() makes a new object each time
 * and recycle() keeps nothing. The total limit bounds the objects kept over all pools.
 */
public final class PoolRegistry {
    private static final ConcurrentHashMap<Class<?>, ObjectPool<?>> POOLS = new ConcurrentHashMap<>();
    /**
     * Limits are stored even for classes that have no pool yet, so that registerWithFilter can
     * apply them later.
     */
    private static final ConcurrentHashMap<Class<?>, Integer> MAX_SIZES = new ConcurrentHashMap<>();
    private static volatile boolean enabled = true;
    /**
     * Integer.MAX_VALUE leaves the total unbounded in practice.
     */
    private static volatile int maxTotalSize = Integer.MAX_VALUE;

    private PoolRegistry() {
    }

    public static <T> void registerWithFilter(Class<T> poolName, ObjectPool.Factory<T> factory,
            ObjectPool.Resetter<T> resetter, ObjectPool.Filter<T> filter, ObjectPool.CapacityPolicy<T> capacityPolicy) {
        ObjectPool<T> pool = new ObjectPool<>(factory, resetter, filter, capacityPolicy);
        Integer maxSize = MAX_SIZES.get(poolName);
        if (maxSize != null) {
            pool.setMaxSize(maxSize);
        }
        // A second registration for the same class replaces the earlier pool, and any objects that
        // pool held can no longer be reached through the registry.
        POOLS.put(poolName, pool);
    }

    @SuppressWarnings("unchecked")
    public static <T> T obtain(Class<T> poolName) {
        ObjectPool<T> pool = (ObjectPool<T>) POOLS.get(poolName);
        if (pool == null) {
            // An unregistered class throws rather than getting a pool made for it on demand.
            throw new IllegalArgumentException("no pool registered for " + poolName);
        }
        return pool.obtain();
    }

    @SuppressWarnings("unchecked")
    public static <T> void recycle(T obj) {
        if (obj == null || !enabled) {
            return;
        }
        // The lookup uses the exact runtime class, so an instance of a subclass is dropped unless
        // the subclass has its own pool.
        ObjectPool<T> pool = (ObjectPool<T>) POOLS.get(obj.getClass());
        // The check runs before the add: with a limit of 10 and 10 objects held over all pools,
        // the object is not kept.
        if (pool != null && totalSize() < maxTotalSize) {
            pool.recycle(obj);
        }
    }

    public static void setMaxSize(Class<?> poolName, int maxSize) {
        MAX_SIZES.put(poolName, maxSize);
        ObjectPool<?> pool = POOLS.get(poolName);
        if (pool != null) {
            pool.setMaxSize(maxSize);
        }
    }

    public static void setMaxTotalSize(int totalSize) {
        maxTotalSize = totalSize;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (!enable) {
            for (ObjectPool<?> pool : POOLS.values()) {
                pool.clear();
            }
        }
    }

    /**
     * The sum is recomputed on every recycle, so its cost grows with the number of pools.
     */
    private static int totalSize() {
        int total = 0;
        for (ObjectPool<?> pool : POOLS.values()) {
            total += pool.size();
        }
        return total;
    }
}
