package com.tencent.videolite.android.component.lifecycle;

import android.app.Activity;

/**
 * Hands ActivityTracker's activity events on to the callback given to LifecycleHelper.init, which
 * hears of created and resumed activities.
 */
class ProxyState {
    private static final ProxyState instance = new ProxyState();

    static ProxyState getInstance() {
        return instance;
    }

    void dispatchCreated(Activity activity) {
        LifecycleHelper.LifecycleCallback callback = LifecycleHelper.getListener();
        if (callback != null) {
            callback.onCreated();
        }
    }

    void dispatchResumed(Activity activity) {
        LifecycleHelper.LifecycleCallback callback = LifecycleHelper.getListener();
        if (callback != null) {
            callback.onResumed();
        }
    }

    void dispatchStarted(Activity activity) {
    }

    void dispatchPaused(Activity activity) {
    }

    void dispatchStopped(Activity activity) {
    }

    void dispatchDestroyed(Activity activity) {
    }
}
