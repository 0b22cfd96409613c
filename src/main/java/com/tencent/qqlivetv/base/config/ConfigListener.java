/*
 * Callbacks a config source uses to report per-key additions, changes, removals and failed
 * fetches.
 */
package com.tencent.qqlivetv.base.config;

public interface ConfigListener {
    void onConfigRemoved(String key);

    void onConfigChanged(String key, Object value);

    void onConfigFailed();

    void onConfigAdded(String key, Object value);
}
