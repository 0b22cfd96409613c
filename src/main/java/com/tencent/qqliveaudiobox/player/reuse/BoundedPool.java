package com.tencent.qqliveaudiobox.player.reuse;

import com.tencent.qqlive.modules.baseinjector.struct.ObjectPool;

import java.util.HashMap;
import java.util.Map;

/**
 * A bounded {@link KeyedPool} that reuse objects.<br/>
 *  Not thread safe.
 */
public class BoundedPool<T> implements KeyedPool<T> {
    private final Map<String, ObjectPool<T>> pools;
    private int poolSize;
    private int maxSize;
    /**
     * This counts objects held across all keys. maxSize caps this total, and poolSize caps each
     * key's own pool.
     */
    private int count;

    /**
     * Create a specific size pool.
     *
     * @param poolSize
     *            the size of the pool kept for each key.
     * @param maxSize
     *            the maximum number of objects held across all keys.
     */
    public BoundedPool(int poolSize, int maxSize) {
        // Only maxSize is checked; poolSize is passed to ObjectPool unchecked.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }

        this.pools = new HashMap<>(maxSize);
        this.poolSize = poolSize;
        this.maxSize = maxSize;
        this.count = 0;
    }

    @Override
    public T acquire(String key) {
        ObjectPool<T> pool = pools.get(key);
        if (pool == null) {
            //no chance to get reused object.
            return null;
        }
        T t = pool.acquire();
        if (t != null) {
            // The count drops only on a real hit, so it keeps matching the objects held.
            count--;
        }
        return t;
    }

    @Override
    public boolean recycle(String key, T item) {
        // The total cap applies before the key is looked at. With maxSize 4 and 4 held, any key is
        // refused even if its own pool has room.
        if (count >= maxSize) {
            return false;
        }
        ObjectPool<T> pool = pools.get(key);
        if (pool == null) {
            // Per-key pools are created on first recycle and are never removed, even when empty.
            pool = new ObjectPool<>(poolSize);
            pools.put(key, pool);
        }

        // A false result from the per-key pool leaves the count unchanged.
        boolean success = pool.release(item);
        if (success) {
            count++;
        }
        return success;
    }
}
