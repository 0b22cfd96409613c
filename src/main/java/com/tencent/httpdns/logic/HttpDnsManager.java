/*
 * Decides whether and when hosts are looked up, and runs each lookup on an I/O thread that stores
 * results in DnsCacheManager. A request passes the black and white list check, then the failure
 * filter, and is then deduplicated by an in-flight marker in mCache. GetIpListRunnable queries
 * IPStackController, records the result or a failure, and always clears the marker. A host that
 * fails three times is refused until an hour has passed since its first failure. Once loadIPList
 * has run, successful lookups of save-listed hosts write the cache's JSON to SharedPreferences
 * under "cache_iplist", which loadIPList reads back.
 */
package com.tencent.httpdns.logic;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.logic.ipstack.IPStackHostDnsItem;
import com.tencent.httpdns.logic.ipstack.IPStackUtils;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.httpdns.utils.SharedPrefUtils;
import com.tencent.qqlivetv.base.thread.ThreadPools;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsManager {
  private static final String TAG = "HttpDnsManager";
  private static final long MAX_FAIL_TIME_INTERVAL = 3600000L;
  private static final int MAX_FAIL_COUNT = 3;
  // Marks a host whose lookup is currently in flight.
  private static final Object S_REQUESTING = new Object();
  /**
   * Set only by loadIPList; until then saveIPList does nothing.
   */
  private boolean mIsSaveIpListToSp = false;
  /**
   * The last JSON written to SharedPreferences, used to skip writes when nothing changed.
   */
  private String mIpListContent = "";
  private String[] mBlackList;
  private String[] mSupportedSaveHostList;
  private final Map<String, Object> mCache = new ConcurrentHashMap<String, Object>();
  private final ConcurrentHashMap<String, RequestFailStatus> mRequestFailStatusMap = new ConcurrentHashMap<String, RequestFailStatus>();
  private String[] mWhiteList;

  private HttpDnsManager() {
  }

  /**
   * Only the first failure sets firstFailTime, and later ones just increment the count. The
   * one-hour window therefore runs from the first failure, not the latest.
   */
  private void cacheFailStatus(String domain) {
    if (mRequestFailStatusMap.containsKey(domain)) {
      RequestFailStatus requestFailStatus = mRequestFailStatusMap.get(domain);
      if (requestFailStatus != null) {
        requestFailStatus.setFailCount(requestFailStatus.getFailCount() + 1);
      }
    } else {
      RequestFailStatus requestFailStatus = new RequestFailStatus();
      requestFailStatus.setDomain(domain);
      requestFailStatus.setFailCount(1);
      requestFailStatus.setFirstFailTime(System.currentTimeMillis());
      mRequestFailStatusMap.put(domain, requestFailStatus);
    }
  }

  /**
   * Returns true to allow a lookup. A host with fewer than three recorded failures is allowed.
   * With three or more, it is refused until an hour has passed since the first failure; then its
   * record is removed and the request goes through with a fresh count. Example: failures at 0, 10
   * and 20 minutes block requests until just after minute 60.
   */
  private boolean filterRequest(String domain) {
    if (mRequestFailStatusMap.containsKey(domain)) {
      RequestFailStatus requestFailStatus = mRequestFailStatusMap.get(domain);
      if (requestFailStatus != null) {
        if (requestFailStatus.getFailCount() >= 3) {
          if (System.currentTimeMillis() - requestFailStatus.getFirstFailTime() > 3600000L) {
            mRequestFailStatusMap.remove(domain);
            LoggerAdapter.sDefaultLogger.log(3, TAG, "over maxFailTime domain: " + domain);
            return true;
          }
          LoggerAdapter.sDefaultLogger.log(3, TAG, "filter domain: " + domain);
          return false;
        }
      }
    }
    return true;
  }

  public static HttpDnsManager getInstance() {
    return HttpDnsManagerHolder.HTTP_DNS_MANAGER_INSTANCE;
  }

  private void loadIPListFromSP() {
    LoggerAdapter.sDefaultLogger.log(4, TAG, "loadIPList: begin.");
    SharedPreferences sharedPreferences = SharedPrefUtils.getSp();
    if (sharedPreferences != null) {
      String content = "";
      // Synchronizes on the same SharedPreferences object that saveIPListToSP locks while writing.
      synchronized (sharedPreferences) {
        content = sharedPreferences.getString("cache_iplist", "");
      }

      if (!TextUtils.isEmpty(content)) {
        LoggerAdapter.sDefaultLogger.log(4, TAG, "loadIPList: content" + content);
        // Loaded entries go into DnsCacheManager, which skips hosts it already holds.
        DnsCacheManager.getInstance().loadSaveIPListContent(content);
      }
    }
  }

  private void removeFromCache(String hostname) {
    mCache.remove(hostname);
  }

  private void saveIPList() {
    if (mIsSaveIpListToSp) {
      ThreadPools.executeOnIoExecutor(new Runnable() {
        public void run() {
          saveIPListToSP();
        }
      });
    }
  }

  private void saveIPListToSP() {
    String content = DnsCacheManager.getInstance().getSaveIPListContent();
    // The write is skipped when the JSON is identical to the last one this instance wrote.
    if (!TextUtils.isEmpty(content) && (!content.equals(this.mIpListContent)) && SharedPrefUtils.getSp() != null) {
      LoggerAdapter.sDefaultLogger.log(4, TAG, "saveIPList: content" + content);
      this.mIpListContent = content;
      synchronized (SharedPrefUtils.getSp()) {
        SharedPreferences.Editor editor = SharedPrefUtils.getSp().edit();
        editor.putString("cache_iplist", content);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
      }
    }
  }

  private void setSaveFlag(boolean saveFlag) {
    mIsSaveIpListToSp = saveFlag;
  }

  /**
   * Returns nothing. It only starts a background lookup whose result reaches
   * DnsCacheManager.update, and callers read the cache afterwards.
   */
  public void getIpList(final String hostname) {
    LoggerAdapter.sDefaultLogger.log(4, TAG, "getIpList, host: " + hostname + ", requesting: " + (mCache.get(hostname) == S_REQUESTING));

    if (!isSupportHost(hostname)) {
      LoggerAdapter.sDefaultLogger.log(4, TAG, "resolveHost not support,host=" + hostname);
      return;
    }

    if (!filterRequest(hostname)) {
      LoggerAdapter.sDefaultLogger.log(4, TAG, "resolveDns reject by filter.");
      return;
    }
    // put returns the previous value, so a lookup is scheduled only when no marker was present. A
    // second call while one is in flight re-puts the same marker and schedules nothing.
    if (mCache.put(hostname, S_REQUESTING) == null) {
      ThreadPools.executeOnIoExecutor(new GetIpListRunnable(hostname));
    }
  }

  /**
   * Uses an exact, case-insensitive match, unlike the suffix matching in isSupportHost.
   */
  public boolean isInSaveWhitelist(String hostname) {
    String[] supportedSaveHostList = mSupportedSaveHostList;
    if ((!TextUtils.isEmpty(hostname)) && (supportedSaveHostList != null) && (supportedSaveHostList.length > 0)) {
      for (String host : supportedSaveHostList) {
        if (hostname.equalsIgnoreCase(host)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The blacklist is checked first and wins, so a host matching both lists is refused. Matching is
   * a plain suffix test: a whitelist entry "a.com" admits "cdn.a.com". A null or empty whitelist
   * admits every host that is not blacklisted.
   */
  public boolean isSupportHost(String hostname) {
    if (TextUtils.isEmpty(hostname)) {
      return false;
    }
    // Each array is read into a local once, so a concurrent setter call cannot swap a list midway
    // through the check.
    String[] whiteList = mWhiteList;
    String[] blackList = mBlackList;
    if ((blackList != null) && (blackList.length > 0)) {
      for (String content : blackList) {
        if ((!TextUtils.isEmpty(content)) && (hostname.endsWith(content))) {
          LoggerAdapter.sDefaultLogger.log(4, TAG, "### in blackList host:" + hostname);
          return false;
        }
      }
    }

    if ((whiteList == null) || (whiteList.length == 0)) {
      return true;
    }

    for (String host : whiteList) {
      if ((!TextUtils.isEmpty(host)) && (hostname.endsWith(host))) {
        return true;
      }
    }

    return false;
  }

  public void loadIPList() {
    // Saving is enabled before the load runs, so lookups that finish afterwards may write the
    // list.
    setSaveFlag(true);
    ThreadPools.executeOnIoExecutor(new Runnable() {
      public void run() {
        loadIPListFromSP();
      }
    });
  }

  public void prefetchHost(List<String> hostList) {
    if ((hostList != null) && (hostList.size() > 0)) {
      for (String host : hostList) {
        if (!TextUtils.isEmpty(host)) {
          // Each host goes through getIpList's checks, so filtered, unsupported or in-flight hosts
          // start no lookup.
          getIpList(host);
        }
      }
    }
  }

  public void setBlackList(String[] blackLists) {
    mBlackList = blackLists;
  }

  public void setSupportedSaveHost(String[] supportedSaveHost) {
    mSupportedSaveHostList = supportedSaveHost;
  }

  public void setWhiteList(String[] whiteLists) {
    mWhiteList = whiteLists;
  }

  private static class RequestFailStatus {
    private String domain;
    private int failCount;
    private long firstFailTime;

    int getFailCount() {
      return failCount;
    }

    long getFirstFailTime() {
      return firstFailTime;
    }

    public void setDomain(String domain) {
      this.domain = domain;
    }

    void setFailCount(int failCount) {
      this.failCount = failCount;
    }

    void setFirstFailTime(long firstFailTime) {
      this.firstFailTime = firstFailTime;
    }

    @Override
    public String toString() {
      return "{domain: " + this.domain + ", failCount: " + this.failCount + ", firstFailTime: " + this.firstFailTime + "}";
    }
  }

  private static class HttpDnsManagerHolder {
    private static final HttpDnsManager HTTP_DNS_MANAGER_INSTANCE = new HttpDnsManager();
  }

  private class GetIpListRunnable implements Runnable {
    private final String mHost;

    public GetIpListRunnable(String hostname) {
      mHost = hostname;
    }

    public void run() {
      try {
        // errCode stays 1 unless IPStackController returns an item that IPStackUtils accepts.
        int errCode = 1;
        try {
          IPStackHostDnsItem localHostDnsItem = IPStackController.getInstance().queryDNSIPListByHost(mHost);
          if (IPStackUtils.isValidHostDnsItem(localHostDnsItem)) {
            errCode = 0;
            // Source 1 marks the entry as HttpDNS, so a later system-resolver result will not
            // replace it.
            DnsCacheManager.getInstance().update(mHost, localHostDnsItem.mIpList, localHostDnsItem.mTtl, 1);
            // Saving is triggered only for save-listed hosts, since getSaveIPListContent writes
            // only those.
            if (isInSaveWhitelist(mHost)) {
              saveIPList();
            }
          }

          if (errCode != 0) {
            HttpDnsManager.getInstance().cacheFailStatus(mHost);
          }
        } catch (Exception e) {
          // An exception is logged but not counted as a failure, because cacheFailStatus is
          // skipped.
          LoggerAdapter.sDefaultLogger.log(5, TAG, "GetIpListRunnable ex: " + e.toString());
        }
      } finally {
        // Removing the marker in finally lets the host be requested again after success, failure
        // or exception.
        HttpDnsManager.getInstance().removeFromCache(mHost);
      }
    }
  }
}
