/*
 * Reusable wrapper that carries one payload through a poster queue, kept in a shared pool of at
 * most 1000 spare instances.
 */
package com.lanvenex.common.corporate.poster;

import java.util.ArrayList;
import java.util.List;

public final class PooledEvent<T> {
    private static final List<PooledEvent> pool = new ArrayList<>();

    T payload;

    private PooledEvent(T payload) {
        this.payload = payload;
    }

    /**
     * Takes the most recently recycled wrapper if there is one, otherwise allocates a new one.
     */
    static <T> PooledEvent<T> obtain(T payload) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                PooledEvent pendingPost = pool.remove(size - 1);
                pendingPost.payload = payload;
                return pendingPost;
            }
        }

        return new PooledEvent<>(payload);
    }

    static void recycle(PooledEvent pendingPost) {
        // Cleared so that a pooled wrapper holds no reference to its old job.
        pendingPost.payload = null;
        synchronized (pool) {
            if (pool.size() < 1000) {
                pool.add(pendingPost);
            }
        }
    }

    public T getPayload() {
        return payload;
    }
}
