/*
 * Decides which HEVC capability level, if any, to pass to the player as sysplayer_hevc_cap. It
 * returns early when TPMgr reports the self-developed player unavailable, or when the call is for
 * live playback and live HEVC is configured as 0. Otherwise it derives the level from the UHD and
 * HEVC switches in PlayerKitConfigs.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.para.PlayParams;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.thumbplayer.api.manager.TPMgr;

/**
 * 封装处理player对象中相关hevc能力的配置
 */
public final class PlayerHevcUtils {

    private static final String TAG = "KTPlayer-MP[PlayerHevcUtils]";

    /**
     * 设置播放能力和确定是否播放hevc
     *
     * @param isLive           是否直播
     * @param playParams 设置VideoConfig
     */
    public static void applyHevcCapability(boolean isLive, PlayParams playParams) {
        if (!TPMgr.isSelfDevPlayerAvailable()) {
            KTPlayerLog.info(TAG, "### thumbPlayer disable!! not support hevc");
            return;
        }
        //直播是否支持hevc
        if (isLive && PlayerKitConfigs.is_support_hevc_live.get() == 0) {
            KTPlayerLog.info(TAG, "### not support live hevc");
            return;
        }
        int hevcCap;
        //是否支持uhd
        final int isSupportUhd = PlayerKitConfigs.is_support_uhd.get();
        //是否支持hevc
        final int isSupportHevc = PlayerKitConfigs.is_support_hevc.get();

        // UHD -1 or 0 gives 1 when HEVC is 1 and 0 otherwise. UHD 1 gives 2 whatever HEVC says,
        // and any other UHD value gives 0. Example: uhd=0 with hevc=1 gives 1. A level of 0 writes
        // nothing.
        if (isSupportUhd == -1 || isSupportUhd == 0) {
            hevcCap = 1 == isSupportHevc ? 1 : 0;
        } else {
            if (isSupportUhd == 1) {
                hevcCap = 2;
            } else {
                hevcCap = 0;
            }
        }
        KTPlayerLog.info(TAG, "### setPlayHevcCapability hevcCap  :" + hevcCap);
        if (hevcCap > 0) {
            playParams.putConfig("sysplayer_hevc_cap", String.valueOf(hevcCap));
        }
    }
}
