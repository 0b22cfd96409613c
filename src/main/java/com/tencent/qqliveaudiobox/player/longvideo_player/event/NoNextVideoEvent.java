package com.tencent.qqliveaudiobox.player.longvideo_player.event;

/**
 * There is no next video to play.
 */
public class NoNextVideoEvent {
}
