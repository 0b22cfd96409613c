/*
 * Sends a time request through the shared Volley-based app engine and relays the outcome to a
 * TimeResponseCallback, dropping the error details and the cache flag. A lazily created singleton,
 * held by a nested holder class, is the only instance, since the constructor is private.
 */
package com.lanvenex.lib.timealign.request;

import com.lanvenex.lib.timealign.ServerTimeInfo;
import com.lanvenex.lib.timealign.util.TimeAlignLog;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.core.RequestCallback;
import com.tencent.qqlivetv.VolleyManager;

public class DefaultTimeRequester implements TimeRequester<ServerTimeInfo> {

    public static DefaultTimeRequester getInstance() {
        return SingletonHolder.instance;
    }

    private DefaultTimeRequester() {
    }

    @Override
    public void request(String url, final TimeResponseCallback<ServerTimeInfo> callback) {
        TimeRequest request = new TimeRequest(url);
        request.setRequestMode(3);
        VolleyManager.getInstance().getAppEngine().sendRequest(request, new RequestCallback<ServerTimeInfo>() {
            @Override
            public void onSuccess(ServerTimeInfo data, boolean isCache) {
                TimeAlignLog.debug("get onSuccess " + data);
                // A null callback just discards the result.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(RespErrorData error) {
                TimeAlignLog.debug("get onFailure " + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which makes creation
     * thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final DefaultTimeRequester instance = new DefaultTimeRequester();
    }
}
