package com.tencent.smartscreen.video.api;

/**
 * Receives the three QR login events: loaded, expired and state changed.
 */
public interface QrLoginCallback {
    /**
     * 二维码已经请求到
     * @param qrCode 二维码内容
     */
    void onQrLoaded(KTLoginQRCode qrCode);

    /**
     * 当前二维码已过期
     */
    void onQrExpired();

    /**
     * 二维码状态变更
     * @param state 二维码状态
     */
    void onQrState(int state);
}
