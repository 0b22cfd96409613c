/*
 * Stand-in for Tencent Matrix (APM, not served here): the app-foreground listener, under the
 * short name the app's code implements.
 */
package com.tencent.matrix.listeners;

public interface a {
    /** The app went to the foreground (true) or the background (false). */
    void w(boolean onForeground);
}
