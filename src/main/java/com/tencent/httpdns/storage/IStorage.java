/*
 * Storage contract for DNS cache entries, to which DnsStorageManager forwards each call.
 */
package com.tencent.httpdns.storage;

import com.tencent.httpdns.model.DnsCacheObj;

import java.util.List;

public interface IStorage {
    DnsCacheObj get(String str);

    void remove(String str);

    List<DnsCacheObj> restore(boolean z, String str);

    void save(DnsCacheObj dnsCacheObj);
}
