package com.tencent.ktsdk.ktplayerkit.api.preload;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;

/**
 * 预加载模块: preloads the next video so that opening it starts at once.
 */
public interface IKTPreloadModule {

    /**
     * The video to preload: vid, definition, charge flag and the range to fetch.
     */
    class VideoInfo {
        public String vid;
        public String vidDef;
        public boolean isCharge;
        public long startPos;
        public long endPos;
    }

    /**
     * Starts a preload; the id it returns is positive when one started, else -1 or the cache
     * manager's error.
     */
    int addPreloadTask(VideoInfo videoInfo, KTPlayerUserInfo userInfo);

    boolean canPreloadNext(int curEpisodePosition, int curPositionMs);
}
