package com.tencent.ktsdk.ktplayerkit.api.download;

/**
 * Lifecycle and network notifications return nothing, so a caller cannot learn whether a
 * notification was acted on.
 */
public interface IKTDownloadController {

    /**
     * 通知 app由前台变到后台
     */
    public void notifyAppToBack();

    /**
     * 通知 app由后台变到前台
     */
    public void notifyAppToFront();

    /**
     * 通知网络状态变化
     */
    public void notifyNetworkChange(NetworkState oldState, NetworkState newState);


    /**
     * 推送事件
     */
    public void pushEvent(int network);

    /**
     * 设置upc
     * 
     * @param upc
     */
    void setUpc(String upc);

    /**
     * 配置的upc和当前网络相关
     * 
     * @param netState 网络状态
     */
    void setUpcState(int netState);


    /**
     * 是否允许离线下载
     *
     * @param enable 是否允许离线下载
     */
    public void setOfflineDownloadEnable(boolean enable);

    /**
     * 获取当前版本
     */
    public String getCurrentVersion();



    /**
     * Passed as both the old and new state to notifyNetworkChange. pushEvent and setUpcState take
     * a plain int for the network instead of this enum.
     */
    enum NetworkState {
        NoNetWork, WIFI, MOBILE,
    }


}
