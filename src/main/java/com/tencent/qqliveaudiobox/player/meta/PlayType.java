package com.tencent.qqliveaudiobox.player.meta;

/**
 * 播放类型
 *
 */
public enum PlayType {
    ONLINE_LIVE(1),    // 1. 直播
    ONLINE_VOD(2),     // 2. VOD
    OFFLINE(3),        // 3. 离线
    LOCAL_FILE(4),     // 4. 本地文件
    EXTERNAL_URL(5),   // 5. 外链URL
    DLNA_LIVE(6),      // 6. DLNA直播
    DLNA_VOD(7),       // 7. DLNA-VOD
    LOOP_VOD(8);       // 8. 循播VOD

    /**
     * Codes start at 1, so each code equals the ordinal plus one.
     */
    private int value;

    PlayType(int value) {
        this.value = value;
    }
}
