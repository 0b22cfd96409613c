/*
 * Static broadcast hub for foreground and background switches. Listeners are held weakly in one
 * WeakListenerList, and notifyForeground or notifyBackground calls the matching method on each
 * listener that is still reachable, on the caller's thread. A caller must keep its own strong
 * reference to a listener, or the listener can be collected and dropped without notice.
 */
package com.tencent.qqlive.utils;

public class ForegroundNotifier {
    private static WeakListenerList<ForegroundListener> listeners = new WeakListenerList<>();

    public interface ForegroundListener {
        void onForeground();

        void onSwitchBackground();
    }

    public static void addListener(ForegroundListener listener) {
        listeners.addListener(listener);
    }

    public static void removeListener(ForegroundListener listener) {
        listeners.removeListener(listener);
    }

    public static void notifyForeground() {
        listeners.notifyListeners(new WeakListenerList.ListenerCallback<ForegroundListener>() {
            @Override
            public void onNotify(ForegroundListener listener) {
                listener.onForeground();
            }
        });
    }

    public static void notifyBackground() {
        listeners.notifyListeners(new WeakListenerList.ListenerCallback<ForegroundListener>() {
            @Override
            public void onNotify(ForegroundListener listener) {
                listener.onSwitchBackground();
            }
        });
    }
}
