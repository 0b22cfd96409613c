package com.tencent.smartscreen.video.api;

/**
 * Single-result callback that HistoryService.queryHistory reports through.
 */
public interface PlayerCallback {
    /**
     * 结果返回
     *
     * @param result true 成功；false 失败
     */
    void onResult(boolean result);
}
