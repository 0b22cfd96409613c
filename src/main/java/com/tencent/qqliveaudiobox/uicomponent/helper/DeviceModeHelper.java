package com.tencent.qqliveaudiobox.uicomponent.helper;

import android.os.Build;

import com.tencent.qqliveaudiobox.kv.KvStore;

/**
 * The device's display mode, kept under KV key "device_mode": "" (none), "simple" (a reduced
 * interface) or "history" (the history entry in settings). Special backgrounds apply whenever a
 * mode is set.
 */
public final class DeviceModeHelper {
    public static final String KEY_DEVICE_MODE = "device_mode";
    private static volatile String mode = "";

    private DeviceModeHelper() {
    }

    /** Reads the stored mode; runs at start. */
    public static void init() {
        String stored = KvStore.getString(KEY_DEVICE_MODE, "");
        mode = stored == null ? "" : stored;
    }

    public static boolean isEnabled() {
        return !mode.isEmpty();
    }

    public static boolean isSimpleMode() {
        return "simple".equals(mode);
    }

    public static boolean isHistoryMode() {
        return "history".equals(mode);
    }

    public static boolean isArmDevice() {
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("arm");
    }
}
