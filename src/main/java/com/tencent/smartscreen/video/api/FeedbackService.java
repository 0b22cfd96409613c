package com.tencent.smartscreen.video.api;

/**
 * 反馈服务接口
 */
public interface FeedbackService {
    /**
     * 获取服务名称
     */
    String getName();

    /**
     * 释放资源
     */
    void release();
}
