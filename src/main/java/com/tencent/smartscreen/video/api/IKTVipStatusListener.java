/*
 * Receives the VIP flag when a caller reports a change.
 */
package com.tencent.smartscreen.video.api;

/**
 * VIP 变化
 */
public interface IKTVipStatusListener {
    void onVipStatusChanged(boolean isVip);
}
