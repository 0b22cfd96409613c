package com.tencent.qqliveaudiobox.monitor;

/**
 * Callers may depend on ordinal(), so reordering these constants changes the ordinal each one
 * returns.
 */
public enum MonitorConst$Type {
        LANDING,       // 入口着陆
        BROWSE,        // 浏览时
        DELAY_LANDING  // 浏览时延迟着陆
    }
