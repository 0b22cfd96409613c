/*
 * Queues serializable values on disk under string keys and hands them all back at once. Values
 * live in one LocalCache; the key order is held in keyList and mirrored as one object in a second
 * cache named file + "_key", which the constructor reads back. takeAll returns the values in key
 * order, then empties both caches.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.thirdparties.LocalCache;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectListCache {
    private LocalCache  dataCache = null;
    private LocalCache  keyCache = null;
    private ArrayList<String>   keyList   = new ArrayList<String>();
    private String              cacheKey  = null;

    public ObjectListCache(Context context, String file) {
        dataCache   = LocalCache.get(context, file);
        cacheKey    = file + "_key";
        keyCache    = LocalCache.get(context, cacheKey);
        ArrayList<String>  storedKeys = (ArrayList)keyCache.getAsObject(cacheKey);
        if (storedKeys != null) {
            keyList.addAll(storedKeys);
        }
    }

    synchronized public void put(String key, Serializable value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }

        dataCache.remove(key);
        dataCache.put(key, value);
        // Removing before adding moves a re-put key to the end and keeps each key in the list
        // once.
        keyList.remove(key);
        keyList.add(key);
        // The whole list is rewritten after each change so the stored copy matches keyList.
        keyCache.remove(cacheKey);
        keyCache.put(cacheKey, keyList);
    }

    synchronized public Object  takeAll() {
        // Reads the stored key order rather than keyList; keys without a value are skipped, and
        // the result is null, not an empty list, when nothing is found.
        ArrayList<String>  keys = (ArrayList)keyCache.getAsObject(cacheKey);
        if (keys == null || keys.size() <= 0) {
            return null;
        }

        ArrayList<Object> result = null;
        for (int i = 0; i < keys.size(); ++i) {
            String key = keys.get(i);
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            Object  item = dataCache.getAsObject(key);
            if (item != null) {
                if (result == null) {
                    result = new ArrayList<Object>();
                }
                result.add(item);
            }
        }

        dataCache.clear();
        keyCache.clear();
        keyList.clear();
        return result;
    }

    synchronized public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        dataCache.remove(key);
        keyList.remove(key);
        keyCache.remove(cacheKey);
        keyCache.put(cacheKey, keyList);
    }
}
