/*
 * Lists four scale modes for the video view, which PlayerInfo keeps alongside its sizes.
 */
package com.tencent.qqliveaudiobox.player.meta;

/**
 * VideoView的窗口比例，原始比例or强制原始比例or强刷全屏比例
 *
 */
public enum VideoViewScaleType {
    PLAYER_SCALE_ORIGINAL_RATIO,
    PLAYER_SCALE_BOTH_FULLSCREEN,
    PLAYER_SCALE_ORIGINAL_FULLSCREEN,
    PLAYER_SCALE_ORIGINAL_RATIO_SQUARE;

}
