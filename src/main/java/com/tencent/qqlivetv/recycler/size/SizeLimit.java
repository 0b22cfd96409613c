package com.tencent.qqlivetv.recycler.size;

import com.tencent.qqlivetv.recycler.ObjectPool;

/**
 * Keeps at most a fixed number of objects in a pool.
 */
public class SizeLimit<T> implements ObjectPool.CapacityPolicy<T> {
    private final int maxSize;

    public SizeLimit(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }
}
