/*
 * Runs after a failed HTTP DNS request: it logs the error and caches an item built from no data,
 * which has the default 60-second TTL and an empty address list.
 */
package com.lanvenex.tvagent.http.dns;

import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qqlive.core.RespErrorData;

class HttpDnsFailureTask implements Runnable {

    final HttpDnsCallback callback;
    final RespErrorData error;

    HttpDnsFailureTask(HttpDnsCallback callback, RespErrorData error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        Logger2.info("HttpDNSManager", "requestHttpDNS onFailure: hostname=" + callback.hostname + " data=" + error);
        // With null data, parseHttpDnsItem returns early, so getAddresses gives an empty list for
        // this hostname for about 48 seconds.
        HttpDnsItem item = callback.manager.parseHttpDnsItem(callback.hostname, null);
        callback.manager.cache.put(callback.hostname, item);
    }

}
