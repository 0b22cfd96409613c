/*
 * Keeps, for one host, a list of listeners per lifecycle event and runs one event's listeners when
 * a subclass calls dispatch. Adding and removing listeners lock the instance, and dispatch copies
 * the list under the same lock.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the listeners registered for each lifecycle event of one host.
 */
abstract class LifeCycle<E extends Enum<E>> {
    /**
     * An EnumMap keyed by the event type; an event's list is made on the first registration for
     * that event.
     */
    private final Map<E, List<LifeCycleListener>> listeners;

    LifeCycle(Class<E> type) {
        listeners = new EnumMap<>(type);
    }

    public synchronized void addLifeCycleListener(E event, LifeCycleListener listener) {
        List<LifeCycleListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        // A listener added twice for the same event is stored once, so it runs once per dispatch.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeLifeCycleListener(E event, LifeCycleListener listener) {
        List<LifeCycleListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    protected void dispatch(E event) {
        List<LifeCycleListener> copy;
        synchronized (this) {
            List<LifeCycleListener> list = listeners.get(event);
            if (list == null || list.isEmpty()) {
                return;
            }
            // Listeners run on a copy outside the lock, so a listener that adds or removes
            // listeners during its call does not change this round or break the loop.
            copy = new ArrayList<>(list);
        }
        for (LifeCycleListener listener : copy) {
            listener.accept();
        }
    }

    abstract void onStart();

    abstract void onResume();

    abstract void onPause();

    abstract void onStop();

    abstract void onDestroyView();

    abstract void onDestroy();
}
