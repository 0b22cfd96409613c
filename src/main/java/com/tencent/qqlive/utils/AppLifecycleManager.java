/*
 * Fans out network-status lifecycle events (start, stop, and a transition from an old status to a
 * new one) and received intents to listeners held in WeakListenerList instances. The dispatch
 * methods are package-private, so only code in this package fires them, and a single shared
 * instance is created lazily under double-checked locking. Lifecycle and intent listeners live in
 * separate lists, so each dispatch reaches only the listener type it belongs to.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.content.Intent;

public class AppLifecycleManager {
    private WeakListenerList<LifecycleListener> lifecycleListeners = new WeakListenerList<LifecycleListener>();
    private WeakListenerList<IntentListener> intentListeners = new WeakListenerList<IntentListener>();

    public interface LifecycleListener {
        void onTransition(final NetworkState.NetworkStatus old, final NetworkState.NetworkStatus status);
        void onStart(final NetworkState.NetworkStatus status);
        void onStop(final NetworkState.NetworkStatus status);
    }
    public interface IntentListener {
        void onReceive(final Context context, final Intent intent);
    }
    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private AppLifecycleManager() {

    }


    /**
     * Each dispatch captures its arguments in a ListenerCallback, and the list calls onNotify for
     * each listener it still holds.
     */
    void dispatchTransition(final NetworkState.NetworkStatus old, final NetworkState.NetworkStatus status) {
        lifecycleListeners.notifyListeners(new WeakListenerList.ListenerCallback<LifecycleListener>() {
            @Override
            public void onNotify(LifecycleListener listener) {
                listener.onTransition(old, status);
            }
        });

    }

    void dispatchStart(final NetworkState.NetworkStatus status) {
        lifecycleListeners.notifyListeners(new WeakListenerList.ListenerCallback<LifecycleListener>() {
            @Override
            public void onNotify(LifecycleListener listener) {
                listener.onStart(status);
            }
        });
    }

    void dispatchIntent(final Context context, final Intent intent) {
        intentListeners.notifyListeners(new WeakListenerList.ListenerCallback<IntentListener>() {
            @Override
            public void onNotify(IntentListener listener) {
                listener.onReceive(context, intent);
            }
        });
    }

    void dispatchStop(final NetworkState.NetworkStatus status) {
        lifecycleListeners.notifyListeners(new WeakListenerList.ListenerCallback<LifecycleListener>() {
            @Override
            public void onNotify(LifecycleListener listener) {
                listener.onStop(status);
            }
        });
    }

    /**
     * Must be volatile for the double-checked lock below; otherwise another thread could see a
     * non-null reference before the constructor's writes are visible.
     */
    private static volatile AppLifecycleManager instance;
    /**
     * The unlocked check is the fast path. The second check inside the lock makes sure two racing
     * first callers still create only one instance.
     */
    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleManager.class) {
                if (instance == null) {
                    instance = new AppLifecycleManager();
                }
            }
        }
        return instance;
    }
}
