package com.tencent.qqlivetv.modules.ott.network;

/**
 * Provides the {@link LifeCycle} that receives lifecycle events.
 */
interface LifeCycleManager {
    /**
     * The fragment reads this once, when the manager is set.
     */
    LifeCycle getLifeCycle();
}
