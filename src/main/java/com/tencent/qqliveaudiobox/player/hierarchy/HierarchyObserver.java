/*
 * Keeps a list of change listeners and calls onChanged on each of them from notifyListeners. After
 * release() the observer is dead: the list is cleared, and any later add, remove or notify only
 * logs an error and returns. The copy-on-write list lets listeners add or remove during a
 * notification without breaking the loop.
 */
package com.tencent.qqliveaudiobox.player.hierarchy;

import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class HierarchyObserver {

    /**
     * Created on the first add and null until then, so the notify and remove paths check for null.
     */
    private CopyOnWriteArrayList<Listener> observers;
    /**
     * volatile, so a release on one thread is seen by calls made on another.
     */
    private volatile boolean alive = true;

    private boolean isAlive() {
        return alive;
    }

    public void addListener(Listener listener) {
        if (!isAlive()) {
            PlayerTracer.traceError("PlayerTrace_Hierarchy_Observer",  "", "HierarchyObserver is not alive");
            return;
        }

        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
        }
        this.observers.add(listener);
    }

    public void notifyListeners() {
        if (!isAlive()) {
            PlayerTracer.traceError("PlayerTrace_Hierarchy_Observer",  "", "HierarchyObserver is not alive");
            return;
        }

        if (observers != null && observers.size() > 0) {
            // Iterates over a snapshot, so listeners added or removed inside onChanged take effect
            // from the next notification.
            for (Iterator<Listener> iterator = this.observers.iterator(); iterator.hasNext(); ) {
                Listener listener = iterator.next();
                listener.onChanged();
            }
        }
    }

    public void release() {
        alive = false;
        if (observers != null) {
            observers.clear();
        }
    }

    public void removeListener(Listener listener) {
        if (!isAlive()) {
            PlayerTracer.traceError("PlayerTrace_Hierarchy_Observer",  "", "HierarchyObserver is not alive");
            return;
        }

        if (observers == null) {
            return;
        }
        this.observers.remove(listener);
    }


    public interface Listener {
        void onChanged();
    }
}
