/*
 * Maps androidx Lifecycle.Event values onto TVLifecycle event types, and sends one-off events of a
 * given type to a TVLifecycleRegistry. Both paths use LifecycleEvent objects taken from
 * TVLifecycle.LifecycleEvent.obtain.
 */
package com.tencent.qqlivetv.uikit.lifecycle;

import androidx.lifecycle.Lifecycle;

/**
 * Turns androidx lifecycle events and TV events into LifecycleEvents for a registry.
 */
public class LifecycleDispatcher {
    /** A pooled event for an androidx event; the caller recycles it. */
    public static TVLifecycle.LifecycleEvent fromEvent(Lifecycle.Event event) {
        // The event comes from the pool, so whoever receives it must recycle it after use, as
        // dispatch does.
        TVLifecycle.LifecycleEvent lifecycleEvent = TVLifecycle.LifecycleEvent.obtain();
        switch (event) {
            case ON_CREATE:
                lifecycleEvent.setEventType(TVLifecycle.EventType.ON_CREATE);
                break;
            case ON_START:
                lifecycleEvent.setEventType(TVLifecycle.EventType.ON_START);
                break;
            case ON_RESUME:
                lifecycleEvent.setEventType(TVLifecycle.EventType.ON_RESUME);
                break;
            case ON_PAUSE:
                lifecycleEvent.setEventType(TVLifecycle.EventType.ON_PAUSE);
                break;
            case ON_STOP:
                lifecycleEvent.setEventType(TVLifecycle.EventType.ON_STOP);
                break;
            case ON_DESTROY:
                lifecycleEvent.setEventType(TVLifecycle.EventType.ON_DESTROY);
                break;
            default:
                // Any androidx event not listed above, such as ON_ANY, becomes ON_ANDROID_ANY.
                lifecycleEvent.setEventType(TVLifecycle.EventType.ON_ANDROID_ANY);
                break;
        }
        return lifecycleEvent;
    }

    public static void dispatch(TVLifecycleRegistry registry, TVLifecycle.EventType type) {
        TVLifecycle.LifecycleEvent event = TVLifecycle.LifecycleEvent.obtain();
        event.setEventType(type);
        registry.handleLifecycleEvent(event);
        // The event goes back to the pool as soon as handleLifecycleEvent returns, so no listener
        // may hold on to it after its callback.
        TVLifecycle.LifecycleEvent.recycle(event);
    }
}
