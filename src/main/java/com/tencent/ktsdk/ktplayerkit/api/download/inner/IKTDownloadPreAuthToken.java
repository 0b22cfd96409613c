/*
 * Two flags describing a download's pre-authorization, read through
 * IKTDownloadParam.getPreAuthToken.
 */
package com.tencent.ktsdk.ktplayerkit.api.download.inner;

public interface IKTDownloadPreAuthToken {
    public boolean isPlayable();

    public boolean isVip();
}
