package com.lanvenex.tvagent.util.app;

/**
 * Hears that an app was installed, replaced or removed.
 */
public interface AppChangeListener {
    void onAppChanged(String packageName);
}
