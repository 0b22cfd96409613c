/*
 * Holds one global enabled flag, set from AppContext's debugMode, and notifies weakly held
 * StateListeners when it changes; setting the same value again sends nothing.
 */
package com.tencent.qqlive.utils;

public class StateNotifier {
    private static boolean enabled = true;
    public static void setEnabled(boolean enabledSet) {
        if (enabled != enabledSet) {
            enabled = enabledSet;
            notifyListeners();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void notifyListeners() {
        listeners.notifyListeners(new WeakListenerList.ListenerCallback<StateListener>() {
            @Override
            public void onNotify(StateListener listener) {
                listener.onStateChanged();
            }
        });
    }
    public interface StateListener {
        void onStateChanged();
    }

    private static WeakListenerList<StateListener> listeners = new WeakListenerList<StateListener>();
}
