package com.tencent.qqliveaudiobox.player.reuse;

/**
 * A simple object pool interface, supporting object reuse.
 */
public interface KeyedPool<T> {
    /**
     * Returns a pooled object for the key, or null when none is available.
     */
    T acquire(String key);

    /**
     * Returns false when the item was not kept.
     */
    boolean recycle(String key, T item);
}
