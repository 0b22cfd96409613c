/*
 * Names the player window kind: unknown or long video.
 */
package com.tencent.qqliveaudiobox.player.meta;

/**
 * 播放器窗口类型
 *
 */
public enum PlayerStyle {
    UNKNOWN, LONG_VIDEO;
}
