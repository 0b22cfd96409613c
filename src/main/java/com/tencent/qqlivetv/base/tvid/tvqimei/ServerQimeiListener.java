package com.tencent.qqlivetv.base.tvid.tvqimei;

/**
 * Listener invoked when Beacon dispatches Qimei data from server.
 */
public interface ServerQimeiListener {
    /**
     * Either argument may be null or blank; the manager checks both.
     */
    void onServerQimeiResult(String qimei16, String qimei36);
}
