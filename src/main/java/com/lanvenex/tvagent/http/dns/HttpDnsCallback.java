/*
 * Receives the result of one HTTP DNS request for a single hostname. It reports the outcome to the
 * manager's refresh throttle, then posts a task that parses the reply and stores it in the
 * manager's cache.
 */
package com.lanvenex.tvagent.http.dns;

import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.http.ResponseCallback;
import com.tencent.qqlive.core.RespErrorData;

class HttpDnsCallback implements ResponseCallback<String> {

    final HttpDnsManager manager;
    final String hostname;

    HttpDnsCallback(HttpDnsManager manager, String hostname) {
        this.manager = manager;
        this.hostname = hostname;
    }

    @Override
    public void onError(RespErrorData error) {
        manager.refreshTask.onActionResult(false);
        ThreadUtils.post(new HttpDnsFailureTask(this, error));
    }

    @Override
    public void onResponse(String data, boolean isCache) {
        // Only a reply that did not come from cache is reported to the throttle as a successful
        // result.
        if (!isCache) {
            manager.refreshTask.onActionResult(true);
        }
        ThreadUtils.post(new HttpDnsSuccessTask(this, data));
    }

}
