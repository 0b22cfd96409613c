/*
 * Stand-in for Tencent Matrix (APM, not served here): its entry point. No APM host runs here, so
 * Matrix is never installed.
 */
package com.tencent.matrix;

public final class a {
    private a() {
    }

    /** Whether Matrix is installed in this process. */
    public static boolean a() {
        return false;
    }
}
