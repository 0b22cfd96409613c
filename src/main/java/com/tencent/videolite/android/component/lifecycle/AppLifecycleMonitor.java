/*
 * Keeps one process-wide list of app-state listeners and hands each app-level event to every
 * listener in turn. Adding ignores null and repeated listeners. The event methods are
 * package-private, so only code in this package can fire them. The list is copy-on-write, so a
 * listener may add or remove listeners during a dispatch without an exception, and that change
 * applies from the next event.
 */
package com.tencent.videolite.android.component.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's passage between foreground and background as ActivityTracker sees it, handed on to
 * the listeners in the order they were added.
 */
public class AppLifecycleMonitor {
    private static final AppLifecycleMonitor instance = new AppLifecycleMonitor();
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();

    public interface AppStateListener {
        void onBackground();

        void onForeground();

        /**
         * These last three events have empty defaults, so a listener only has to implement
         * onBackground and onForeground.
         */
        default void onScreenOff() {
        }

        default void onFirstActivityStarted() {
        }

        default void onDestroyedInBackground() {
        }
    }

    public static AppLifecycleMonitor getInstance() {
        return instance;
    }

    public void addListener(AppStateListener listener) {
        // contains compares with equals, so two listeners that are equal by equals are kept as
        // one.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    void onAppBackground() {
        // A listener that throws ends the loop, and the listeners after it miss that event.
        for (AppStateListener listener : listeners) {
            listener.onBackground();
        }
    }

    void onAppForeground() {
        for (AppStateListener listener : listeners) {
            listener.onForeground();
        }
    }

    void onScreenOff() {
        for (AppStateListener listener : listeners) {
            listener.onScreenOff();
        }
    }

    void onFirstActivityStarted() {
        for (AppStateListener listener : listeners) {
            listener.onFirstActivityStarted();
        }
    }

    void onDestroyedInBackground() {
        for (AppStateListener listener : listeners) {
            listener.onDestroyedInBackground();
        }
    }
}
