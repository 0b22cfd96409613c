package com.tencent.ktsdk.ktplayerkit.api.player;

public interface IKTPlayerAdConfig {

    /**
     * set the ad service handler to config
     *
     * @param handler the ad service handler
     */
    void setAdServiceHandler(IAdTadServiceHandler handler);

    /**
     * @return 是否正在播放广告
     */
    boolean isPlayingAd();

    /**
     * 是否开启VIP倒计时
     *
     * @param isEnable  true 开启 false关闭
     */
    void setEnableVipCountdown(boolean isEnable);

    /**
     * Receives ad service status as a plain string, which the handler must interpret itself.
     */
    interface IAdTadServiceHandler {
        void onTadStatusUpdate(String status);
    }
}
