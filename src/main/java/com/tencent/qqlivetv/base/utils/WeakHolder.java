/*
 * Keeps only a weak reference to one object, so the holder holds no strong reference to it; every
 * access is synchronized on the holder.
 */
package com.tencent.qqlivetv.base.utils;

import java.lang.ref.WeakReference;

public class WeakHolder<T> {

    private volatile WeakReference<T> ref;

    public T get() {
        synchronized (this) {
            return ref != null ? ref.get() : null;
        }
    }

    public void set(T obj) {
        synchronized (this) {
            if (ref != null) {
                ref.clear();
                ref = null;
            }
            if (obj != null) {
                ref = new WeakReference<>(obj);
            }
        }
    }

    public void clearIfSame(Object obj) {
        synchronized (this) {
            if (ref != null) {
                T curr = ref.get();
                // Uses identity comparison; a referent that has already been collected also
                // clears, so a stale empty reference is dropped.
                if (curr == obj || curr == null) {
                    ref.clear();
                    ref = null;
                }
            }
        }
    }
}
