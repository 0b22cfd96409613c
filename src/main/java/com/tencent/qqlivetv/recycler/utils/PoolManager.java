/*
 * Wraps one process-wide ArrayAllocator whose put counts the bytes of arrays added since the last
 * clear. It empties the pool when a new array would pass the limit, and trim sets that limit and
 * clears at once if the count is already past it.
 */
package com.tencent.qqlivetv.recycler.utils;

import com.tencent.qqlivetv.recycler.ArrayAllocator;

import java.lang.reflect.Array;

/**
 * The process's shared array pool. trim(bytes) bounds it: once the arrays put back since the last
 * clear would pass the bound, what it keeps is let go.
 */
public final class PoolManager {
    private static final BoundedArrayAllocator POOL = new BoundedArrayAllocator();

    private PoolManager() {
    }

    public static ArrayAllocator getPool() {
        return POOL;
    }

    public static void trim(int maxBytes) {
        POOL.setMaxBytes(maxBytes);
    }

    private static final class BoundedArrayAllocator extends ArrayAllocator {
        private long maxBytes = Long.MAX_VALUE;
        private long putBytes;

        synchronized void setMaxBytes(long bytes) {
            maxBytes = bytes;
            if (putBytes > maxBytes) {
                clearMemory();
            }
        }

        @Override
        public synchronized <T> void put(T array) {
            if (array == null || !array.getClass().isArray()) {
                return;
            }
            // Counts one byte per element for byte arrays and four for any other type; an int[256]
            // counts 1024.
            long size = (long) Array.getLength(array) * (array instanceof byte[] ? 1 : 4);
            if (putBytes + size > maxBytes) {
                clearMemory();
            }
            // An array larger than the whole limit is not kept, so no single array can push the
            // count past the limit.
            if (size <= maxBytes) {
                super.put(array);
                putBytes += size;
            }
        }

        @Override
        public synchronized void clearMemory() {
            super.clearMemory();
            putBytes = 0;
        }
    }
}
