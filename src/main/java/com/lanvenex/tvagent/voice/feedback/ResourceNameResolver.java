/*
 * Caches resource entry names by package and id so that repeated feedback lookups avoid querying
 * Resources.
 */
package com.lanvenex.tvagent.voice.feedback;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class ResourceNameResolver {

    private static ConcurrentHashMap<String, Integer> idCache = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, String> nameCache = new ConcurrentHashMap<>();

    /**
     * Returns "" for a null context or Resources. A lookup that throws reaches the caller and
     * caches nothing.
     */
    public static String getResourceEntryName(Context context, int resourceId){
        String name = "";
        if (context != null && context.getResources() != null){
            String key = context.getPackageName() + resourceId;
            name = nameCache.get(key);
            if (name == null){
                name = context.getResources().getResourceEntryName(resourceId);
                nameCache.put(key, name);
            }
        }
        return name;
    }

}
