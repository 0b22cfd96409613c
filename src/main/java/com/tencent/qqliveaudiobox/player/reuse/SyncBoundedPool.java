package com.tencent.qqliveaudiobox.player.reuse;

/**
 * Thread safe wrapper for {@link BoundedPool}.
 */
public class SyncBoundedPool<T> extends BoundedPool<T> {
    /**
     * A private lock means outside code cannot hold this monitor. Both operations run under it, so
     * the map and count change together.
     */
    private final Object lock = new Object();

    /**
     * Create a specific size pool.
     *
     * @param poolSize
     *            the size of the pool kept for each key.
     * @param maxSize
     *            the maximum number of objects held across all keys.
     */
    public SyncBoundedPool(int poolSize, int maxSize) {
        super(poolSize, maxSize);
    }

    @Override
    public T acquire(String key) {
        synchronized (lock) {
            return super.acquire(key);
        }
    }

    @Override
    public boolean recycle(String key, T item) {
        synchronized (lock) {
            return super.recycle(key, item);
        }
    }
}
