/*
 * Two static helpers for StateAwareView.StateChangeListener: isAvailable returns false for any
 * argument, and doNothing ignores both its arguments.
 */
package com.tencent.qqlivetv.uikit;

/**
 * Class with utilities working with {@link StateAwareView.StateChangeListener}.
 */
public final class StateChangeListeners {

    /**
     * 默认返回false
     */
    public static boolean isAvailable(final StateAwareView.StateChangeListener<?> listener) {
        return false;
    }

    /**
     * 空操作
     */
    public static void doNothing(final StateAwareView.StateChangeListener<?> listener,
                                 final StateAwareView<?> stateView) {
    }
}
