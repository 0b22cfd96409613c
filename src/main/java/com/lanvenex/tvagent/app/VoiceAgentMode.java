/*
 * Tracks which mode invoked the voice agent. A caller first proposes a temporary mode with
 * setTemporaryMode, and commitTemporaryMode then makes it current only if the commit comes within
 * 800 ms of the proposal. The three static fields form shared state that has no synchronization.
 */
package com.lanvenex.tvagent.app;

import android.os.SystemClock;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.time.TimeUtils;

/**
 * 语音Agent的当前调用模式
 */
public class VoiceAgentMode {

    /**
     * Holds the pending mode; zero means nothing is pending.
     */
    private static int temporaryMode;

    private static int currentMode;

    /**
     * Holds the elapsedRealtime value at which temporaryMode was last accepted, measured in ms and
     * unaffected by wall-clock changes.
     */
    private static long temporaryModeTime;


    public static boolean isVoiceRemoteControl() {
        // The method compares the default mode against code 3, which getModeName names
        // voice_remote_control, and requires the none mode to be 0.
        return getDefaultMode() == 3 && getNoneMode() == 0;
    }

    public static int getDefaultMode() {
        return 2;
    }

    public static int getNoneMode() {
        return 0;
    }

    public static int getCurrentMode() {
        return currentMode;
    }


    public static void setTemporaryMode(int mode) {
        long now = SystemClock.elapsedRealtime();
        // While a proposal is pending and under 800 ms old, later proposals are ignored, so the
        // first one wins. Example: if mode 4 is proposed at 1000 ms and mode 7 at 1300 ms, 4 is
        // kept.
        if(temporaryMode == 0 || TimeUtils.isIntervalElapsed(temporaryModeTime, now, 800L)) {
            temporaryMode = mode;
            temporaryModeTime = SystemClock.elapsedRealtime();
        }
    }


    public static void commitTemporaryMode() {
        long now = SystemClock.elapsedRealtime();
        // A stale proposal is not promoted. Both the current and the pending mode drop to 0, which
        // getModeName reports as "default".
        if(TimeUtils.isIntervalElapsed(temporaryModeTime, now, 800L)) {
            currentMode = 0;
            temporaryMode = 0;
            return;
        }
        Logger2.info("VoiceAgentMode","setTemporaryCallModeAsCurrent: " + getModeName(temporaryMode));
        currentMode = temporaryMode;
        // The pending slot is cleared so the next setTemporaryMode is accepted at once.
        temporaryMode = 0;
    }

    public static String getModeName(int mode) {
        // Codes without a case here, such as 0, map to "default".
        switch(mode) {
            case 7:
                return "interface_sdk";
            case 2:
                return "iot_reverse_control";
            case 6:
                return "pad_middleware";
            case 1:
                return "open_intent_text";
            case 5:
                return "wx_mini_program";
            case 9:
                return "wx_mini_program_cloud";
            case 4:
                return "far_field_voice";
            case 8:
                return "auto_test";
            case 3:
                return "voice_remote_control";
            default:
                return "default";
        }

    }


}
