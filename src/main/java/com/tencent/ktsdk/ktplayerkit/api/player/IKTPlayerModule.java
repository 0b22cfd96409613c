package com.tencent.ktsdk.ktplayerkit.api.player;

import com.tencent.ktsdk.ktplayerkit.api.render.IVideoRenderFactory;

/**
 * Module entry point. init reports whether setup succeeded, and getVersion returns an array rather
 * than a single string. The front/back and upc methods match those on IKTDownloadController, and
 * each module receives its own calls.
 */
public interface IKTPlayerModule {

    /**
     * 初始化播放器模块
     *
     * @return 是否初始化成功
     */
    boolean init();

    /**
     * @return 渲染view工厂
     */
    IVideoRenderFactory getVideoRenderFactory();

    /**
     * @return 播放器实例工厂
     */
    IKTMediaPlayerFactory getMediaPlayerFactory();

    /**
     * @return 播放器版本信息
     */
    String[] getVersion();

    /**
     * @return 播放器设备配置
     */
    IKTDevicePlayerConfig getPlayerDeviceConfig();

    /**
     * @return 获取播放 广告配置
     */
    IKTPlayerAdConfig getAdConfig();

    /**
     * 通知 app由后台变到前台
     */
    void notifyAppToFront();

    /**
     * 通知 app由前台变到后台
     */
    void notifyAppToBack();

    /**
     * 设置upc
     *
     * @param upc upc参数
     */
    void setUpc(String upc);

    /**
     * 配置的upc和当前网络相关
     *
     * @param netState 网络状态
     */
    void setUpcState(int netState);
}
