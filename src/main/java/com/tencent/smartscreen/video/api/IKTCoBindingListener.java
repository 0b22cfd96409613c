/*
 * Receives shared-login events: a start, a result tagged with a trace id and a CoBindingMarker, a
 * cancel or an error.
 */
package com.tencent.smartscreen.video.api;

import com.tencent.smartscreen.video.account.cobinding.CoBindingMarker;

/**
 * 共享登录监听
 */
public interface IKTCoBindingListener {

    void onCoBindingResult(String traceId, CoBindingMarker coBindingMarker);

    void onCoBindingStart();

    void onCoBindingCancel();

    void onCoBindingError();
}
