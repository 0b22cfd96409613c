/*
 * Gives the player one entry for car-screen rules. Play permission, audio track updates and the
 * safe-driver pause check forward to CarLimitHelper, and the safe-mode switch forwards to
 * AppConfig. It also keeps one static flag for whether playback was paused before a switch.
 */
package com.tencent.qqliveaudiobox.carfeature.helper;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;

public class CarScreenApi {
    /**
     * Static, so one value for the whole process; false until setPausedBeforeSwitch stores true.
     */
    private static boolean pausedBeforeSwitch;

    public static boolean isPlayAllowed() {
        return CarLimitHelper.isLimitAllowed();
    }

    public static void updateAudioTrack(KTPlayerNetVideoInfo.AudioTrackInfo track, boolean autoPlay) {
        CarLimitHelper.notifyAudioTrack(track, autoPlay);
    }

    public static boolean isSafeDriverEnabled() {
        return AppConfig.getInstance().isSafeModeEnabled();
    }

    public static boolean needUpdateSafeDriverLayer() {
        return CarLimitHelper.isPausedBySafeDriver();
    }

    public static boolean isPausedBeforeSwitch() {
        return pausedBeforeSwitch;
    }

    public static void setPausedBeforeSwitch(boolean paused) {
        pausedBeforeSwitch = paused;
    }
}
