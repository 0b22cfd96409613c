package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api;

/**
 * The network type values start at 1, so 0 is not a valid NO_NETWORK, WIFI or MOBILE value.
 */
public interface ITVKDownloadEventChangeListener {
    /**
     * 切换到后台
     */
    void onSwitchBackground();

    /**
     * 切换到前台
     */
    void onSwitchFront();

    /**
     * 网络状态发生改变 (不要在改方法里调用downloadFacade的方法)
     *
     * @param oldType 旧的网络类型
     * @param newType 新的网络类型
     */
    void onNetworkChange(int oldType, int newType);

    /**
     * 无网络
     */
    int NO_NETWORK = 1;
    /**
     * wifi网络
     */
    int WIFI = 2;
    /**
     * mobile网络
     */
    int MOBILE = 3;
}
