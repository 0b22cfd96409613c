/*
 * Runs after an HTTP DNS reply, fresh or cached. It logs the raw data, parses it into an
 * HttpDnsItem and replaces the cache entry for that hostname.
 */
package com.lanvenex.tvagent.http.dns;

import com.lanvenex.aiagent.base.log.Logger2;

class HttpDnsSuccessTask implements Runnable {

    final HttpDnsCallback callback;
    final String data;

    HttpDnsSuccessTask(HttpDnsCallback callback, String data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        Logger2.info("HttpDNSManager", "requestHttpDNS onSuccess: hostname=" + callback.hostname + " data=" + data);
        // A reply that yields no addresses still overwrites the previous entry.
        HttpDnsItem item = callback.manager.parseHttpDnsItem(callback.hostname, data);
        callback.manager.cache.put(callback.hostname, item);
    }

}
