/*
 * Static store of car limit state, plus forwarding to the registered monitor. limitFlags is a bit
 * set: bit 1 has its own setter, bit 2 is the joy limit, and bit 4 is the audio mode limit.
 * Separately, a paused-by-safe-driver boolean and a persisted debug switch are kept. The monitor
 * methods fetch CarMonitorApi.getMonitor, which throws if no monitor was set. They act only when
 * it is a CarMonitorBase, so setMonitor must run before any of them.
 * CarMonitorBase.applyLimitBroadcast calls back into setFlag1, so setLimitState can end up
 * changing bit 1 here.
 */
package com.tencent.qqliveaudiobox.carfeature.helper;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorBase;
import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig;

public class CarLimitHelper {
    /**
     * Persisted boolean under key is_car_limit_debug_on, with FALSE as its default.
     */
    private static final ObjectKvConfig<Boolean> debugOnConfig = new ObjectKvConfig<>("is_car_limit_debug_on", Boolean.FALSE);
    /**
     * Starts at 0, meaning no limit bit is set; only addFlags and clearFlags change it.
     */
    private static int limitFlags = 0;
    /**
     * Defaults to false and is read and written only through its own getter and setter.
     */
    private static boolean pausedBySafeDriver;

    static {
        // Runs initDefaults once, when the class is first loaded; its body is empty.
        initDefaults();
    }

    private static void initDefaults() {
    }

    /**
     * Writes disabled to the debug config only; limitFlags is left unchanged.
     */
    public static void setDisabled(boolean disabled) {
        debugOnConfig.setValue(Boolean.valueOf(disabled));
    }

    public static boolean hasFlags(int flags) {
        // True only when every requested bit is set: with limitFlags 6, hasFlags(2) and
        // hasFlags(6) are true but hasFlags(3) is false. hasFlags(0) is always true.
        return (limitFlags & flags) == flags;
    }

    public static boolean isDisabled() {
        return debugOnConfig.get();
    }

    public static boolean isFlag1Set() {
        return hasFlags(1);
    }

    public static boolean isFlag2Set() {
        return hasFlags(2);
    }

    public static boolean isFlag4Set() {
        return hasFlags(4);
    }

    /**
     * Joy limit shares bit 2 with isFlag2Set and setFlag2.
     */
    public static boolean isJoyLimit() {
        return isFlag2Set();
    }

    public static void setJoyLimit(boolean limit) {
        setFlag2(limit);
    }

    /**
     * Audio mode limit shares bit 4 with isFlag4Set and setFlag4.
     */
    public static boolean isAudioModeLimited() {
        return isFlag4Set();
    }

    public static void setAudioModeLimit(boolean limit) {
        setFlag4(limit);
    }

    public static boolean isPausedBySafeDriver() {
        return pausedBySafeDriver;
    }

    public static void setPausedBySafeDriver(boolean paused) {
        pausedBySafeDriver = paused;
    }

    public static boolean isLimitAllowed() {
        CarMonitor monitor = CarMonitorApi.getMonitor();
        // Only a CarMonitorBase can deny; any other monitor type counts as allowed.
        return monitor instanceof CarMonitorBase ? ((CarMonitorBase) monitor).isLimitAllowed() : true;
    }

    public static void notifyAudioTrack(KTPlayerNetVideoInfo.AudioTrackInfo track, boolean autoPlay) {
        CarMonitor monitor = CarMonitorApi.getMonitor();
        // Track changes are dropped unless the monitor is a CarMonitorBase.
        if (monitor instanceof CarMonitorBase) {
            ((CarMonitorBase) monitor).onAudioTrackChanged(track, autoPlay);
        }
    }

    public static void clearFlags(int flags) {
        // flags ^ -1 is the bitwise complement, so the AND clears only those bits: limitFlags 7
        // with clearFlags(2) gives 5.
        limitFlags &= flags ^ (-1);
    }

    public static void addFlags(int flags) {
        // OR sets the given bits and keeps the rest; adding a bit already set changes nothing.
        limitFlags = flags | limitFlags;
    }

    public static void setFlag1(boolean enable) {
        setFlags(1, enable);
    }

    public static void setFlag2(boolean enable) {
        setFlags(2, enable);
    }

    public static void resetMonitor() {
        CarMonitor monitor = CarMonitorApi.getMonitor();
        if (monitor instanceof CarMonitorBase) {
            ((CarMonitorBase) monitor).onSessionReset();
        }
    }

    public static void setFlag4(boolean enable) {
        if (enable) {
            addFlags(4);
        } else {
            clearFlags(4);
        }
    }

    /**
     * Sets or clears all given bits at once: setFlags(6, false) on 7 leaves 1.
     */
    public static void setFlags(int flags, boolean enable) {
        if (enable) {
            addFlags(flags);
        } else {
            clearFlags(flags);
        }
    }

    public static void setLimitState(boolean limitState) {
        CarMonitor monitor = CarMonitorApi.getMonitor();
        // With a CarMonitorBase that keeps the default applyLimitBroadcast, this sets or clears
        // bit 1 via setFlag1.
        if (monitor instanceof CarMonitorBase) {
            ((CarMonitorBase) monitor).applyLimitBroadcast(limitState);
        }
    }

    public static void setMonitorLimit(boolean limit) {
        CarMonitor monitor = CarMonitorApi.getMonitor();
        // The base class's onLimitChanged is empty, so only an overriding subclass reacts.
        if (monitor instanceof CarMonitorBase) {
            ((CarMonitorBase) monitor).onLimitChanged(limit);
        }
    }

    public static void onLimitReset() {
        CarMonitor monitor = CarMonitorApi.getMonitor();
        // The base class's onLimitCleared is empty as well.
        if (monitor instanceof CarMonitorBase) {
            ((CarMonitorBase) monitor).onLimitCleared();
        }
    }
}
