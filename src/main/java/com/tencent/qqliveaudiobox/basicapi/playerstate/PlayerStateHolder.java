/*
 * Holds one process-wide PlayerStateReporter in a static field, and getReporter returns null until
 * setReporter has been called.
 */
package com.tencent.qqliveaudiobox.basicapi.playerstate;

public class PlayerStateHolder {
    static PlayerStateReporter reporter;

    public static PlayerStateReporter getReporter() {
        return reporter;
    }

    public static void setReporter(PlayerStateReporter playerStateReporter) {
        reporter = playerStateReporter;
    }

}
