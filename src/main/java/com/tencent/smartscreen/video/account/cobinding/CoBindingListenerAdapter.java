/*
 * Forwards download-update events to a wrapped listener only when their traceId equals the one
 * given at construction; failure events are dropped.
 */
package com.tencent.smartscreen.video.account.cobinding;

import android.text.TextUtils;

import com.tencent.smartscreen.video.api.IKTDownloadListener2;

/**
 * 监听器适配
 */
public class CoBindingListenerAdapter implements CoBindingMarker, IKTDownloadListener2 {
    private final String appTag;
    private final String vuid;
    private final String traceId;
    private IKTDownloadListener2 listener;

    public CoBindingListenerAdapter(String appTag, String vuid, String traceId) {
        this.appTag = appTag;
        this.vuid = vuid;
        this.traceId = traceId;
    }

    @Override
    public void onDownloadUpdated(String traceId, int code, String coAccountId, String vuid) {
        // Events for other traces are dropped, as is any event while listener is null.
        if (TextUtils.equals(traceId, this.traceId) && listener != null) {
            listener.onDownloadUpdated(traceId, code, coAccountId, vuid);
        }
    }

    @Override
    public void onDownloadFailed(String traceId, int code, String coAccountId) {
        // no op
    }
}
