/*
 * Holds one shared list of configuration-change listeners and calls each one, in the order added,
 * with the activity and its old and new configuration. Null and repeated listeners are ignored. No
 * method removes a listener, so once added it stays in the list.
 */
package com.tencent.videolite.android.component.lifecycle;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands an activity's configuration changes to the components that listen for them.
 */
public final class LifecycleManager {
    private static final LifecycleManager INSTANCE = new LifecycleManager();

    public interface ConfigurationChangeListener {
        void onConfigurationChanged(Activity activity, Configuration oldConfig, Configuration newConfig);
    }

    private final List<ConfigurationChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ConfigurationChangeListener listener) {
        // contains uses equals, so a listener equal to one already in the list is skipped.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The loop walks a snapshot taken at its start, so a listener added during a dispatch is first
     * called on the next change. The arguments are passed through unchecked, and a listener that
     * throws stops the rest.
     */
    public void dispatchConfigurationChanged(Activity activity, Configuration oldConfig, Configuration newConfig) {
        for (ConfigurationChangeListener listener : listeners) {
            listener.onConfigurationChanged(activity, oldConfig, newConfig);
        }
    }
}
