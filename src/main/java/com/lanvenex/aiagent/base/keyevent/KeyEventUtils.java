package com.lanvenex.aiagent.base.keyevent;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanvenex.aiagent.base.log.Logger2;

/**
 * Injects key presses into the foreground window (needs the system's INJECT_EVENTS permission).
 */
public class KeyEventUtils {
    private static final String TAG = "KeyEventUtils";

    public static boolean hasFlag(int flags, int mask) {
        return (flags & mask) == mask;
    }

    /** Sends a down and an up of keyCode with the given flags; must not run on the main thread. */
    public static void sendKeyDownUpSyncSafely(int keyCode, int flags) {
        try {
            long now = SystemClock.uptimeMillis();
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.sendKeySync(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, -1, 0, flags));
            instrumentation.sendKeySync(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0, -1, 0, flags));
        } catch (Exception e) {
            Logger2.error(TAG, "sendKeyDownUpSync keyCode=" + keyCode + " error: " + e);
        }
    }
}
