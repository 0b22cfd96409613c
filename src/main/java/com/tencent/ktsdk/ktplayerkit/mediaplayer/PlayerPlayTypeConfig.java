/*
 * Turns the stored "player_choice" preference (default "auto") into a "player_forcetype" code on
 * the video's config map.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.util.PrefsStore;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

/**
 * playtype
 */
public final class PlayerPlayTypeConfig {

    static String getPlayerChoice() {
        return PrefsStore.PrefsStoreHolder
                .getInstance()
                .getString("player_choice", "auto");
    }

    /**
     * 根据播放器选择设置强制播放类型
     *
     */
    public static void setPlayerForceType(KTPlayerVideoInfo videoInfo) {
        // A null video info is ignored, and the preference is not read.
        if(null == videoInfo) return;
        final String choice = getPlayerChoice();
        String forceType ;
        // self_soft maps to 3, system to 1 and self to 2; "auto" and any unrecognised value map to
        // 0.
        switch (choice) {
            case "self_soft":
                forceType = "3"; // 软解
                break;
            case "system":
                forceType = "1";
                break;
            case "self":
                forceType = "2";
                break;
            default:
                forceType = "0";
                break;
        }

        KTPlayerLog.i("KTPlayer-MP[PlayerPlayTypeCfg]", "### setPlayerForceType:" + forceType);
        videoInfo.addConfigMap("player_forcetype", forceType);
    }

}
