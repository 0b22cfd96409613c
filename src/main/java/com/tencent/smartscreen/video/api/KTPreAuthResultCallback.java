package com.tencent.smartscreen.video.api;

import com.tencent.smartscreen.video.preauth.PreAuthCallback;

/**
 * 预鉴权服务回调
 */
public interface KTPreAuthResultCallback extends PreAuthCallback<KTPreAuthResult> {

}
