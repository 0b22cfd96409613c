package com.tencent.qqlivetv.uikit.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an object that tracks the lifecycle of the call-back like components.
 */
public abstract class TVLifecycle {
    /**
     * 可复用的生命周期事件对象
     */
    public static class LifecycleEvent {
        /**
         * Holds at most 10 idle events. obtain creates a new event whenever the pool yields null.
         */
        private static final androidx.core.util.Pools.SimplePool<LifecycleEvent> POOL = new androidx.core.util.Pools.SimplePool<>(10);

        EventType eventType = EventType.ON_ANY;
        List<Object> arguments = new ArrayList<>();

        public static LifecycleEvent obtain() {
            LifecycleEvent event = POOL.acquire();
            if (event == null) {
                event = new LifecycleEvent();
            }

            return event;
        }

        public static void recycle(LifecycleEvent event) {
            // The type and arguments are reset before pooling, so a reused event carries nothing
            // over. Don't touch an event after recycling it.
            event.clear();
            POOL.release(event);
        }

        public void addArgument(Object object) {
            arguments.add(object);
        }

        public EventType getEventType() {
            return eventType;
        }

        public void clear() {
            arguments.clear();
            eventType = EventType.ON_ANY;
        }

        public void setEventType(EventType eventType) {
            this.eventType = eventType;
        }
    }

    /**
     * An {@code Enum} of the events that are significant for an {@link TVLifecycle}.
     */
    public enum EventType {

        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,

        /**
         * 表示收到任意android的call-back
         */
        ON_ANDROID_ANY,
        /**
         * 表示可见
         */
        ON_SHOW,
        /**
         * 表示不可见
         */
        ON_HIDE,

        ON_ACTIVITY_RESULT,

        ON_WINDOWFOCUS_CHANGED,

        ON_SCROLLING_START,

        ON_LONG_SCROLLING_START,

        ON_SCROLLING_END,

        /**
         * 事件的默认类型
         */
        ON_ANY;

        /**
         * 表示1个核心生命周期事件里面的1个
         */
        public boolean isCoreLifecycleEvent() {
            // ON_ANDROID_ANY counts as core but changes no state. ON_SHOW and ON_HIDE change state
            // but are not core.
            switch (this) {
                case ON_CREATE:
                case ON_START:
                case ON_RESUME:
                case ON_PAUSE:
                case ON_STOP:
                case ON_DESTROY:
                case ON_ANDROID_ANY:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * 表示该事件会改变1个生命周期状态
         */
        public boolean affectsState() {
            // Only these events have a target in getTargetState. All other events are dispatched
            // without moving any state.
            switch (this) {
                case ON_CREATE:
                case ON_START:
                case ON_RESUME:
                case ON_PAUSE:
                case ON_STOP:
                case ON_DESTROY:
                case ON_SHOW:
                case ON_HIDE:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Lifecycle states. You can consider the states as the nodes in an graph and
     * {@link EventType}s as the edges between these nodes.
     */
    public enum State {

        /**
         * Declaration order matters: the registry compares states by ordinal, with DESTROYED
         * lowest and SHOWED highest. Reordering breaks sync.
         */
        DESTROYED,

        INITIALIZED,

        CREATED,

        STARTED,

        RESUMED,

        SHOWED
    }

    /**
     * Adds a {@link LifecycleListener} to listen to the changes in the
     * TVLifeCycle.
     *
     * @param observer The listener that will be notified when the tv lifecycle changes.
     */
    public abstract void addObserver(LifecycleListener observer);


    /**
     * Returns the current state of the TVLifecycle.
     *
     * @return The current state of the TVLifecycle.
     */
    public abstract State getCurrentState();


    /**
     * Removes the given observer from the observers list.
     *
     * @param observer The TVLifeCycle listener to be removed.
     */
    public abstract void removeObserver(LifecycleListener observer);

}
