/*
 * A list of listeners held through WeakReference, so registering a listener does not keep it
 * alive. addListener and removeListener lock the queue and match by identity (==), not equals.
 * notifyListeners copies the queue under the same lock and calls the callback outside it, so a
 * listener can add or remove itself during a notification without changing the current pass. A
 * failing callback is logged and does not stop the remaining listeners.
 */
package com.tencent.qqlive.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WeakListenerList<T> {

    /**
     * When true, listener exceptions are also rethrown on the main looper after they are logged.
     */
    private static boolean debugMode;
    private final ConcurrentLinkedQueue<WeakReference<T>> listeners = new ConcurrentLinkedQueue<WeakReference<T>>();

    public static interface ListenerCallback<T> {
        void onNotify(T listener);
    }

    public void addListener(T listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {

            // Compares only against live entries. Collected entries met during the scan are
            // removed, and a listener that is already present is not added again.
            boolean found = false;
            Iterator<WeakReference<T>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<T> current = iterator.next();
                T item = current.get();
                if (item == null) {
                    iterator.remove();
                    continue;
                }
                if (item == listener) {
                    found = true;
                }
            }
            if (!found) {
                WeakReference<T> weakListener = new WeakReference<T>(listener);
                listeners.add(weakListener);
            }
        }
    }

    public void notifyListeners(ListenerCallback<T> callback) {

        ConcurrentLinkedQueue<WeakReference<T>> copy = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                // The snapshot means that removals made during callbacks neither skip nor repeat a
                // listener in this pass.
                copy = new ConcurrentLinkedQueue<WeakReference<T>>(listeners);
            }
        }

        if (copy != null) {
            for (WeakReference<T> ref : copy) {
                T listener = ref.get();
                // A listener collected between the snapshot and this point is skipped.
                if (listener != null) {
                    try {
                        callback.onNotify(listener);
                    } catch (final Throwable t) {
                        t.printStackTrace();
                        Log.e("crash", t.toString(), t);
                        if (debugMode) {
                            // Posting the throw makes the crash surface on the main thread later,
                            // after the remaining listeners have been notified.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    throw new RuntimeException(t);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public void removeListener(T listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            Iterator<WeakReference<T>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<T> current = iterator.next();
                T item = current.get();
                // Stops at the first identical entry; cleared references are not pruned here, only
                // in addListener.
                if (item == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
