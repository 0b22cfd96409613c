package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.RequestManager;

/**
 * What a placeholder request is bound to: the request manager that releases its target, and the
 * owner told once the request is removed.
 */
interface RequestListener {
    RequestManager getRequestManager();

    void onRemoved();
}
