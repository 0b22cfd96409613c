package com.tencent.qqlivetv.modules.ott.network;

/**
 * A lifecycle callback.
 */
interface LifeCycleListener {
    /**
     * A no-argument callback for one lifecycle event.
     */
    void accept();
}
