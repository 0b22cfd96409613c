/*
 * Resolves hostnames through an HTTP DNS service and keeps the results in a per-hostname cache. A
 * throttled refresh task with a 30000 interval limit requests the voice and video domains. Each
 * request's HttpDnsCallback posts a success or failure task, which parses the reply and puts an
 * HttpDnsItem into the cache. getAddresses serves an item only while it is within 80% of its TTL.
 * refreshExpired re-requests stale entries and then nudges the refresh task, and start triggers
 * the first refresh.
 */
package com.lanvenex.tvagent.http.dns;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.throttle.RequestThrottleAction;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.http.HttpRequests;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsManager {

    private static volatile HttpDnsManager instance;

    /**
     * Keyed by hostname. The posted success and failure tasks write to it, while getAddresses and
     * refreshExpired read it, so it is a concurrent map.
     */
    final ConcurrentHashMap<String, HttpDnsItem> cache = new ConcurrentHashMap<>();

    /**
     * Requests both configured domains. HttpDnsCallback reports each outcome back through
     * onActionResult.
     */
    RequestThrottleAction refreshTask = new RequestThrottleAction() {
        @Override
        public void doAction() {
            super.doAction();
            requestHttpDNS(ServerEnvConfig.getVoiceDomain());
            requestHttpDNS(ServerEnvConfig.getVideoDomain());
        }

        @Override
        protected long getIntervalLimit() {
            return 30000;
        }

        @Override
        public String getKey() {
            return "initHttpDNS";
        }

        @Override
        public void onSkipped() {
        }
    };

    private HttpDnsManager(){}

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    private boolean isFresh(HttpDnsItem item) {
        // Both stamps come from elapsedRealtime, so wall-clock changes do not affect freshness.
        // Example: ttl 60 gives 60000 ms, and the item stays fresh while elapsed time is under
        // 48000 ms.
        long elapsedTime = SystemClock.elapsedRealtime() - item.timestamp;
        double ttlMs = item.ttl * 1000L;
        // 缓存有效性为ttl的80%
        return elapsedTime < ttlMs * 0.8;
    }

    final HttpDnsItem parseHttpDnsItem(String hostname, String ipData) {
        HttpDnsItem item = new HttpDnsItem();
        item.hostname = hostname;
        item.ttl = 60;
        item.timestamp = SystemClock.elapsedRealtime();

        if (TextUtils.isEmpty(ipData)) {
            return item;
        }

        // server ip1;ip2,ttl
        int index = ipData.lastIndexOf(",");
        if (index == -1) {
            return item;
        }

        // Splitting at the last comma leaves any earlier commas inside the IP-list part.
        String ipListStr = ipData.substring(0, index);
        String ttlStr = ipData.substring(index + 1);
        try {
            item.ttl = Long.parseLong(ttlStr.trim());
        } catch (Exception e) {
            Logger2.error("HttpDNSManager", "parse error: " + e.getMessage());
        }

        item.ipData = ipListStr;
        if (TextUtils.isEmpty(ipListStr)) {
            return item;
        }

        String[] arr = ipListStr.split(";");
        if (arr.length <= 0) {
            return item;
        }

        List<InetAddress> addresses = new ArrayList<>();
        for(String host : arr) {
            try {
                // Entries that getByName cannot resolve are logged and dropped, and the remaining
                // ones are kept in order.
                addresses.add(InetAddress.getByName(host));
            } catch (UnknownHostException e) {
                Logger2.error("HttpDNSManager", "parseHttpDNSItem UnknownHostException: " + e.getMessage());
            }
        }
        // If every entry failed, the item keeps its empty default list rather than null.
        if (addresses.size() <= 0) {
            return item;
        }
        item.addresses = addresses;
        Logger2.info("HttpDNSManager", "parseHttpDNSItem hostname=" + hostname + " addresses=" + addresses);
        return item;
    }

    private void requestHttpDNS(String hostname) {
        Logger2.info("HttpDNSManager", "requestHttpDNS hostname=" + hostname);
        // Empty hostnames are logged and then skipped, with no request made.
        if (TextUtils.isEmpty(hostname)) {
            return;
        }
        HttpRequests.requestHttpDns(hostname, new HttpDnsCallback(this, hostname));
    }

    /**
     * Re-requests each cached hostname whose item has passed 80% of its TTL. Stale items stay in
     * the cache until a reply replaces them. Afterwards it calls doActionIfNotDone on the
     * two-domain refresh task.
     */
    public void refreshExpired() {
        for (HttpDnsItem item : cache.values()) {
            if (item == null) {
                continue;
            }

            if (!isFresh(item)) {
                Logger2.info("HttpDNSManager", "checkDnsExpired, hostname=" + item.hostname + " ipData=" + item.ipData + " is expired.");
                requestHttpDNS(item.hostname);
            }
        }
        refreshTask.doActionIfNotDone();
    }

    /**
     * Returns null for an empty hostname, an uncached one or a stale item. A fresh item from a
     * failed request returns an empty list, so callers see both null and empty.
     */
    public List<InetAddress> getAddresses(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }

        HttpDnsItem item = cache.get(hostname);
        if (item != null && isFresh(item)) {
            return item.addresses;
        }
        return null;
    }

    public void start() {
        refreshTask.tryAction();
    }

}
