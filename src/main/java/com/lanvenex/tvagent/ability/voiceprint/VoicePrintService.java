package com.lanvenex.tvagent.ability.voiceprint;

/**
 * 提供声纹的各种操作
 */
public interface VoicePrintService {

    /**
     * 获取声纹ID
     * @return 声纹ID
     */
    String getId();
    /**
     * 获取声纹是否已经准备好了
     * @return true声纹已准备好了，否则为false
     */    boolean isReady();

    /**
     * 重置声纹
     */
    void reset();

    /**
     * 启动声纹注册
     */
    void startEnroll();

    /**
     * 停止声纹注册
     */
    void stopEnroll();

    /**
     * 设置声纹阈值
     */
    void setThreshold(int interval);
}
