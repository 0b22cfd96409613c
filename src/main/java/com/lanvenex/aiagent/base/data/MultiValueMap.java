/*
 * Maps each key to one or more values, storing a lone value as is and switching to a HashSet once
 * a second value arrives. getAll hides that difference from readers by wrapping a lone value in a
 * new one-element set.
 */
package com.lanvenex.aiagent.base.data;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MultiValueMap<K, V> {

    private final Map<K, Object> map = new ConcurrentHashMap<K, Object>();

    public V getFirst(K key) {
        // For several values, which one comes first follows HashSet iteration order, not the order
        // of put.
        Set<V> all = getAll(key);
        if (all != null) {
            Iterator<V> it = all.iterator();
            if (it.hasNext()) {
                return it.next();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public Set<V> getAll(K key) {
        Object value = map.get(key);
        Set<V> set = null;
        if (value != null) {
            if (value instanceof HashSet) {
                // Multiple values come back as the stored set itself, so changes to it show in the
                // map.
                set = (HashSet<V>) value;
            } else {
                // 单个值直接存储，这里包装成集合返回
                set = new HashSet<V>();
                set.add((V) value);
            }
        }
        return set;
    }

    @SuppressWarnings("unchecked")
    public synchronized void put(K key, V data) {
        Object values = map.get(key);
        if (values == null) {
            map.put(key, data);
        } else {
            if (values instanceof HashSet) {
                ((HashSet<V>) values).add(data);
            } else {
                // Putting a value equal to the stored one still builds a set, but of size one.
                HashSet<V> set = new HashSet<V>();
                set.add((V) values);
                set.add(data);
                map.put(key, set);
            }
        }
    }

    /**
     * Drops every value stored under the key at once.
     */
    public void remove(K key) {
        map.remove(key);
    }
}
