package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.LifecycleListener;

/**
 * What a placeholder request is bound to: the request manager that releases its target, and the
 * owner whose lifecycle the request follows from its begin until it is removed.
 */
interface RequestListener {
    RequestManager getRequestManager();

    void register(LifecycleListener listener);

    void onRemoved();
}
