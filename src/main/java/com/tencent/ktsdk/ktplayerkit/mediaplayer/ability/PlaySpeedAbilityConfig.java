/*
 * Decides whether playback speed control is offered, from two PlayerKit config values and the OS
 * version, and keeps the answer in a static flag. A global switch of "0" turns it off first;
 * otherwise the per-device value decides. Only an undetermined device value (-1) under switch "2"
 * falls back to an Android 6.0 (API 23) check.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.ability;

import android.os.Build;

import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public final class PlaySpeedAbilityConfig {
    private final static String TAG = "KtPlayer-MP[PlaySpeedAbilityConfig]";

    /**
     * Holds the decision: -1 not yet decided, 0 unsupported, 1 supported.
     */
    private static int cachedSupport = -1;

    public static boolean isSupportPlaySpeed() {
        if (cachedSupport != -1) {
            return cachedSupport > 0;
        }

        String openSwitch = PlayerKitConfigs.is_open_playspeed.get();
        if ("0".equalsIgnoreCase(openSwitch)) {
            KTPlayerLog.i(TAG, "### isSupportPlaySpeed global config force close");
            cachedSupport = 0;
            return false;
        }


        int isSupport = PlayerKitConfigs.is_support_play_speed.get();
        if (1 == isSupport) {
            KTPlayerLog.i(TAG, "### isSupportPlaySpeed device support");
            cachedSupport = 1;
            return true;
        } else if (0 == isSupport) {
            KTPlayerLog.i(TAG, "### isSupportPlaySpeed device not support");
            cachedSupport = 0;
            return false;
        } else if (-1 == isSupport && "2".equalsIgnoreCase(openSwitch)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KTPlayerLog.i(TAG, "### isSupportPlaySpeed device not black list support");
                cachedSupport = 1;
                return true;
            } else {
                KTPlayerLog.i(TAG, "### isSupportPlaySpeed device not black list not support");
                cachedSupport = 0;
                return false;
            }
        }
        // This result is not cached, so later calls read both configs again. For example, switch
        // "1" with device value -1 ends here on every call.
        return false;
    }
}
