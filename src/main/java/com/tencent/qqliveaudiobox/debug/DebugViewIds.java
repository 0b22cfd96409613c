/*
 * Holds the ids of the debug panel's fourteen buttons, taken from the imported
 * com.tencent.qqlive.audiobox R class rather than an R in this package.
 */
package com.tencent.qqliveaudiobox.debug;

import com.tencent.qqlive.audiobox.R;

/**
 * View ids of the debug panel's buttons, read through the R class.
 */
public final class DebugViewIds {
    /**
     * Each field equals the R.id entry it names; if a view id is renamed or removed in the layout,
     * this class stops compiling until the matching line follows it.
     */
    public static final int signatureButton = R.id.debug_signature_button;
    public static final int frameSwitchButton = R.id.debug_frame_switch_button;
    public static final int serverEnvButton = R.id.debug_server_env_button;
    public static final int exitDialogButton = R.id.debug_exit_dialog_button;
    public static final int memoryInfoButton = R.id.debug_memory_info_button;
    public static final int logButton = R.id.debug_log_button;
    public static final int killProcessButton = R.id.debug_kill_process_button;
    public static final int deviceInfoButton = R.id.debug_device_info_button;
    public static final int deadlockButton = R.id.debug_deadlock_button;
    public static final int busyLoopButton = R.id.debug_busy_loop_button;
    public static final int carDebugButton = R.id.debug_car_debug_button;
    public static final int crashButton = R.id.debug_crash_button;
    public static final int anrButton = R.id.debug_anr_button;
    public static final int privacyButton = R.id.debug_privacy_button;
}
