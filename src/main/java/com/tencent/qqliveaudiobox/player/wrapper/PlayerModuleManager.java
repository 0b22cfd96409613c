/*
 * Static access point for the player kit: it hands out the player module, answers whether
 * audio-only playback is supported, and turns off the SDK's dt VV report once.
 */
package com.tencent.qqliveaudiobox.player.wrapper;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerModule;
import com.tencent.mmkv.MMKV;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

public class PlayerModuleManager {


    /**
     * Initialises the player kit before writing the user config, because the config module is read
     * through the same service. The flag is set only after both calls return, so if either throws,
     * the next call tries again.
     */
    public static void disableVvReport() {

        if (vvReportDisabled) {
            return;
        }
        VideoServiceLocator.getPlayerKitService().initPlayerKit();
        VideoServiceLocator.getPlayerKitService().getConfigModule().setUserConfig("dt_vv_report_enable", "false");

        vvReportDisabled = true;
    }

    private static boolean vvReportDisabled = false;

    /**
     * 播放器模块是否支持音乐视频类型的视频播放
     */
    public static boolean isAudioPlayerSupported() {
        // When CarLimitHelper reports disabled, the answer comes from the stored
        // "is_support_audio_player" value (true if absent) instead of the player module's device
        // config.
        if (CarLimitHelper.isDisabled()) {
            return MMKV.defaultMMKV().getBoolean("is_support_audio_player", true);
        }
        return getPlayerModule().getPlayerDeviceConfig().isSupportAudioOnly();
    }

    public static IKTPlayerModule getPlayerModule() {
        return VideoServiceLocator.getPlayerKitService().getPlayerModule();
    }
}
