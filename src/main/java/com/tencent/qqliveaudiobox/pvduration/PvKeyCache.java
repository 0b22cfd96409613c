/*
 * Memoizes PvFieldResolver: the first lookup of a name resolves it and stores the result, and
 * later lookups read the map.
 */
package com.tencent.qqliveaudiobox.pvduration;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Page ids by canonical class name, resolved once.
 */
public final class PvKeyCache {
    private static final ConcurrentHashMap<String, String> KEYS = new ConcurrentHashMap<>();

    private PvKeyCache() {
    }

    public static String lookup(String canonicalName) {
        if (canonicalName == null) {
            return null;
        }
        // For example, "a.b.HomeFragment" resolves once to "HomeFragment"; racing threads may both
        // resolve it, but they store the same value.
        String key = KEYS.get(canonicalName);
        if (key == null) {
            key = PvFieldResolver.resolveField(canonicalName);
            KEYS.put(canonicalName, key);
        }
        return key;
    }
}
