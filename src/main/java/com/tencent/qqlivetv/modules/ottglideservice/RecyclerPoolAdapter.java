package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.tencent.qqlivetv.recycler.ArrayAllocator;

/**
 * Maps ArrayPool onto ArrayAllocator one to one: get, getExact, and put with a class to putArray. Size, reuse
 * and trimming rules are therefore the pool's own.
 */
public class RecyclerPoolAdapter implements ArrayPool {
    private ArrayAllocator pool;

    public RecyclerPoolAdapter(ArrayAllocator pool)
    {
        this.pool=pool;
    }

    @Override
    public <T> T get(int size, Class<T> arrayClass) {
        return pool.get(size, arrayClass);
    }

    @Override
    public <T> T getExact(int size, Class<T> arrayClass) {
        return pool.getExact(size, arrayClass);
    }

    @Override
    public <T> void put(T array, Class<T> arrayClass) {
        pool.putArray(array, arrayClass);
    }

    @Override
    public void clearMemory() {
        pool.clearMemory();
    }

    @Override
    public <T> void put(T array) {
        pool.put(array);
    }

    @Override
    public void trimMemory(int level) {
        pool.trimMemory(level);
    }

}
