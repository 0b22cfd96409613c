/*
 * Holds which player kind (system, self or unknown) is chosen for on-demand, live and loop
 * playback, with every field defaulting to UNKNOWN. PlayerType turns config strings into kinds and
 * merges a pair of kinds into one.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.ability;

import android.text.TextUtils;

public final class PlayerConfig {
    // 播放器类型
    public enum PlayerType {
        UNKNOWN,
        SYSTEM,
        SELF;

        /**
         * 根据字符串解析播放器类型
         *
         * @param type 解析参数
         */
        public static PlayerType parseType(String type) {
            // Null or empty input maps to UNKNOWN. Matching is exact and case-sensitive, so
            // "System" also maps to UNKNOWN.
            if (TextUtils.isEmpty(type)) {
                return UNKNOWN;
            }

            switch (type) {
                case "system":
                    return SYSTEM;
                case "self":
                    return SELF;
            }
            return UNKNOWN;
        }

        /**
         * 合并两种类型，两者一致时返回该类型，否则返回UNKNOWN
         */
        public static PlayerType mergeTypes(PlayerType sdType, PlayerType hevcType) {
            // UNKNOWN paired with anything, even another UNKNOWN, gives UNKNOWN. For example,
            // "system" with "self" gives UNKNOWN.
            if (sdType == SYSTEM && hevcType == SYSTEM) {
                return SYSTEM;
            }
            if (sdType == SELF && hevcType == SELF) {
                return SELF;
            }
            return UNKNOWN;
        }
    }

    public PlayerType vodPlayer = PlayerType.UNKNOWN;
    public PlayerType livePlayer = PlayerType.UNKNOWN;
    public PlayerType loopPlayer = PlayerType.UNKNOWN;

    public PlayerConfig() {
    }

    public PlayerConfig(PlayerType vodPlayer, PlayerType livePlayer, PlayerType loopPlayer) {
        this.vodPlayer = vodPlayer;
        this.livePlayer = livePlayer;
        this.loopPlayer = loopPlayer;
    }
}
