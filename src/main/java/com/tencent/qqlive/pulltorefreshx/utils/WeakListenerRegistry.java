/*
 * Holds listeners through weak references, so registering does not keep them alive, and calls them
 * back through a Notifier. register and unregister lock the queue and walk it; notifyListeners
 * copies the queue under the lock, then calls each live listener outside it, so callbacks can
 * register or unregister without changing the current pass. A callback that throws is logged and
 * the loop goes on.
 */
package com.tencent.qqlive.pulltorefreshx.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;

public class WeakListenerRegistry<T> {

    private final ConcurrentLinkedQueue<WeakReference<T>> listeners = new ConcurrentLinkedQueue<WeakReference<T>>();

    public void register(T t) {
        // Null is ignored; identity (==) decides duplicates, and cleared references met during the
        // walk are dropped.
        if (t == null) return;
        synchronized (listeners) {
            boolean exist = false;
            for (Iterator<WeakReference<T>> iterator = listeners.iterator(); iterator.hasNext(); ) {
                WeakReference<T> weakReference = iterator.next();
                T listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                } else if (listener == t) {
                    exist = true;

                }
            }
            if (!exist) {
                WeakReference<T> ref = new WeakReference<T>(t);
                listeners.add(ref);
            }
        }
    }

    public void unregister(T t) {
        if (t == null) return;
        synchronized (listeners) {
            for (Iterator<WeakReference<T>> iterator = listeners.iterator(); iterator.hasNext(); ) {
                WeakReference<T> weakReference = iterator.next();
                T listener = weakReference.get();
                // Only the first matching entry is removed; cleared entries are left for register
                // to prune.
                if (listener == t) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void notifyListeners(Notifier<T> notifier) {
        ConcurrentLinkedQueue<WeakReference<T>> temp = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                temp = new ConcurrentLinkedQueue<WeakReference<T>>(listeners);
            }
        }

        if (temp != null) {
            for (Iterator<WeakReference<T>> iterator = temp.iterator(); iterator.hasNext(); ) {
                WeakReference<T> weakReference = iterator.next();
                final T listener = weakReference.get();
                if (listener != null) {

                    try {
                        notifier.onNotify(listener);
                    } catch (final Throwable throwable) {
                        throwable.printStackTrace();
                        Log.e("crash", throwable.toString(), throwable);
                        // In debuggable builds the failure is also rethrown later on the main
                        // thread, so it surfaces as a crash while the remaining listeners still
                        // get notified.
                        if (BasicConfig.isDebuggable()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    throw new RuntimeException(throwable);
                                }
                            });
                        }
                    }
                }
            }
        }
    }


    public interface Notifier<T> {
        void onNotify(T t);
    }

}
