/*
 * Keeps a per-host cache of addresses resolved through an HTTP DNS endpoint. requestHttpDns sends
 * an HttpDnsRequest, and its callback parses the reply text on the compute pool, then stores an
 * HttpDnsEntry keyed by hostname. getCachedAddresses serves an entry only within 80% of its TTL,
 * and checkDnsExpired re-requests stale entries. A throttle action with a 30-second interval
 * resolves the TV and OTT domains in its markDone. Failed lookups are cached too, as entries with
 * no addresses.
 */
package com.tencent.qqlivetv.base.http.httpdns;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.throttle.RequestThrottleAction;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsManager {

    /**
     * Double-checked locking: volatile makes the built instance visible to threads that skip the
     * lock.
     */
    private static volatile HttpDnsManager instance;
    /**
     * Concurrent, because compute-pool tasks write entries while callers read them.
     */
    private final ConcurrentHashMap<String, HttpDnsEntry> cache = new ConcurrentHashMap<>();

    private final RequestThrottleAction requestThrottle = new RequestThrottleAction() {
        @Override
        protected long getInterval() {
            return 30 * 1000L;
        }

        @Override
        public void onSkipped() {
            //ignore
        }

        // Runs the parent bookkeeping first, then requests the TV and OTT domains.
        @Override
        public void markDone() {
            super.markDone();
            requestHttpDns(HttpUrlHelper.getTvDomain());
            requestHttpDns(HttpUrlHelper.getOttDomain());
        }

        @Override
        public String getActionKey() {
            return "initHttpDNS";
        }
    };

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (HttpDnsManager.class) {
            if (instance == null) {
                instance = new HttpDnsManager();
            }
        }
        return instance;
    }

    /**
     * 缓存未超过query.ttl * 0.8
     */
    private boolean isCacheValid(HttpDnsEntry entry) {
        // elapsedRealtime keeps expiry independent of wall-clock changes. For example, ttl 60
        // stays valid for 48,000 ms after storing.
        return SystemClock.elapsedRealtime() - entry.timestamp < entry.ttl * 1000L * 0.8;
    }

    private HttpDnsEntry parseHttpDnsItem(String hostname, String json) {
        HttpDnsEntry query = new HttpDnsEntry();
        query.hostname = hostname;
        // Defaults for an empty reply or one with no comma: TTL 60 s, no addresses, timestamped
        // now.
        query.ttl = 60;
        query.timestamp = SystemClock.elapsedRealtime();
        if (TextUtils.isEmpty(json)) {
            return query;
        }

        int pos = json.lastIndexOf(",");
        if (pos != -1) {
            String ipData = json.substring(0, pos);
            String ttl = json.substring(pos + 1);
            try {
                query.ttl = Long.parseLong(ttl.trim());
            } catch (Exception e) {
                KTLog.e("HttpDNSManager", "parse error: " + e.getMessage());
            }
            query.ipData = ipData;
            if (!TextUtils.isEmpty(ipData)) {
                String[] ips = ipData.split(";");
                if (ips.length > 0) {
                    List<InetAddress> addresses = new ArrayList<>();
                    // Each IP is converted separately, so a bad one is logged and skipped without
                    // dropping the rest.
                    for (String ip : ips) {
                        try {
                            addresses.add(InetAddress.getByName(ip));
                        } catch (UnknownHostException e) {
                            KTLog.e("HttpDNSManager", "parseHttpDNSItem UnknownHostException: " + e.getMessage());
                        }
                    }
                    // If none converted, addresses stays the initial empty list rather than null.
                    if (addresses.size() > 0) {
                        query.addresses = addresses;
                        KTLog.i("HttpDNSManager", "parseHttpDNSItem hostname=" + hostname + " addresses=" + addresses);
                    }
                }
            }
        }
        return query;
    }

    /**
     * Empty names are ignored. Runtime errors while building or sending are logged and swallowed,
     * so a caller's loop over hosts continues.
     */
    private void requestHttpDns(String hostname) {
        KTLog.i("HttpDNSManager", "requestHttpDNS hostname=" + hostname);
        if (TextUtils.isEmpty(hostname)) {
            return;
        }
        try {
            HttpDnsRequest httpDNSRequest = new HttpDnsRequest(hostname);
            HttpHelper.send(httpDNSRequest, new DnsResponseCallback(hostname));
        } catch (RuntimeException e) {
            KTLog.printStackTrace(e);
        }
    }

    public void checkDnsExpired() {
        // Stale entries get a new request but stay cached until the reply replaces them. Meanwhile
        // getCachedAddresses returns null for them.
        for (HttpDnsEntry query : cache.values()) {
            if (query != null && !isCacheValid(query)) {
                KTLog.i("HttpDNSManager", "checkDnsExpired, hostname=" + query.hostname + " ipData=" + query.ipData + " is expired.");
                requestHttpDns(query.hostname);
            }
        }
        // Also triggers the throttled action, whose markDone override resolves the TV and OTT
        // domains.
        requestThrottle.doActionIfNotDone();
    }

    /**
     * 返回未过期的缓存地址，没有或已过期时返回null
     */
    public List<InetAddress> getCachedAddresses(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }
        HttpDnsEntry query = cache.get(hostname);
        // A cached failure returns an empty list here, not null, until 80% of its 60 s default TTL
        // has passed.
        if (query != null && isCacheValid(query)) {
            return query.addresses;
        }
        return null;
    }

    public void scheduleRefresh() {
        requestThrottle.tryAction();
    }

    /**
     * Callback bound to one hostname. It reports to the throttle on the calling thread, then
     * parses and caches on the compute pool, so the cache changes after the callback returns.
     */
    private class DnsResponseCallback extends StringCallbackRequest {

        private final String hostname;

        DnsResponseCallback(String hostname) {
            this.hostname = hostname;
        }

        private void handleFailure(ResponseCallback.RespError data) {
            KTLog.i("HttpDNSManager", "HttpDNSResponse onFailure: " + "hostname=" + hostname + " data=" + data);
            // A failure is stored as an empty entry with the default 60 s TTL, so checkDnsExpired
            // won't re-request it until that entry expires.
            HttpDnsEntry query = parseHttpDnsItem(hostname, null);
            cache.put(hostname, query);
        }

        private void handleSuccess(String data) {
            KTLog.i("HttpDNSManager", "HttpDNSResponse onSuccess: hostname=" + hostname + " data=" + data);
            HttpDnsEntry query = parseHttpDnsItem(hostname, data);
            cache.put(hostname, query);
        }

        @Override
        public void onFailure(ResponseCallback.RespError data) {
            requestThrottle.onActionResult(false);
            ThreadPools.executeCompute(() -> handleFailure(data));
        }

        @Override
        public void onSuccess(String data, boolean dataFromCache) {
            // Replies served from cache are still parsed and stored, but they don't count as a
            // throttle result.
            if (!dataFromCache) {
                requestThrottle.onActionResult(true);
            }
            ThreadPools.executeCompute(() -> handleSuccess(data));
        }
    }
}
