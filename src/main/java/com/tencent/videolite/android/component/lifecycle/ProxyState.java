package com.tencent.videolite.android.component.lifecycle;

import android.app.Activity;

/**
 * ActivityTracker's hand-off point for each activity event. LifecycleHelper's callback and
 * AppLifecycleMonitor are told by the tracker itself, and nothing else in the program listens to
 * single activity events, so these hand nothing on.
 */
class ProxyState {
    private static final ProxyState instance = new ProxyState();

    static ProxyState getInstance() {
        return instance;
    }

    void dispatchCreated(Activity activity) {
    }

    void dispatchStarted(Activity activity) {
    }

    void dispatchResumed(Activity activity) {
    }

    void dispatchPaused(Activity activity) {
    }

    void dispatchStopped(Activity activity) {
    }

    void dispatchDestroyed(Activity activity) {
    }
}
