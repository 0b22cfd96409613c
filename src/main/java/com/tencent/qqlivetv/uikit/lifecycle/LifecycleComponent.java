package com.tencent.qqlivetv.uikit.lifecycle;

import java.util.Set;

/**
 * A UI component that receives the lifecycle events it asks for in addEventTypes.
 */
public interface LifecycleComponent {
    void dispatchEvent(LifecycleOwner owner, TVLifecycle.LifecycleEvent event);

    void addEventTypes(Set<TVLifecycle.EventType> eventTypes);

    boolean isEnabled();
}
