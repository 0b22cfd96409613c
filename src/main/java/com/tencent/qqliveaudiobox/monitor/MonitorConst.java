/*
 * Non-instantiable holder for monitor constants; Type lists three measurement phases.
 */
package com.tencent.qqliveaudiobox.monitor;

public final class MonitorConst {
    private MonitorConst() {
    }

    public enum Type {
        LANDING,       // 入口着陆
        BROWSE,        // 浏览时
        DELAY_LANDING  // 浏览时延迟着陆
    }
}
