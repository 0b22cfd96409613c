/*
 * Keeps the in-memory table of resolved addresses per host, each entry stamped with TTL, time,
 * network and source, and mirrors every write to DnsStorageManager. restore fills the table from
 * storage for the current Wi-Fi state. update replaces an entry unless a system DNS answer would
 * overwrite an HTTP DNS one. Reads return a copy of an entry's addresses; for an expired entry
 * they also call HttpDnsManager.getIpList for the host and still return the old list. invalidate
 * sets every TTL to 0, so every entry counts as expired on its next read.
 */
package com.tencent.httpdns.httpdns3.logic;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.HttpDnsHelper;
import com.tencent.httpdns.Internal;
import com.tencent.httpdns.httpdns3.network.NetworkUtils;
import com.tencent.httpdns.model.DnsCacheObj;
import com.tencent.httpdns.model.IpCachedItem;
import com.tencent.httpdns.storage.DnsStorageManager;
import com.tencent.httpdns.utils.LoggerAdapter;

import d.b.c.a.b_2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsCacheManager {

    /**
     * Source tags stored in DnsCacheObj.from; update uses them so a system result never replaces
     * an HTTP DNS result.
     */
    public static final int FROM_HTTP_DNS = 1;
    public static final int FROM_SYSTEM_DNS = 2;
    private static final String TAG = "httpdns-DnsCacheManager";
    private static DnsCacheManager sInstance = new DnsCacheManager();
    /**
     * A concurrent map lets readers skip the lock that update takes.
     */
    private Map<String, DnsCacheObj> mDnsCache =
            new ConcurrentHashMap<>();

    public static DnsCacheManager getInstance() {
        return sInstance;
    }

    private DnsCacheManager() {
    }

    private DnsCacheObj getCache(String host) {
        return mDnsCache.get(host);
    }

    public void clear() {
        mDnsCache.clear();
    }

    public DnsCacheObj getDnsCache(String host) {
        return mDnsCache.get(host);
    }

    /**
     * Returns the first address in the order HttpDnsHelper.getSortedInetAddresses gives; returns
     * "" when there is no cached list or sorting yields nothing.
     */
    public String getIp(String host) {
        List<String> ipList = getIpList(host);
        if (ipList != null && ipList.size() > 0) {
            InetAddress[] inetAddress = HttpDnsHelper.getSortedInetAddresses(host, ipList);
            if (inetAddress != null && inetAddress.length > 0) {
                return inetAddress[0].getHostAddress();
            }
        }
        return "";
    }

    public List<String> getIpList(String host) {
        DnsCacheObj obj = getCache(host);
        List<String> list = null;
        if (obj != null) {
            // A copy, so callers can change it without touching the cached entry.
            list = new ArrayList<>(obj.getIpList());
            if (isExpired(host)) {
                // The expired list is still returned to this caller after the call to
                // HttpDnsManager.
                HttpDnsManager.getInstance().getIpList(host);
            }
        }
        return list;
    }

    public String getUnusedIp(String hostname, String usedIp) {
        String unusedIp = "";
        if (TextUtils.isEmpty(hostname)) {
            return unusedIp;
        }
        List<String> ipList = getIpList(hostname);
        if (ipList == null) {
            return unusedIp;
        }
        Iterator<String> iterator = ipList.iterator();

        while (iterator.hasNext()) {
            String ip = iterator.next();
            if (TextUtils.isEmpty(usedIp) || !usedIp.contains(ip)) {
                unusedIp = ip;
                break;
            }
        }

        return unusedIp;
    }

    /**
     * 将缓存的ip列表全部过期
     */
    public void invalidate() {
        if (mDnsCache == null) {
            return;
        }
        for (Map.Entry<String, DnsCacheObj> entry : mDnsCache.entrySet()) {
            DnsCacheObj value = entry.getValue();
            if (value != null) {
                // With ttl 0, isExpired is true whatever time has passed.
                value.ttl = 0;
            }
        }
    }

    /**
     * A host with no entry reports false, so callers do not trigger a refresh for it.
     */
    boolean isExpired(String host) {
        DnsCacheObj obj = mDnsCache.get(host);
        if (obj == null) {
            return false;
        }
        long currentTimeSync = Internal.instance.getCurrentTimeSync();
        if (b_2.isDebugEnabled()) {
            LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG,
                    "isExpired host: " + host + ", currentTimeSync: " + currentTimeSync
                            + ", updateTime: " + obj.updateTime + ", ttl: "
                            + obj.ttl + ", [" + (currentTimeSync - obj.updateTime > obj.ttl * 1000)
                            + "], [" + (currentTimeSync - obj.updateTime) + "]");
        }
        // 本地时间变小后仅按ttl判断会使缓存无法过期，所以(currentTimeSync - obj.updateTime <= 0)也视为过期
        return (((currentTimeSync - obj.updateTime) > (obj.ttl * 1000)) || ((currentTimeSync - obj.updateTime) <= 0));
    }

    boolean isFromHttpDns(String host) {
        DnsCacheObj obj = mDnsCache.get(host);
        return obj != null && obj.from == FROM_HTTP_DNS;
    }

    /**
     * Entries from storage replace in-memory entries for the same host; null items are skipped.
     */
    public void restore() {
        List<DnsCacheObj> list = DnsStorageManager.restore(
                NetworkUtils.isWifi(), NetworkUtils.getWifiSsid());
        if (list != null && list.size() > 0) {
            for (DnsCacheObj o : list) {
                if (o != null) {
                    mDnsCache.put(o.host, o);
                }
            }
        }
    }

    /**
     * ttl is in seconds, since isExpired multiplies it by 1000; the unlocked check only skips
     * taking the lock when the write would be rejected anyway.
     */
    public void update(String host, List<String> list, long ttl, int from) {
        DnsCacheObj obj = mDnsCache.get(host);
        // 系统DNS的结果不覆盖已缓存的HttpDNS结果
        if (obj == null || obj.from != FROM_HTTP_DNS || from != FROM_SYSTEM_DNS) {
            synchronized (this) {
                DnsCacheObj obj2 = mDnsCache.get(host);
                // 加锁后再次检查，系统DNS的结果不覆盖HttpDNS结果
                if (obj2 == null || obj2.from != FROM_HTTP_DNS || from != FROM_SYSTEM_DNS) {
                    // A new object is built each time instead of changing the old one, so readers
                    // holding the old entry keep a consistent view.
                    obj2 = new DnsCacheObj();
                    obj2.host = host;
                    obj2.ttl = ttl;
                    obj2.updateTime = Internal.instance.getCurrentTimeSync();
                    obj2.wifi = NetworkUtils.isWifi();
                    // The SSID is stored through DnsCacheObj.hash, not as given.
                    obj2.ssid = DnsCacheObj.hash(NetworkUtils.getWifiSsid());
                    CopyOnWriteArrayList<IpCachedItem> ipList = new CopyOnWriteArrayList<>();
                    for (String ip : list) {
                        ipList.add(new IpCachedItem(ip));
                    }
                    obj2.ipList = ipList;
                    obj2.from = from;
                    mDnsCache.put(host, obj2);
                    // Persisted inside the lock, right after the in-memory write, so the order of
                    // writes to memory and to storage matches.
                    DnsStorageManager.save(obj2);
                }
            }
        }

    }

    /**
     * Removes the host from both memory and storage.
     */
    public void clear(String host) {
        mDnsCache.remove(host);
        DnsStorageManager.remove(host);
    }

}
