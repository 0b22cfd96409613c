package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * Observes a TVLifecycle. The registry hands each event to dispatchEvent, which calls
 * onStateChanged unless shouldSkip says so. An enabled listener joins at the current state
 * without replaying the earlier events.
 */
public abstract class LifecycleListener {
    public void onStateChanged(LifecycleOwner lifecycleOwner, TVLifecycle.LifecycleEvent event) {
    }

    public boolean shouldSkip() {
        return false;
    }

    public void dispatchEvent(LifecycleOwner owner, TVLifecycle.LifecycleEvent event) {
        if (!shouldSkip()) {
            onStateChanged(owner, event);
        }
    }

    public boolean isEnabled() {
        return false;
    }
}
