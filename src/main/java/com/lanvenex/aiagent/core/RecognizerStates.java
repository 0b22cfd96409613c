/*
 * Integer codes for recognizer states, with a test for active states and a name lookup.
 */
package com.lanvenex.aiagent.core;

/**
 * @hide
 */
public class RecognizerStates {
    public static final int STATE_FREE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_RECOGNIZING = 2;
    public static final int STATE_CANCELING = 3;
    public static final int STATE_EXECUTING = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_WAKEUP = 6;
    public static final int STATE_UNDERSTANDING = 7;
    public static final int STATE_INVALID = -1;

    /**
     * True only for RECORDING, RECOGNIZING, WAKEUP and UNDERSTANDING. For example, 4 (EXECUTING)
     * and 5 (ERROR) give false, as do FREE, CANCELING and INVALID.
     */
    public static boolean isActiveState(int state) {
        return (
                state == STATE_RECORDING
                || state == STATE_RECOGNIZING
                || state == STATE_WAKEUP
                || state == STATE_UNDERSTANDING
        );
    }

    public static String getStateName(int state) {
        switch (state) {
            case STATE_FREE:
                return "FREE";
            case STATE_RECORDING:
                return "RECORDING";
            case STATE_RECOGNIZING:
                return "RECOGNIZING";
            case STATE_CANCELING:
                return "CANCELING";
            case STATE_EXECUTING:
                return "EXECUTING";
            case STATE_ERROR:
                return "ERROR";
            case STATE_WAKEUP:
                return "WAKEUP";
            case STATE_UNDERSTANDING:
                return "UNDERSTANDING";
            case STATE_INVALID:
                return "INVALID";
            default:
                // Codes outside the constants, such as 8, give an empty string rather than
                // "INVALID", which is returned only for -1.
                return "";

        }
    }
}
