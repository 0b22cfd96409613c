package com.tencent.ktsdk.ktplayerkit.apiinner.player;

/**
 * @brief IPlaybackObserver 辅助类
 */

public final class PlaybackObserverHelper {
    // 默认空实现
    public static void notifySetPlaySpeed(IPlaybackObserver playbackObserver, float speed) {
    }
}
