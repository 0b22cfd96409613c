/*
 * Checks a requested playback speed by exact float equality against 0.5, 0.75, 1, 1.25 and 1.5,
 * and also accepts 2.0 when AppConfig enables live. So 1.3 is rejected.
 */
package com.tencent.qqliveaudiobox.voice.voicerequesthandler;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;

public class SpeedChecker {
    private static final float[] SUPPORTED_SPEEDS = new float[]{
            0.5f,
            0.75f,
            1f,
            1.25f,
            1.5f
    };

    public static boolean isSupportedSpeed(float speed) {
        if(AppConfig.getInstance().isLiveEnabled() && speed == 2.0f) {
            return true;
        }
        for (float s : SUPPORTED_SPEEDS) {
            if (s == speed) {
                return true;
            }
        }

        return false;
    }
}
