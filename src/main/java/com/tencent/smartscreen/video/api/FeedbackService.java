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

    // The names the app calls: the feedback page's URL, and the log upload when it closes.
    default String getInfo() {
        return getName();
    }

    default void close() {
        release();
    }

    // The page itself is opened from getInfo's URL; nothing is prepared ahead of it.
    default void start() {
    }
}
