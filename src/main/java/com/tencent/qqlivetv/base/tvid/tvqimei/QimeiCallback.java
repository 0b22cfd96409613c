package com.tencent.qqlivetv.base.tvid.tvqimei;

/**
 * Callback for Qimei actions.
 */
public interface QimeiCallback {
    void onInitFinished();
    /**
     * Called with the server qimei36 on every non-empty dispatch, changed or not.
     */
    void onQimeiReceived(String qimei36);
}
