/*
 * Tracks one global key press between start and stop, timing it with SystemClock.elapsedRealtime.
 * Registered listeners are told synchronously, on the calling thread, while the list lock is held.
 */
package com.lanvenex.tvagent.voice.keyevent;

import android.os.SystemClock;

import com.lanvenex.tvagent.app.VoiceAgentMode;

import java.util.ArrayList;
import java.util.List;

public class KeyPressTracker {

    private static boolean pressed;
    private static long pressStartTime;
    private static long pressDuration;

    public interface PressListener {
        void onPressStart();
        void onPressEnd(long duration);
    }

    private static final List<PressListener> listeners = new ArrayList<>();

    public static boolean isPressed() {
        return pressed;
    }

    public static boolean isKeyTriggered() {
        // Compares the current VoiceAgentMode value with 3 and does not depend on the press state.
        return VoiceAgentMode.getCurrentMode() == 3;
    }

    public static long getPressDuration() {
        // While pressed, this returns the live elapsed time; after stop, it returns the stored
        // duration.
        return isPressed() ? SystemClock.elapsedRealtime() - pressStartTime : pressDuration;
    }

    /**
     * Reads only the stored duration, so it is false during a press (duration 0). For example, it
     * is true after a 320 ms press but false after 500 ms.
     */
    public static boolean isShortPress() {
        return pressDuration > 0 && pressDuration < 500;
    }

    private static void notifyPressStart() {
        synchronized (listeners) {
            for (PressListener listener : listeners) {
                listener.onPressStart();
            }
        }
    }

    private static void notifyPressEnd(long duration) {
        synchronized (listeners) {
            for (PressListener listener : listeners) {
                listener.onPressEnd(duration);
            }
        }
    }

    public static void start() {
        pressStartTime = SystemClock.elapsedRealtime();
        pressed = true;
        pressDuration = 0;
        notifyPressStart();
    }

    public static void stop() {
        pressed = false;
        pressDuration = SystemClock.elapsedRealtime() - pressStartTime;
        notifyPressEnd(pressDuration);
    }
}
