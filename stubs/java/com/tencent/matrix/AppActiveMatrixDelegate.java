/*
 * Stand-in for Tencent Matrix (APM, not served here): the app-active delegate that tells its
 * foreground listeners when the app comes and goes.
 */
package com.tencent.matrix;

import com.tencent.matrix.listeners.a;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public enum AppActiveMatrixDelegate {
    INSTANCE;

    private final Set<a> listeners = new CopyOnWriteArraySet<>();

    /** removeListener */
    public void l(a listener) {
        listeners.remove(listener);
    }
}
