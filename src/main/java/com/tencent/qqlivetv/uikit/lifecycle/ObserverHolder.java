/*
 * Wraps a LifecycleComponent as a LifecycleListener. The component's wanted event types are
 * collected once, on the first dispatch. Each later event is forwarded only if its type is in that
 * set or the set contains ON_ANY.
 */
package com.tencent.qqlivetv.uikit.lifecycle;

import java.util.EnumSet;
import java.util.Set;

/**
 * Registers a LifecycleComponent with a TVLifecycle and passes it only the event types it asked for.
 */
public class ObserverHolder extends LifecycleListener {
    private final LifecycleComponent component;
    private Set<TVLifecycle.EventType> eventTypes;

    public ObserverHolder(LifecycleComponent component) {
        this.component = component;
    }

    /**
     * The set is filled on first use, so event types the component would add after that are never
     * seen.
     */
    private Set<TVLifecycle.EventType> eventTypes() {
        if (eventTypes == null) {
            Set<TVLifecycle.EventType> types = EnumSet.noneOf(TVLifecycle.EventType.class);
            component.addEventTypes(types);
            eventTypes = types;
        }
        return eventTypes;
    }

    @Override
    public void dispatchEvent(LifecycleOwner owner, TVLifecycle.LifecycleEvent event) {
        Set<TVLifecycle.EventType> types = eventTypes();
        if (types.contains(event.getEventType()) || types.contains(TVLifecycle.EventType.ON_ANY)) {
            component.dispatchEvent(owner, event);
        }
    }

    @Override
    public boolean isEnabled() {
        // The enabled state is read from the component on each call.
        return component.isEnabled();
    }
}
