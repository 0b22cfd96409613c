/*
 * Static front for DNS cache storage: every call forwards to the single IStorage installed with
 * setStorage. Until one is installed, save and remove do nothing and get and restore return null.
 */
package com.tencent.httpdns.storage;

import com.tencent.httpdns.model.DnsCacheObj;

import java.util.List;

public class DnsStorageManager {
    private static final String TAG = "DnsStorageManager";
    private static IStorage sStorage;

    public static void setStorage(IStorage storage) {
        sStorage = storage;
    }

    public static void save(DnsCacheObj obj) {
        // Reading the field once into a local keeps the null check and the call on the same object
        // even if setStorage runs in between.
        IStorage iStorage = sStorage;
        if (iStorage != null) {
            iStorage.save(obj);
        }
    }

    public static DnsCacheObj get(String host) {
        IStorage iStorage = sStorage;
        if (iStorage != null) {
            return iStorage.get(host);
        }
        return null;
    }

    public static List<DnsCacheObj> restore(boolean needRefresh, String hostName) {
        IStorage iStorage = sStorage;
        if (iStorage != null) {
            List<DnsCacheObj> dnsCacheObjs = iStorage.restore(needRefresh, hostName);
            return dnsCacheObjs;
        }
        return null;
    }

    public static void remove(String host) {
        IStorage iStorage = sStorage;
        if (iStorage != null) {
            iStorage.remove(host);
        }
    }
}
