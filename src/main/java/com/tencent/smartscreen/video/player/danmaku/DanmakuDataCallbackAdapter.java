/*
 * Bridges the HTTP layer's string callbacks to the player kit's danmaku loader callback. On
 * success it passes the response body and the cache flag through unchanged. On failure it wraps
 * the error code and message in a DanmakuDataLoaderError.
 */
package com.tencent.smartscreen.video.player.danmaku;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;

public class DanmakuDataCallbackAdapter extends StringCallbackRequest {
    private final IKTDanmakuDataLoader.IDataLoaderCallback callback;

    public DanmakuDataCallbackAdapter(IKTDanmakuDataLoader.IDataLoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(final ResponseCallback.RespError errorCode) {
        callback.onFailed(new IKTDanmakuDataLoader.DanmakuDataLoaderError(errorCode.errCode, errorCode.errMsg));
    }

    @Override
    public void onSuccess(String response, boolean fromCache) {
        callback.onSuccess(response, fromCache);
    }
}
