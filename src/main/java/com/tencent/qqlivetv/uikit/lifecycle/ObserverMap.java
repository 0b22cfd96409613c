package com.tencent.qqlivetv.uikit.lifecycle;

import androidx.arch.core.internal.FastSafeIterableMap;

import java.util.Iterator;
import java.util.Map;

/**
 * The registry's observers in the order they were added, safe to change while iterating.
 */
class ObserverMap<K, V> extends FastSafeIterableMap<K, V> {
    /** The entry added just before key, or null. */
    Map.Entry<K, V> ceilingEntry(K key) {
        return ceil(key);
    }

    /** From the eldest to the newest. */
    Iterator<Map.Entry<K, V>> ascendingIterator() {
        return iterator();
    }
}
