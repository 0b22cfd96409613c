/*
 * Holds one process-wide in-memory map from hostname to resolved address entries. The map is
 * filled by update from live lookups and by loadSaveIPListContent from a saved JSON string.
 * Readers call getIpList or getIp. An entry past its TTL is still returned, but it prompts
 * HttpDnsManager to start a fresh lookup whose result comes back through update.
 * getSaveIPListContent and loadSaveIPListContent use the same JSON fields, so the cache can be
 * written out and read back. Both write paths clamp TTLs to 120–600 seconds and go through
 * updateDnsHostCache, which decides whether a new entry may replace the current one.
 */
package com.tencent.httpdns.logic;

import android.text.TextUtils;

import com.tencent.httpdns.HttpDnsHelper;
import com.tencent.httpdns.model.HostCachedItem;
import com.tencent.httpdns.model.IpCachedItem;
import com.tencent.httpdns.utils.HttpDnsUtil;
import com.tencent.httpdns.utils.LoggerAdapter;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsCacheManager {
  private static final String TAG = "DNSCacheManager";
  /**
   * Keyed by the exact hostname string. Values are replaced whole; the one exception is
   * invalidate, which zeroes mTTL in place.
   */
  private final Map<String, HostCachedItem> mDnsCache = new ConcurrentHashMap<String, HostCachedItem>();

  public static DnsCacheManager getInstance() {
    return DnsCacheManagerHolder.DNS_CACHE_MANAGER_INSTANCE;
  }

  private DnsCacheManager() {
  }

  /**
   * Holder idiom: the instance is created on the first getInstance call, and JVM class
   * initialization makes that creation happen once.
   */
  private static class DnsCacheManagerHolder {
    private static final DnsCacheManager DNS_CACHE_MANAGER_INSTANCE = new DnsCacheManager();
  }

  private boolean isContainHostInDnsCache(String hostname) {
    return mDnsCache.containsKey(hostname);
  }

  private void updateDnsHostCache(HostCachedItem cachedHostItem) {
    if (cachedHostItem == null) {
      return;
    }

    String hostname = cachedHostItem.mHost;
    if (TextUtils.isEmpty(hostname)) {
      return;
    }

    // An entry resolved by HttpDNS (1) is not replaced by one from the system resolver (2).
    HostCachedItem cachedItem = getDnsHostCache(hostname);
    // Every other combination replaces the entry: a newer HttpDNS result over an older one, a
    // system result over a system one, or any result when the host is absent.
    if ((cachedItem == null) || (cachedItem.mFrom != 1) || (cachedHostItem.mFrom != 2)) {
      mDnsCache.put(hostname, cachedHostItem);
      LoggerAdapter.sDefaultLogger.log(3, TAG, "update cache, host: " + hostname + ", ttl: " + cachedHostItem.mTTL + "s, from: " + ((cachedHostItem.mFrom == 1) ? "httpDns" : "systemDns") + ", ipList: " + cachedHostItem.mIpList);
    }
  }

  public void clear() {
    mDnsCache.clear();
  }

  public void clear(String hostname) {
    mDnsCache.remove(hostname);
  }

  public HostCachedItem getDnsHostCache(String hostname) {
    if (TextUtils.isEmpty(hostname)) {
      return null;
    }
    return mDnsCache.get(hostname);
  }

  public String getIp(String host) {
    List<String> ipList = getIpList(host);
    if (ipList != null && ipList.size() > 0) {
      // Addresses are ordered by HttpDnsHelper.getSortedInetAddresses and the first is returned.
      // An absent host, an empty list or an empty sort result all give "".
      InetAddress[] inetAddress = HttpDnsHelper.getSortedInetAddresses(host, ipList);
      if (inetAddress != null && inetAddress.length > 0) {
        return inetAddress[0].getHostAddress();
      }
    }
    return "";
  }

  /**
   * Returns a copy of the cached IPs even when they have expired. Expiry only asks HttpDnsManager
   * to look the host up again.
   */
  public List<String> getIpList(String host) {
    HostCachedItem item = getDnsHostCache(host);
    if (item == null) {
      return null;
    }
    // mTTL is in seconds and mUpdateTime in milliseconds. With a 120 s TTL, an entry updated
    // 130,000 ms ago gives 130000 > 120000, so a background refresh is requested, and the stale
    // addresses are still returned this time.
    if (System.currentTimeMillis() - item.mUpdateTime > item.mTTL * 1000) {
      HttpDnsManager.getInstance().getIpList(host);
    }
    // Callers get their own list, so changing it does not touch the cached one.
    return new ArrayList<>(item.getIpList());
  }

  public String getSaveIPListContent() {
    JSONArray jsonArray = new JSONArray();
    for (Map.Entry<String, HostCachedItem> entry : mDnsCache.entrySet()) {
      String key = entry.getKey();
      // Only hosts in HttpDnsManager's save list are written; all others stay in memory only.
      if (!HttpDnsManager.getInstance().isInSaveWhitelist(key)) {
        continue;
      }
      HostCachedItem cachedItem = entry.getValue();
      // A JSONException drops only this host, and the rest are still written. Each address is
      // stored as the string from writeToString, which loadSaveIPListContent reads back with
      // readFromString.
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("host", key);
        jsonObject.put("ttl", cachedItem.mTTL);
        jsonObject.put("update_time", cachedItem.mUpdateTime);
        jsonObject.put("from", cachedItem.mFrom);
        JSONArray addressList = new JSONArray();
        for (IpCachedItem item : cachedItem.mIpList) {
          addressList.put(item.writeToString());
        }
        jsonObject.put("iplist", addressList);
        jsonArray.put(jsonObject);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonArray.toString();
  }

  /**
   * Entries stay in the cache. With mTTL at 0, the next getIpList for a host treats any positive
   * age as expired, requesting a refresh while still returning the old addresses.
   */
  public void invalidate() {
    for (Map.Entry<String, HostCachedItem> entry : mDnsCache.entrySet()) {
      HostCachedItem cachedItem = entry.getValue();
      if (cachedItem != null) {
        cachedItem.mTTL = 0;
      }
    }
  }

  public void loadSaveIPListContent(String content) {
    LoggerAdapter.sDefaultLogger.log(4, TAG, "loadIPListContent: content=" + content);
    if (TextUtils.isEmpty(content)) {
      return;
    }
    try {
      JSONArray jsonArray = new JSONArray(content);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        String key = jsonObject.optString("host");
        long ttl = jsonObject.optLong("ttl");
        long updateTime = jsonObject.optLong("update_time");
        int from = jsonObject.optInt("from");
        if (TextUtils.isEmpty(key)) {
          continue;
        }
        // Hosts already in memory are skipped, so saved data never replaces a live entry.
        if (isContainHostInDnsCache(key)) {
          continue;
        }

        JSONArray addresses = jsonObject.optJSONArray("iplist");
        // A saved host with an empty address list is not restored.
        if (addresses.length() > 0) {
          CopyOnWriteArrayList<IpCachedItem> IpItemList = new CopyOnWriteArrayList<IpCachedItem>();
          for (int j = 0; j < addresses.length(); j++) {
            String ipItemString = addresses.getString(j);
            IpCachedItem ipItem = new IpCachedItem();
            ipItem.readFromString(ipItemString);
            IpItemList.add(ipItem);
          }

          HostCachedItem cachedItem = new HostCachedItem();
          cachedItem.mHost = key;
          cachedItem.mIpList = IpItemList;
          // Clamps the TTL to 120–600 s: a saved 30 becomes 120, 900 becomes 600, and 300 stays
          // 300. update applies the same clamp.
          cachedItem.mTTL = ((ttl <= 120L) ? 120L : (ttl >= 600L) ? 600L : ttl);
          // The saved update time is kept, so an entry saved long ago is already expired when
          // read, and its first getIpList triggers a refresh.
          cachedItem.mUpdateTime = updateTime;
          cachedItem.mFrom = from;

          updateDnsHostCache(cachedItem);
          LoggerAdapter.sDefaultLogger.log(4, TAG, "loadIPListContent: host=" + key + ",iplist=" + addresses.toString());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void update(String hostname, List<String> addressIps, long ttl, int from) {
    // An empty host or a null or empty address list is ignored, so update never stores a host
    // without addresses.
    if (TextUtils.isEmpty(hostname) || addressIps == null || addressIps.size() <= 0) {
      return;
    }

    CopyOnWriteArrayList<IpCachedItem> IpItemList = new CopyOnWriteArrayList<IpCachedItem>();
    for (String addressIp : addressIps) {
      IpCachedItem ipItem = new IpCachedItem();
      ipItem.mIp = addressIp;
      // IPv6 addresses get mIpType 1; all other addresses keep the default type.
      if (HttpDnsUtil.isIPv6(addressIp)) {
        ipItem.mIpType = 1;
      }

      IpItemList.add(ipItem);
    }

    HostCachedItem cachedItem = new HostCachedItem();
    cachedItem.mHost = hostname;
    cachedItem.mIpList = IpItemList;
    cachedItem.mTTL = ((ttl <= 120L) ? 120L : (ttl >= 600L) ? 600L : ttl);
    // The update time is set to now, so a freshly resolved entry's TTL counts from this call.
    cachedItem.mUpdateTime = System.currentTimeMillis();
    cachedItem.mFrom = from;
    updateDnsHostCache(cachedItem);
  }
}
