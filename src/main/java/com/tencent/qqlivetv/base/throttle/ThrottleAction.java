package com.tencent.qqlivetv.base.throttle;

/**
 * Actions are keyed by getActionKey(). An action with an empty key is never registered or timed.
 */
public interface ThrottleAction {
    String getActionKey();

    /**
     * 一次动作被忽略
     */
    void onSkipped();

    /**
     * 该动作是否根据结果回调告知
     *
     * @return true: 自行记录时间；false: 执行前记录
     */
    boolean isSelfTimed();

    /**
     * 标记一次动作完成。
     */
    void markDone();
}
